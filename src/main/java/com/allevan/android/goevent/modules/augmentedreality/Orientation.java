package com.allevan.android.goevent.modules.augmentedreality;

/* An enum used to describe an Android device screen orientation */
public enum Orientation {
	/**
	 * Angles are in radians; users convert them with toDegrees before rotating a canvas.
	 */
	PORTRAIT(0), LANDSCAPE(Math.PI / 2), PORTRAIT_REVERSE(Math.PI),
	LANDSCAPE_REVERSE(-Math.PI / 2);

	private double angle;

	private Orientation(double angle) {
		this.angle = angle;
	}

	public final double getAngle() {
		return this.angle;
	}
}
