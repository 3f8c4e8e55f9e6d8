package com.allevan.android.goevent.goframework.managers;

import android.location.Location;

/**
 * Hears the location state of {@link LocationTracker}: 1025 no location available, 1026 searching
 * for a fix, 1027 location updated.
 */
public interface LocationEventListener {

	/**
	 * location is null while the state is 1025 or 1026.
	 */
	void onLocationEvent(int state, Location location);
}
