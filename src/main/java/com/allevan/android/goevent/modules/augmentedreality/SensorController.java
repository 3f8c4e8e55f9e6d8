package com.allevan.android.goevent.modules.augmentedreality;

import android.hardware.SensorManager;

/**
 * Implementations register and unregister against the SensorManager passed in, so the same manager
 * should be given to both calls.
 */
public interface SensorController {
	/**
	 * Registers to all necessary system sensors needed for orientation
	 * determination.
	 * 
	 * @return True if initialization was successful, false otherwise.
	 */
	boolean registerSensors(SensorManager sensorManager);

	/**
	 * Unregisters and shutdown this controller.
	 */
	void unregisterSensors(SensorManager sensorManager);

	/**Sets the callback used to report orientation changes.
	 * @param listener The orientation listener used to report orientation changes.
	 */
	void setOrientationListener(OrientationListener listener);
}
