package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.database.Cursor;

/**
 * Gives the tag value (colour) of a cursor row, 0 for none.
 */
public interface TagResolver {

	/**
	 * Reads the row the cursor is on.
	 */
	int getTagValue(Context context, Cursor cursor);
}
