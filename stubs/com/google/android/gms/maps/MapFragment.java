// Stand-in for Google Maps (com.google.android.gms.maps.MapFragment): a fragment whose view is a MapView; the map
// is handed to getMapAsync callbacks on the main looper once the fragment's view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Only onResume and onDestroy reach the map view; the library's fragment also forwards onPause,
 * onLowMemory and saved state.
 */
public class MapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>();
    private MapView mapView;

    public MapFragment() {
    }

    public final void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        if (mapView != null) {
            deliver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) {
            mapView = new MapView(getActivity());
            mapView.onCreate(savedInstanceState);
        }
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (mapView != null && !callbacks.isEmpty()) {
                    callbacks.remove(0).onMapReady(mapView.getMap());
                }
            }
        });
    }
}
