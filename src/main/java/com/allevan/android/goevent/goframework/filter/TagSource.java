package com.allevan.android.goevent.goframework.filter;

import com.allevan.android.goevent.goframework.managers.Tag;

import java.util.ArrayList;

/**
 * Receives the tags loaded by a {@link TagLoaderTask}.
 */
public interface TagSource {

	/**
	 * Called on the main thread. The list may be null or empty; otherwise its first entry is null.
	 */
	void setTags(ArrayList<Tag> tags);
}
