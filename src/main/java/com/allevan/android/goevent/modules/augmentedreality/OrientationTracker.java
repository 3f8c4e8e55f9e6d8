/*
 * Turns accelerometer and magnetometer readings into smoothed azimuth, pitch and roll angles and
 * passes them to one listener. registerSensors must succeed before readings arrive.
 * onSensorChanged then keeps the latest vector of each sensor, builds a rotation matrix, remaps
 * its axes to X and Z, and low-pass filters each angle with smoothAngle. The filtered angles
 * persist between events in the azimuth, pitch and roll fields.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Tracks the device orientation from the accelerometer and the magnetometer and relays the smoothed angles to an
 * {@link OrientationListener}. To receive updates, you should always register the desired listener, by invoking
 * {@link #setOrientationListener(OrientationListener)}.
 * 
 */
public final class OrientationTracker implements SensorEventListener, SensorController {

	private OrientationListener listener;

	private Sensor accelerometer;
	private Sensor magnetometer;

	private float[] gravity;
	private float[] geomagnetic;
	private float[] orientation;

	private float[] rotationMatrix;
	private float[] remappedMatrix;

	private float azimuth;
	private float pitch;
	private float roll;

	public OrientationTracker() {
		listener = null;
		accelerometer = null;
		magnetometer = null;
		gravity = new float[3];
		geomagnetic = new float[3];
		orientation = new float[3];
		// 4x4 arrays; getRotationMatrix and remapCoordinateSystem accept either 9 or 16 elements.
		rotationMatrix = new float[16];
		remappedMatrix = new float[16];
		azimuth = 0.0f;
		pitch = 0.0f;
		roll = 0.0f;
	}

	/**
	 * Sets the {@link OrientationListener} with which the {@link OrientationTracker} will send its updates.
	 * 
	 * @param listener The listener that will receive orientation updates.
	 */
	@Override
	public final void setOrientationListener(final OrientationListener listener) {
		this.listener = listener;
	}

	@Override
	public final boolean registerSensors(SensorManager manager) {
		// Returns false and registers nothing when either sensor is missing, so callers must check
		// the result.
		boolean result = true;

		accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		if (accelerometer == null || magnetometer == null) {
			result = false;
		} else {
			manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			manager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
		}

		return result;
	}

	@Override
	public final void unregisterSensors(SensorManager manager) {
		manager.unregisterListener(this);
	}

	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	@Override
	public final void onSensorChanged(final SensorEvent event) {
		final boolean reliableChange;
		
		if (Build.VERSION.SDK_INT >= 18) {
			// From API 18 on, accelerometer events are accepted whatever their accuracy.
			// Magnetometer events, and every event below API 18, are dropped when marked
			// unreliable.
			reliableChange = event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE;
		} else {
			reliableChange = event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE;
		}

		if (reliableChange) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// The event's own array is kept by reference, not copied.
				gravity = event.values;
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				geomagnetic = event.values;
			}
			if (gravity != null && geomagnetic != null) {
				// When no matrix can be built, the angles keep their last values. The first
				// getOrientation result is overwritten by the remapped one.
				if (SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
					SensorManager.getOrientation(rotationMatrix, orientation);
					SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
					SensorManager.getOrientation(remappedMatrix, orientation);

					azimuth = smoothAngle(azimuth, orientation[0]);
					pitch = smoothAngle(pitch, orientation[1]);
					roll = smoothAngle(roll, orientation[2]);
				}
			}
			// Called on every accepted event, even when the matrix could not be built.
			if (listener != null) {
				listener.onOrientationChanged(azimuth, pitch, roll);
			}
		}
	}
	
	// Low-pass filter between two angles, taking the wrap-around at 2 * PI into account; the result lies in [0, 2 * PI].
	private static float smoothAngle(float angle0, float angle1) {
		// Negative readings are shifted into [0, 2 * PI], so pitch and roll end up in that range
		// as well. The difference is then taken the short way round the circle. Example: previous
		// 6.2, new 0.1 gives a difference of about -0.183, a result of about -0.069, and 6.214
		// after wrapping.
		if (angle1 < 0) {
			angle1 += 2 * Math.PI;
		}

		float difference = angle0 - angle1;
		if (difference > Math.PI) {
			difference = (float) (angle0 - (angle1 + 2 * Math.PI));
		} else if (difference < -Math.PI) {
			difference = (float) (angle0 + 2 * Math.PI - angle1);
		}

		// Keeps 92.5% of the gap between the old and new angle, so each event moves 7.5% toward
		// the new reading.
		float result = difference * 0.925f + angle1;

		if (result < 0) {
			result += 2 * Math.PI;
		} else if (result > 2 * Math.PI) {
			result -= 2 * Math.PI;
		}

		return result;
	}
}
