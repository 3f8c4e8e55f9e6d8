/*
 * Clears the fragment's cameraMoving flag when a programmatic camera animation finishes or is
 * cancelled, so onCameraChange resumes its zoom and tile checks.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;

final class MapCameraCallback implements CancelableCallback {

    private GoogleMapFragment fragment;

    MapCameraCallback(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        this.fragment.cameraMoving = false;
    }

    @Override
    public final void onCancel() {
        this.fragment.cameraMoving = false;
    }
}
