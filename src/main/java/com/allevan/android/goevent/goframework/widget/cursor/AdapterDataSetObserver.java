/*
 * Passes cursor data-set events on to a CursorAdapter2. It sets mDataValid before notifying, so
 * getCount and getView see the new validity.
 */
package com.allevan.android.goevent.goframework.widget.cursor;

import android.database.DataSetObserver;

final class AdapterDataSetObserver extends DataSetObserver {

	private CursorAdapter2 adapter;

	AdapterDataSetObserver(CursorAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onChanged() {
		adapter.mDataValid = true;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onInvalidated() {
		adapter.mDataValid = false;
		adapter.notifyDataSetInvalidated();
	}

}
