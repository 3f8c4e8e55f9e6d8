/*
 * Holds a Cursor that can be swapped through setCursor and read back.
 */
package com.allevan.android.goevent.goframework.widget.cursor;

import android.database.Cursor;

public interface CursorSource {
	public abstract void setCursor(Cursor cursor);
	public abstract Cursor getCursor();
}
