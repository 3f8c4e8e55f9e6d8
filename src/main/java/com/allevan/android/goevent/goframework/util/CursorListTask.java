package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.List;

/**
 * Turns a cursor into a list off the main thread and hands it to the listener, unless the
 * listener was detached meanwhile.
 */
public abstract class CursorListTask extends AsyncTask<Cursor, Void, List> {

	private final Context context;
	private ListResultCallback listener;

	public CursorListTask(Context context, ListResultCallback listener) {
		// The application context, so a running task keeps no activity alive.
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	protected abstract List queryList(Context context, Cursor cursor);

	public final void detachListener() {
		// Call on the main thread, where onPostExecute runs, so the check there sees the change.
		// The list is then dropped.
		listener = null;
	}

	@Override
	protected final List doInBackground(Cursor... cursors) {
		// Only the first cursor is used.
		return queryList(context, cursors[0]);
	}

	@Override
	protected final void onPostExecute(List list) {
		if (listener != null) {
			listener.onResultsLoaded(list);
		}
	}
}
