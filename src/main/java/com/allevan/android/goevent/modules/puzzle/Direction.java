/*
 * Integer codes for the direction a tapped tile slides; SLIDE_NONE means the tile shares no row or
 * column with the blank, so nothing moves.
 */
package com.allevan.android.goevent.modules.puzzle;

final class Direction {

	public static final int SLIDE_NONE = 1;
	
	public static final int SLIDE_LEFT = 2;
	
	public static final int SLIDE_UP = 3;
	
	public static final int SLIDE_RIGHT = 4;
	
	public static final int SLIDE_DOWN = 5;
	
	private static final int[] directionIds = new int[] { SLIDE_NONE, SLIDE_LEFT, SLIDE_UP, SLIDE_RIGHT, SLIDE_DOWN };
	
	/**
	 * Hands out a copy, so callers cannot change the shared array.
	 */
	public static int[] getDirectionIds() {	
		return directionIds.clone();
	}
}
