package com.allevan.android.goevent.goframework.filter;

/**
 * Told when the tags of a filter are known or have changed.
 */
public interface TagChangeListener {

	/**
	 * TagFilter calls it at the end of its constructor.
	 */
	void onTagChanged(BaseTagFilter filter);
}
