/*
 * Keeps augmented-reality markers in step with the user's location and the device orientation and
 * lays them out on an ARView. start registers the orientation tracker and location providers, and
 * stop removes both; between them, accepted locations recompute each marker's bearing, distance
 * and scale, and each orientation update recomputes screen positions relative to the azimuth.
 * layoutMarkers also keeps one marker selected, taking the last one in view unless a touch has
 * highlighted one, and tells the registered callbacks. Nothing is laid out or redrawn until the
 * first location arrives; the location field is also read by LocationTimeoutTask from a delayed
 * check.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ArController implements LocationListener,
        View.OnTouchListener, OrientationListener {

    private Context context;

    // In radians
    private double azimuth, pitch, roll;
    private Orientation orientation;

    /**
     * volatile so a read from another thread, such as the delayed LocationTimeoutTask, sees the
     * latest value set by onLocationChanged.
     */
    volatile Location location; // current user's location
    private SensorController orientationSource;

    private List<PoiMarkerView> markers;
    // Currently selected marker
    private PoiMarkerView selectedMarker;

    // Listeners
    Collection<ARFragmentCallbacks> listeners;

    // Whether or not we have markers in the view
    private boolean hasMarkers;

    private ARView view;

    /**
     * Holds the ceiling of the largest marker distance from the last update; distances are divided
     * by it to get a 0-to-1 ratio for scale and height.
     */
    private int markerCount;
    private double fieldOfView;

    public ArController(Context context, ARView view) {
        this.azimuth = 0f;
        this.pitch = 0f;
        this.roll = 0f;
        this.orientation = Orientation.PORTRAIT;
        this.location = null;
        this.orientationSource = null;
        this.markers = new ArrayList<PoiMarkerView>();
        this.selectedMarker = null;
        this.listeners = new LinkedList<ARFragmentCallbacks>();
        this.hasMarkers = false;
        this.view = null;

        // The default horizontal field of view, 42.5 degrees or about 0.742 radians, stays in use
        // until setFieldOfView replaces it.
        this.fieldOfView = Math.toRadians(42.5);
        double pitch = Math.toRadians(54.79999923706055);

        this.context = context;
        this.view = view;

        // Registering here routes touches on the view to onTouch for marker selection.
        this.view.setOnTouchListener(this);
    }

    public final void addListener(ARFragmentCallbacks listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public final void setMarkers(List<PoiMarkerView> markers) {

        synchronized (this.markers) {

            // A null argument becomes an empty list, so later loops never see null; the three
            // steps below show nothing until a location is known, since each returns early without
            // one.
            if (markers != null)
                this.markers = markers;
            else
                this.markers = new ArrayList<PoiMarkerView>();

            updateDistances();
            layoutMarkers();
            refreshView();
        }
    }

    public final PoiMarkerView getSelectedMarker() {

        return this.selectedMarker;
    }

    /**
     * Both arguments are in degrees; fullWidth becomes the radian field of view that layoutMarkers
     * divides bearings by.
     */
    public final void setFieldOfView(float fullWidth, float fullHeight) {

        // Horizontal only for now
        this.fieldOfView = Math.toRadians(fullWidth);
        double pitch = Math.toRadians(fullHeight);
    }

    /**
     * Needs both a location and a marker list; each marker gets its distance and bearing from the
     * current location and is activated, then scales and order are recomputed from the farthest
     * distance.
     */
    private void updateDistances() {

        if ((location == null) || (markers == null))
            return;

        synchronized (markers) {

            markerCount = 0;
            for (PoiMarkerView m : markers) {

                m.updateLocation(location);

                // bearingTo returns degrees from -180 to 180; after conversion negatives get 2π
                // added, so bearings lie in 0 to 2π. Example: -90° becomes -π/2, then 3π/2.
                double bearing = Math.toRadians(location.bearingTo(m
                        .getLocation()));
                if (bearing < 0)
                    bearing += 2 * Math.PI;

                m.setBearing(bearing);

                markerCount = Math.max(markerCount, (int) Math.ceil(m
                        .getDistance()));

                m.activate();
            }

            // Update 3d rendering attributes
            view.setPitch(markerCount);
            // Scale falls logarithmically from 1 for a marker at zero distance to 0.3 for the
            // farthest one; at half the farthest distance it is 1 - 0.7 × log10(5.5) ≈ 0.48. The
            // list is then sorted in reverse natural order, which is the order onDraw draws in and
            // onTouch searches backwards.
            for (PoiMarkerView m : markers)
                m.setScale((float) (1 - 0.7 * Math.log10(1
                        + 9 * (m.getDistance() / markerCount))));

            // Order by distance
            Collections.sort(markers, Collections.reverseOrder());
        }
    }

    /**
     * Projects each active marker to screen coordinates from its bearing relative to the left edge
     * of the field of view, marks it in or out of view, and updates the selection and listener
     * notifications.
     */
    private void layoutMarkers() {

        // Nothing to do if no location fix
        if ((location == null) || (markers == null))
            return;

        double leftAngle = azimuth - fieldOfView / 2;
        double rightAngle = azimuth + fieldOfView / 2;

        // Both edges are wrapped into 0 to 2π; when the view straddles north, leftAngle ends up
        // greater than rightAngle. Example: azimuth 0.2 with field 0.742 gives left 6.112 and
        // right 0.571.
        if (leftAngle < 0)
            leftAngle += (Math.PI * 2);
        if (rightAngle > (Math.PI * 2))
            rightAngle -= (Math.PI * 2);

        int numActivatedMarkers = 0;
        PoiMarkerView selected = null;
        for (PoiMarkerView m : markers) {

            if (!m.isActive()) {
                m.setInView(false);

                continue;
            }

            double[] screen2d = new double[2];
            double screenBearing = m.getBearing();

            // The view width acts as the scale: a bearing at the left edge maps to x 0, and one a
            // full field of view later maps to the view width.
            int focalLength = view.getWidth();
            double horizontalBearing = fieldOfView;
            double currentPitch = pitch;

            // Make the bearing relative to the left edge of the view
            if (leftAngle > rightAngle)
                screenBearing += ((Math.PI * 2) - leftAngle);
            else
                screenBearing -= leftAngle;

            // With the wrapped window above, bearing 0.1 becomes 0.1 + 0.171 = 0.271, about 0.37
            // of the width; bearing 6.2 becomes 6.371, which is over π, so 2π is subtracted to
            // give 0.088. Bearings more than π past the left edge thus come out negative, left of
            // the screen.
            if (screenBearing > Math.PI)
                screenBearing -= (Math.PI * 2);

            // Determine the horizontal field of view coordinate
            screen2d[0] = (screenBearing / horizontalBearing) * focalLength;

            // Determine the vertical field of view coordinate
            double markerY = getMarkerY(m, currentPitch);
            screen2d[1] = markerY;

            m.setScreenX((int) screen2d[0]);
            // Screen y is stored as the middle of the bitmap, because the bitmap is laid out with
            // its bottom at the computed point; onTouch centres its hit circle there.
            m.setScreenY((int) screen2d[1] - (m.getBitmap().getHeight() / 2));

            // Place the marker bitmap above its screen point
            m.layout((int) (screen2d[0] - m.getBitmap().getWidth() / 2),
                    (int) (screen2d[1] - (m.getBitmap().getHeight())),
                    (int) (screen2d[0] + m.getBitmap().getWidth() / 2),
                    (int) (screen2d[1]));

            // Determine if the marker is in view
            if ((m.getScreenX() < -m.getBitmap().getWidth() / 2)
                    || (m.getScreenX() > view.getWidth()
                            + m.getBitmap().getWidth() / 2)) {
                // Reached when the centre lies more than half a bitmap width beyond either edge,
                // so a bitmap still partly on screen stays in view.
                m.setInView(false);

                // Deselect marker if it was selected but not in view
                if (m.isSelected()) {
                    // An off-screen selection is dropped so the arrow is not drawn for a marker
                    // that has left the screen.
                    clearSelection();

                    for (ARFragmentCallbacks callback : listeners) {
                    }
                }
            } else {
                numActivatedMarkers++;
                m.setInView(true);
                // Markers are visited in list order, so selected ends up as the last in-view
                // marker.
                selected = m;
                hasMarkers = true;
            }
        }

        // hasMarkers records whether the previous layout had any marker in view, so showDetail
        // fires once when the count drops to none rather than on every update.
        if (numActivatedMarkers == 0) {
            if (hasMarkers) {
                hasMarkers = false;

                for (ARFragmentCallbacks callback : listeners)
                    callback.showDetail();
            }
        } else {
            if (!hasMarkers) {
                hasMarkers = true;

                for (ARFragmentCallbacks callback : listeners) {
                }
            }

            // Automatically select the last marker in view, unless the
            // selected one is highlighted
            if ((selectedMarker == null) || (!selectedMarker.isHighlighted())) {
                // A highlighted selection comes from a touch and is kept; otherwise the last
                // in-view marker is selected, and callbacks get showPoi only when the selection
                // actually changes.
                if (selected != null) {
                    if (selected != selectedMarker) {
                        selectMarker(selected);

                        for (ARFragmentCallbacks callback : listeners)
                            callback.showPoi(selected);
                    }
                }
            }
        }
    }

    /**
     * With B = height - arrowHeight and s the value from the pitch branch, the result is B - (B -
     * s) × log10(1 + 9d/max), where max is the farthest distance: d = 0 gives B, the top of the
     * arrow, and d = max gives s.
     */
    private double getMarkerY(PoiMarkerView m, double pitch) {

        double screenY = 0d;

        double logBit = m.getDistance() / markerCount;

        // Vertical position from the pitch, scaled by the marker's relative
        // distance
        if (pitch <= Math.PI) {
            // For pitch up to π the height falls linearly with pitch from the compass offset;
            // pitch above π is measured as its distance below 2π and spread over the space between
            // the compass offset and the arrow across a quarter turn.
            screenY = view.getCompassOffset() - view.getHeight() * pitch;
        } else {
            screenY = view.getCompassOffset() + (view.getHeight() - view.getArrowHeight() - view
                    .getCompassOffset())
                    * (2 * Math.PI - pitch) / (Math.PI / 2);
        }

        screenY = ((view.getHeight() - view.getArrowHeight()) - screenY);

        return (view.getHeight() - view.getArrowHeight())
                - screenY * Math.log10(1 + 9 * logBit);
    }

    /**
     * Starts sensor controller and GPS manager
     */
    public final boolean start() {

        // Returns true only when the orientation sensors registered and GPS or network is among
        // the enabled providers; a sensor failure skips location setup entirely.
        SensorManager sensorService = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        if (orientationSource == null)
            orientationSource = new OrientationTracker();

        orientationSource.setOrientationListener(this);
        // A true result means the sensors were registered; false brings showSensorError and the
        // method returns false.
        boolean err = orientationSource.registerSensors(sensorService);

        // Callback handler
        if (!err) {
            for (ARFragmentCallbacks callback : listeners)
                callback.showSensorError();
        }

        // Handle location errors
        if (err) {
            LocationManager locationService = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            boolean gpsEnabled = false;
            boolean networkEnabled = false;

            for (String provider : locationService.getProviders(true)) {

                // Each enabled provider is asked for updates with zero minimum time and distance,
                // so every location any of them produces reaches onLocationChanged for the
                // acceptance check.
                locationService.requestLocationUpdates(provider, 0, 0, this);

                if (LocationManager.GPS_PROVIDER.equals(provider))
                    gpsEnabled = true;
                else if (LocationManager.NETWORK_PROVIDER.equals(provider))
                    networkEnabled = true;
            }

            if (!gpsEnabled && !networkEnabled) {

                err = false;

                for (ARFragmentCallbacks callback : listeners)
                    callback.showError();
            } else {

                // Check again for a location fix after five minutes
                Handler h = new Handler();
                // new Handler() posts to the looper of the calling thread, so start must run on a
                // thread that has one; after 300000 ms, five minutes, LocationTimeoutTask reports
                // an error if no location has arrived.
                h.postDelayed(new LocationTimeoutTask(this),
                        300000L);
            }
        }

        return err;
    }

    /**
     * Stops updating location and sensors
     */
    public final void stop() {

        // Sensors are unregistered only if start created the tracker; location updates are removed
        // unconditionally.
        if (orientationSource != null) {

            SensorManager sensorService = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);

            orientationSource.unregisterSensors(sensorService);
        }

        LocationManager locMngr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        locMngr.removeUpdates(this);
    }

    // Location listener methods
    @Override
    public final void onLocationChanged(Location newLocation) {

        // Null locations are ignored. The first location is always taken; afterwards one more than
        // 10 s newer replaces the current one, one more than 10 s older is dropped, and within
        // that window accuracy decides.
        boolean acceptUpdate = false;

        if (newLocation != null) {
            if (this.location != null) {

                // Compare age and accuracy with the current location
                long timeStampDelta = newLocation.getTime()
                        - this.location.getTime();
                boolean newLocationIsMoreRecent = timeStampDelta > 10000L;
                boolean currentBestIsMoreRecent = timeStampDelta < -10000L;
                boolean newLocationAccurate = timeStampDelta > 0;

                if (newLocationIsMoreRecent) {
                    acceptUpdate = true;
                } else if (!currentBestIsMoreRecent) {
                    // getAccuracy is a radius in metres, so a negative delta means a tighter
                    // reading; the int cast truncates, so differences under one metre count as
                    // equal.
                    int accuracyDelta = (int) (newLocation.getAccuracy() - this.location
                            .getAccuracy());

                    boolean lessAccurate = accuracyDelta > 0;
                    boolean moreAccurate = accuracyDelta < 0;
                    boolean substantiallyLessAccurate = accuracyDelta > 200;

                    // Check if the old and new location are from the same
                    // provider
                    String newProvider = newLocation.getProvider();
                    String currentProvider = this.location.getProvider();

                    boolean isFromSameProvider;

                    if (newProvider == null) {
                        isFromSameProvider = currentProvider == null;
                    } else {
                        isFromSameProvider = newProvider.equals(currentProvider);
                    }

                    // Example: current radius 50 m, new 120 m, 3 s newer and from the same
                    // provider: the delta of 70 is not more accurate and is less accurate, but is
                    // not over 200, so the third clause accepts it; from another provider it would
                    // be rejected.
                    if (moreAccurate
                            || (newLocationAccurate && !lessAccurate)
                            || (newLocationAccurate
                                    && !substantiallyLessAccurate && isFromSameProvider)) {
                        acceptUpdate = true;
                    }
                }
            } else {
                acceptUpdate = true;
            }

            if (acceptUpdate) {

                this.location = newLocation;
                // Each listener gets onLoadComplete on every accepted location, not only the
                // first.
                for (ARFragmentCallbacks listener : listeners) {
                    this.location.getAccuracy();
                    listener.onLoadComplete();
                }

                // Tick
                updateDistances();
                // Distances are refreshed before layout because layout and getMarkerY depend on
                // the new bearings and the farthest distance.
                layoutMarkers();

                refreshView();
            }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onOrientationChanged(float azimuth, float pitch,
            float roll) {

        // Update azimuth and pitch
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;

        // Update screen orientation
        Orientation old = this.orientation;
        // Roll is split into quarter-turn sectors bounded at π/4, 3π/4, 5π/4 and 7π/4: above 7π/4
        // or at most π/4 (negatives included) is portrait, (5π/4, 7π/4] landscape, (π/4, 3π/4]
        // reverse landscape, and the rest, (3π/4, 5π/4], reverse portrait. Example: roll 3.0 gives
        // reverse portrait.
        if ((roll > 5.497787143782138)
                || roll <= 0.7853981633974483)
            this.orientation = Orientation.PORTRAIT;
        else if ((roll > 3.9269908169872414)
                && roll <= 5.497787143782138)
            this.orientation = Orientation.LANDSCAPE;
        else if ((roll > 0.7853981633974483)
                && roll <= 2.356194490192345)
            this.orientation = Orientation.LANDSCAPE_REVERSE;
        else
            this.orientation = Orientation.PORTRAIT_REVERSE;

        if (this.orientation != old)
            for (ARFragmentCallbacks listener : listeners) {
            }

        // Every sensor update lays out and redraws again, so marker positions follow the azimuth
        // at sensor rate.
        layoutMarkers();
        view.setAzimuth(this.azimuth);

        refreshView();
    }

    /**
     * Before the first location nothing is pushed; afterwards the view gets the current list,
     * which may be a new object after setMarkers, and invalidate schedules onDraw.
     */
    private void refreshView() {

        if (this.location != null) {
            // Tell view to refresh
            view.setMarkers(markers);
            view.invalidate();
        }
    }

    // Touch handler
    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        // Only the initial press is handled; moves and releases return false and pass on to other
        // handlers.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (markers != null) {

                // Markers are drawn in list order, so the top-most one is
                // the last; loop backwards.
                for (int i = markers.size() - 1; i >= 0; --i) {

                    PoiMarkerView m = markers.get(i);
                    // The hit area is a circle of half the bitmap width around the stored screen
                    // point, the bitmap's centre; the first hit from the end of the list wins.
                    CircularRegion r = new CircularRegion(m.getScreenX(),
                            m.getScreenY(), m.getBitmap().getWidth() / 2);

                    if (r.contains((int) event.getX(), (int) event.getY())) {
                        selectMarker(m);
                        // Highlighting pins this choice, so layoutMarkers keeps it instead of
                        // making its automatic pick.
                        m.highlight();

                        for (ARFragmentCallbacks listener : listeners) {

                            // Instruct the listeners we selected a marker
                            listener.showPoi(m);
                        }

                        // We consumed the action
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void clearSelection() {
        if (this.selectedMarker != null) {
            this.selectedMarker.setSelected(false);
            this.selectedMarker = null;
        }
    }

    /**
     * Clearing first means that, through these two methods, at most one marker carries the
     * selected flag at a time.
     */
    private void selectMarker(PoiMarkerView marker) {
        clearSelection();
        this.selectedMarker = marker;
        this.selectedMarker.setSelected(true);
    }
}
