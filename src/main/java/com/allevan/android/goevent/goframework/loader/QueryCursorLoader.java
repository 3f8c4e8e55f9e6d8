package com.allevan.android.goevent.goframework.loader;

import android.content.Context;
import android.content.AsyncTaskLoader;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;

/**
 * Loads a raw SQL query on the schedule database: the tag filter fills ##TAG_FILTER##, the sort
 * order fills ##SORT_ORDER##, and placeholders left over are removed. A new cursor does not close
 * the one delivered before: the screen still shows it until it binds the new one, and closes it
 * then (CursorAdapter2.setCursor).
 */
public class QueryCursorLoader extends AsyncTaskLoader<Cursor> {

	private final String query;
	private final BaseTagFilter filter;
	private final boolean queryHasWhere;
	private final String sortOrder;
	private Cursor cursor;

	public QueryCursorLoader(Context context, String query) {
		this(context, query, null, true, null);
	}

	public QueryCursorLoader(Context context, String query, String sortOrder) {
		this(context, query, null, true, sortOrder);
	}

	/**
	 * The query already has a WHERE clause: the filter is added with AND.
	 */
	public QueryCursorLoader(Context context, String query, BaseTagFilter filter) {
		// Passes queryHasWhere as true.
		this(context, query, filter, true, null);
	}

	public QueryCursorLoader(Context context, String query, BaseTagFilter filter, boolean queryHasWhere, String sortOrder) {
		super(context);
		this.query = query;
		this.filter = filter;
		this.queryHasWhere = queryHasWhere;
		this.sortOrder = sortOrder;
	}

	public final void load() {
		// Queries again even when a cursor is already held.
		forceLoad();
	}

	@Override
	public Cursor loadInBackground() {
		String sql = filter != null ? filter.applyToQuery(query, queryHasWhere) : query;
		// The filter goes first, then leftover placeholders are emptied. The sort order is
		// inserted as it is.
		sql = sql.replace("##SORT_ORDER##", sortOrder != null ? sortOrder : "").replace("##TAG_FILTER##", "");

		final Cursor cursor = SqliteUtils.rawQuery(DatabaseManager.getInstance(getContext()).getDatabase(), sql);
		if (cursor != null) {
			// Fills the cursor window here, off the main thread.
			cursor.getCount();
		}
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		// Kept while stopped, so onStartLoading can hand it out again.
		this.cursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
	}

	@Override
	protected void onStartLoading() {
		// Hands out the held cursor on restart without querying.
		if (cursor != null) {
			deliverResult(cursor);
		}
		// Queries again when the content changed while stopped, or when nothing is held yet.
		if (takeContentChanged() || cursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Only the pending load is cancelled; the last cursor stays held.
		cancelLoad();
	}
}
