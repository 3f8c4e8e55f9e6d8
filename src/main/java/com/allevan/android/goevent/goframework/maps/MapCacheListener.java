/*
 * Callback fired after a completed map sync has reloaded the map cache.
 */
package com.allevan.android.goevent.goframework.maps;

public abstract interface MapCacheListener {
	
	void onMapsChanged();
}
