/*
 * Fixed tag filter for tag type 1 that also rewrites event queries, inserting an OR condition over
 * the configured tag ids against ShowTable.
 */
package com.allevan.android.goevent.goframework.filter.fixed;

import android.content.Context;

import com.allevan.android.goevent.goframework.filter.EventFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.TagTable;
import com.allevan.android.goevent.goframework.filter.TagUtils;

public final class ObjectTagFilter extends FixedTagFilter implements EventFilter {

	public ObjectTagFilter(final Context context, final TagChangeListener tagChangeListener, final int[] tags) {
		super(context, tagChangeListener, tags, 1);
	}

	@Override
	public String applyFilter(final String baseQuery) {
		if (baseQuery == null) {
			return null;
		} else {
			final StringBuilder filter = new StringBuilder();
			// Uses all configured ids whether or not a tag is selected.
			TagUtils.appendFilter(filter, tagType, tagIds, "%s.%s LIKE \"%%,%d,%%\"", " OR ", TagTable.ShowTable);

			if (filter.length() != 0) {
				TagUtils.wrapFilter(filter, false);
			}
			// Every ##TAG_FILTER## marker is replaced, with an empty string when no condition was
			// built.
			return baseQuery.replaceAll("##TAG_FILTER##", filter.toString());
		}
	}

}
