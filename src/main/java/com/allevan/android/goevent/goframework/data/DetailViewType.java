package com.allevan.android.goevent.goframework.data;

/**
 * What a venue opens when tapped, as the venue queries compute it (DetailViewType column).
 */
public enum DetailViewType {
	DETAIL(0),
	SCHEDULE(1),
	NONE(-1);

	/**
	 * The number the queries put in the DetailViewType column; NONE is -1.
	 */
	private final int value;

	DetailViewType(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
