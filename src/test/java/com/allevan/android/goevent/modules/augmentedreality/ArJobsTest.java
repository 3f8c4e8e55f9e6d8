/*
 * Tests the augmented reality screen against Robolectric's camera, sensor and location shadows,
 * with a shadow of Camera.Parameters that gives fixed view angles. The first and last tests add
 * the accelerometer and magnetometer, open the screen from the main activity, feed it positions
 * and readings through locate and face, then read the footer, the detail panel, the tutorial and
 * the dialogs. The middle test builds an ARView and an ArController directly. It checks where
 * markers land on a 300 × 400 view, their size, which one is selected and what the radar draws.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.modules.base.schedule.artist.ArtistDetail;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Augmented reality from the app's start; Robolectric's camera, sensor and location shadows stand for the device. */
@RunWith(AppTestRunner.class)
@Config(shadows = ArJobsTest.CameraAngles.class)
public class ArJobsTest {

    /** The back camera's view angles, which Robolectric's camera parameters leave out. */
    @Implements(Camera.Parameters.class)
    public static class CameraAngles extends ShadowCamera.ShadowParameters {
        /**
         * The same 60 and 45 degrees that the marker test passes to setFieldOfView by hand.
         */
        @Implementation
        protected float getHorizontalViewAngle() {
            return 60f;
        }

        @Implementation
        protected float getVerticalViewAngle() {
            return 45f;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Sensors made by the shadow. The screen finds them only once a test adds them to the shadow
     * manager; with the magnetometer removed it shows the no-compass error.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Test
    public void venuesPlacedFromLocationAndCompassWithDetailPanel() throws Exception {
        // Both sensors are added before the screen opens.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        Activity ar = AppHost.open(AppHost.launch().get(), "augmentedreality");
        View tutorial = ar.findViewById(R.id.tutorial_dismiss);
        // One tutorial is visible on opening, and clicking the dismiss button's parent hides it.
        assertEquals(1, shownTutorials(ar.getWindow().getDecorView()));
        ((View) tutorial.getParent()).performClick();
        assertEquals(0, shownTutorials(ar.getWindow().getDecorView()));
        // Until a location arrives, the footer says it is still looking.
        assertEquals("Looking for venues…\n", AppHost.texts(ar.findViewById(R.id.ar_footer)));

        // Standing in the square, the phone upright and facing north-east (63°): the Main Stage is ahead.
        locate(58.41, 15.62);
        face(63);
        // The panel names the venue ahead, then its distance, then the next line of its content.
        assertTrue(AppHost.texts(ar.findViewById(R.id.ar_detail)).startsWith("Main Stage\n125 m\nBlue Meadow\n"));
        // Tapping the panel starts the artist detail, with the class and its arguments carried as
        // extras; the show id is 7.
        ar.findViewById(R.id.ar_detail).performClick();
        Intent detail = shadowOf(ar).getNextStartedActivity();
        assertEquals(ArtistDetail.class, detail.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
        Bundle args = detail.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS");
        assertEquals(7, args.getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));

        // Facing north: the Food Court, which has no show today.
        face(0);
        // With no venue to show, the panel falls back to the prompt.
        assertEquals("Point your phone at a venue.\n", AppHost.texts(ar.findViewById(R.id.ar_detail)));
        // The tutorial button brings the tutorial back.
        ar.findViewById(R.id.ar_tutorial_button).performClick();
        assertEquals(1, shownTutorials(ar.getWindow().getDecorView()));
    }

    @Test
    public void markerBearingDistanceScaleAndRadar() throws Exception {
        Activity activity = AppHost.launch().get();
        // A null attribute set; measure and layout give the view a size of 300 × 400 px, so screen
        // positions are known.
        ARView view = new ARView(activity, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 400);
        // A 40 px bitmap, so the 0.3 scale comes out at 12 px.
        Bitmap poi = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // From (58.41, 15.62): straight north 1 km, 15° east of north about 500 m, south 200 m.
        PoiMarkerView north = marker(activity, "1", 58.418993, 15.62, poi);
        PoiMarkerView right = marker(activity, "2", 58.414343, 15.622221, poi);
        PoiMarkerView behind = marker(activity, "3", 58.408201, 15.62, poi);
        ArController controller = new ArController(activity, view);
        // 60° across 300 px gives 5 px per degree.
        controller.setFieldOfView(60, 45);
        controller.setMarkers(new ArrayList<PoiMarkerView>(Arrays.asList(north, right, behind)));
        controller.onLocationChanged(fix(58.41, 15.62));
        // All orientation values are zero, which the asserts below read as facing north.
        controller.onOrientationChanged(0, 0, 0);

        assertEquals(1000, north.getDistance(), 2);
        // A marker straight ahead lands at the centre, 300 / 2 = 150.
        assertEquals(150, north.getScreenX());
        // 15° east at 5 px per degree gives 150 + 75 = 225, within a pixel.
        assertEquals(150 + 75, right.getScreenX(), 1);
        assertTrue(north.isInView() && right.isInView());
        // A marker 180° away is outside the 60° field.
        assertFalse(behind.isInView());
        // The farthest marker is drawn at 0.3 of its size; nearer ones larger, below the far ones.
        assertEquals(12, north.getBitmap().getWidth());
        assertTrue(right.getBitmap().getWidth() > 12 && right.getScreenY() > north.getScreenY());
        // The nearest marker in view is chosen; a tap chooses another.
        assertSame(right, controller.getSelectedMarker());
        // Touching the north marker's screen point selects it instead.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, north.getScreenX(), north.getScreenY(), 0));
        assertSame(north, controller.getSelectedMarker());

        // Radar: north is up, at 2/5 of the radar's width for the farthest marker; the one behind is below.
        Bitmap radar = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(radar));
        // 5 + 48 is the radar's centre on both axes, and north's dot sits 38 px above it.
        assertEquals(Color.WHITE, radar.getPixel(5 + 48, 5 + 48 - 38));
        // At 200 m against the farthest 1000 m, the marker behind sits 38 × 0.2 ≈ 8 px below the
        // centre.
        assertEquals(Color.WHITE, radar.getPixel(5 + 48, 5 + 48 + 8));
    }

    @Test
    public void distanceTextsAndDeviceErrors() throws Exception {
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        Activity ar = AppHost.open(AppHost.launch().get(), "augmentedreality");
        // The screen's only fragment is the ARFragment whose panel the loop fills.
        ARFragment fragment = (ARFragment) ar.getFragmentManager().getFragments().get(0);
        Location here = fix(58.41, 15.62);
        List<String> distances = new ArrayList<String>();
        // Each latitude lies due north of the position, about 65 km, 2.5 km and 421 m away, at
        // roughly 111 km per degree of latitude.
        for (double latitude : new double[] {59.0, 58.4325, 58.413779}) {
            PoiMarkerView marker = marker(ar, "Far", latitude, 15.62, null);
            // The marker gets the position before showPoi so that it has a distance to show.
            marker.updateLocation(here);
            fragment.showPoi(marker);
            distances.add(((android.widget.TextView) ar.findViewById(R.id.ar_distance)).getText().toString());
        }
        // The farthest shows no number, the middle one shows km with one decimal, and the nearest
        // shows whole metres.
        assertEquals("[Far away, 2.5 km, 421 m]", distances.toString());

        // No location fix within five minutes: the footer says so.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("Your location is not available.\n", AppHost.texts(ar.findViewById(R.id.ar_footer)));

        // No compass on the device: the error dialog, whose button closes the screen.
        shadowOf(sensors).removeSensor(magnetometer);
        // Opening the screen again creates a new one, and this one finds no magnetometer.
        Activity again = AppHost.open((GOMainMobileActivity) AppHost.launch().get(), "augmentedreality");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("This device has no compass.", shadowOf(dialog).getMessage().toString());
        // The dialog's neutral button closes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.settle(500);
        assertTrue(again.isFinishing());
    }

    private static int shownTutorials(View view) {
        // isShown needs the view and every ancestor to be visible, so a hidden overlay counts 0.
        int shown = view.getId() == R.id.tutorial_dismiss && view.isShown() ? 1 : 0;
        // Recurses into every child of a ViewGroup; any other view ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown += shownTutorials(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    private void locate(double latitude, double longitude) throws Exception {
        // The shadow location manager hands the position to listeners, and the settle gives the
        // screen time to react.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(latitude, longitude));
        AppHost.settle(500);
    }

    /** The phone held upright, its camera facing the given heading (degrees from north); a field pointing down and north. */
    private void face(double heading) throws Exception {
        double h = Math.toRadians(heading);
        // The heading's sine and cosine share a 15-unit horizontal field between x and z: at 0° z
        // is -15; at 63° x ≈ -13.4 and z ≈ -6.8. The -48 on y is the part pointing down.
        float[] field = {(float) (-15 * Math.sin(h)), -48f, (float) (-15 * Math.cos(h))};
        // Sixty pairs of readings, each pair gravity then field, go out before the settle.
        for (int i = 0; i < 60; i++) {
            // 9.81 on y alone puts gravity along the screen's long axis, with the phone upright.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0f, 9.81f, 0f}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(field).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        }
        AppHost.settle(500);
    }

    private static Location fix(double latitude, double longitude) {
        // Time, elapsed realtime and a 10 m accuracy are set, the fields Location checks for a
        // complete position.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static PoiMarkerView marker(Context context, String label, double latitude, double longitude, Bitmap bitmap) {
        // Id 0; the label is also used as the description, and the distance test passes a null
        // bitmap.
        EventPoint point = new EventPoint(0, label, latitude, longitude);
        point.description = label;
        return new PoiMarkerView(context, point, bitmap);
    }
}
