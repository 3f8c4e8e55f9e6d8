/*
 * Tests whether an integer point falls inside a circle.
 */
package com.allevan.android.goevent.modules.augmentedreality;

public final class CircularRegion {
	private int centerX, centerY, radius;

	public CircularRegion(int xCenter, int yCenter, int radius) {
		this.centerX = xCenter;
		this.centerY = yCenter;
		this.radius = radius;
	}

	public final boolean contains(int x, int y) {
		// The distance is rounded up before the compare: with center (0,0) and radius 5, point
		// (3,4) gives 5 and is inside, while (4,4) gives ceil(5.66)=6 and is outside.
		return ((int) Math.ceil(Math.sqrt(Math.pow(this.centerX - x, 2) + Math.pow(this.centerY - y, 2))) <= this.radius);
	}
}
