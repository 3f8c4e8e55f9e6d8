package com.allevan.android.goevent.goframework.util;

import java.util.List;

/**
 * Receives the list built by a {@link CursorListTask}.
 */
public interface ListResultCallback {

	/**
	 * Called on the main thread, and only while the task's listener is attached.
	 */
	void onResultsLoaded(List list);
}
