package com.allevan.android.goevent.modules.augmentedreality;

/**
 * A callback interface to be implemented by any objects that present the data contained by {@link EventPoint}.
 *
 */
public interface ARFragmentCallbacks {

	/**
	 * Called once the markers are in place; only moves the footer out of the loading state.
	 */
	void onLoadComplete();
	
	void showDetail();
	void showPoi(final PoiMarkerView marker);
	void showSensorError();
	void showError();
}
