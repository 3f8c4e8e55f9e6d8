/*
 * Shows the cached maps as a list and opens the chosen map in GoogleMapFragment. The view reads
 * the map list from MapCache once. When that list is non-empty, the fragment registers as a cache
 * listener until its view is destroyed. Each change notice is then posted through a Handler, so
 * the adapter is refreshed on the handler's thread. When the list is empty, the list view is
 * hidden and a stateful empty-state view is shown instead, with no listener registered.
 */
package com.allevan.android.goevent.modules.base.maps;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.maps.MapCache;
import com.allevan.android.goevent.goframework.maps.MapCacheListener;
import com.allevan.android.goevent.goframework.maps.model.Map2;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.linkopingstadsfest.R;

import java.util.List;

public class MapListFragment
extends BaseGoeventFragment
implements AdapterView.OnItemClickListener, MapCacheListener {

    /**
     * Package-private so AdapterRefreshTask can reach it; replaced on each onCreateView.
     */
    MapListAdapter adapter;
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructed
	 * the fragment.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained, so the instance and its handler survive a configuration change while the view
		// is rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.go_list_with_state, container, false);
		
		List<Map2> maps = MapCache.getInstance(getActivity().getApplicationContext()).getMapList();
        adapter = new MapListAdapter(getActivity(), maps);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        ColorManager.getInstance(getActivity().getApplicationContext()).applyDivider(listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

		if(maps.size()==0) {
			listView.setVisibility(View.GONE);
			StatefulView stateView = (StatefulView) view.findViewById(R.id.stateful_view);
			stateView.setPrimaryText(TextManager.getInstance(getActivity().getApplicationContext()).getText(50700));
			stateView.setPrimaryAction("design_general_empty");
			stateView.setState(667);
			stateView.setVisibility(View.VISIBLE);
		} else {
			MapCache.getInstance(getActivity().getApplicationContext()).addListener(this);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		MapCache.getInstance(getActivity().getApplicationContext()).removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map2 map = adapter.getItem(position);
		if (map != null) {
			Bundle args = new Bundle();
			args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", map.getMapId());
			args.putBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", true);
			openFragment(this, GoogleMapFragment.class, args);
		}
	}
	
	@Override
	final public void onMapsChanged() {
        // A new task is posted per notice, so several quick notices each trigger their own
        // refresh.
        handler.post(new AdapterRefreshTask(this));
	}

	@Override
	final public String getMetricsViewName() {
		// A METRICS_NAME argument overrides the default /maps name.
		return getArguments() != null && getArguments().containsKey("com.allevan.android.goevent.fragment.METRICS_NAME") ? getArguments().getString("com.allevan.android.goevent.fragment.METRICS_NAME") : "/maps";
	}

}
