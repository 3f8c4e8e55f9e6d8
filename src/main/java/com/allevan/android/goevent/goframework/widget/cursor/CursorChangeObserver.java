/*
 * Requeries the adapter's cursor on every content change, including self changes. new Handler()
 * binds to the constructing thread's Looper, so onChange runs there.
 */
package com.allevan.android.goevent.goframework.widget.cursor;

import android.database.ContentObserver;
import android.os.Handler;

final class CursorChangeObserver extends ContentObserver {

	private CursorAdapter2 adapter;

	public CursorChangeObserver(CursorAdapter2 adapter) {
		super(new Handler());
		this.adapter = adapter;
	}

	@Override
	public boolean deliverSelfNotifications() {
		return true;
	}

	@Override
	public void onChange(boolean selfChange) {
		adapter.requeryCursor();
	}
}
