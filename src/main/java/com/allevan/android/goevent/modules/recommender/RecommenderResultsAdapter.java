/*
 * Binds each recommendation row of the results cursor to a small ListCell with a title, an
 * optional referenced-by subtitle and a thumbnail. The code expects rows grouped by their
 * PerfectMatch value. The first row of each group gets a plural header built from the owning
 * fragment's perfectMatchCount or referencedCount, which onLoadFinished sets before swapping the
 * cursor in.
 */
package com.allevan.android.goevent.modules.recommender;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;

final class RecommenderResultsAdapter extends CursorAdapter {

	private String					referencedByPrefix;
	private RecommenderResultsFragment	owner;

	public RecommenderResultsAdapter(RecommenderResultsFragment owner, final Context context) {

		// Starts with no cursor; the fragment swaps one in when its loader finishes.
		super(context, null, false);
		this.owner = owner;
		// The prefix text is fetched once here and reused for every row.
		referencedByPrefix = TextManager.getInstance(context).getText(104601);
	}

	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor) {

		
		final ListCell listCell = (ListCell)view;
		
		listCell.setTitle(a_2.getString(cursor, "Title"));
		final int perfectMatch = a_2.getInt(cursor, "PerfectMatch");
		// Only non-perfect matches say who referenced them; an empty ReferencedBy gives no
		// subtitle rather than a bare prefix.
		if (perfectMatch == 0)
		{
			final String referenceString = a_2.getString(cursor, "ReferencedBy");
			listCell.setSubtitle(TextUtils.isEmpty(referenceString) ? null : referencedByPrefix + referenceString);
		}
		else
		{
			listCell.setSubtitle(null);
		}
		
		final int type = a_2.getInt(cursor, "Type");
		final int targetId = a_2.getInt(cursor, BaseColumns._ID);
		ImageLoader.getInstance(context).loadThumbnail(listCell.getImageView(), type, targetId, a_2.getString(cursor, "PhotoSuffix"));
		
		boolean isTheFirst = false;
		
		// A row starts a group when it is first or its PerfectMatch differs from the previous row;
		// values 1,1,0 put headers on rows 0 and 2.
		if (cursor.getPosition() == 0)
		{
			isTheFirst = true;
		}
		else
		{
			int current = a_2.getInt(cursor, "PerfectMatch");
			cursor.moveToPrevious();
			int previous = a_2.getInt(cursor, "PerfectMatch");
			// Stepping back again returns the cursor to the row being bound, so the rows bound
			// after it are not shifted.
			cursor.moveToNext();
			if (current != previous)
				isTheFirst = true;
		}
		
		if (isTheFirst)
		{
			// show the header
			if (perfectMatch == 0)
			{
				listCell.setHeader(TextManager.getInstance(owner.getActivity().getApplicationContext()).getPluralText(20022, owner.referencedCount, owner.referencedCount));
			}
			else
			{
				listCell.setHeader(TextManager.getInstance(owner.getActivity().getApplicationContext()).getPluralText(20021, owner.perfectMatchCount, owner.perfectMatchCount));
			}
		}
		else
		{
			// don't show header
			listCell.setHeader("");
		}
	}

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

		final ListCell view = new ListCell(context);
		view.setCellSize(CellSize.Small);
		return view;
	}
	
}
