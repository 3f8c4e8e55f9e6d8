/*
 * Receives a notice each time the map filter bar's tag selection changes.
 */
package com.allevan.android.goevent.modules.googlemap;

public interface TagPickerCallback{
	
	public void onFilterTapped();

}
