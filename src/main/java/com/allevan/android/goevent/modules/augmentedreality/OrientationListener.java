package com.allevan.android.goevent.modules.augmentedreality;

/**
 * All three angles arrive in one call, so they describe the same sensor reading.
 */
public interface OrientationListener {
	/**
	 * Reports a change of the device orientation.
	 * 
	 * @param horizontal
	 *            The angle on the horizontal plane.
	 * @param vertical
	 *            The angle on the vertical plane.
	 * @param roll
	 *            The roll angle.
	 */
	void onOrientationChanged(float horizontal, float vertical, float roll);
}
