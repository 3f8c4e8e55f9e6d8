/*
 * Selectable tag filter for tag type 1 that rewrites event queries with an AND condition over the
 * allowed tag ids against ShowTable. Both constructors reach the background-loading path, so the
 * tag list arrives later through setTags.
 */
package com.allevan.android.goevent.goframework.filter.show;

import android.content.Context;

import com.allevan.android.goevent.goframework.filter.EventFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.TagTable;
import com.allevan.android.goevent.goframework.filter.TagUtils;

/**
 * Implementation of {@link EventFilter} which allows to filter by tags.
 */
public final class ShowTagFilter extends SelectableTagFilter implements EventFilter {

	public ShowTagFilter(final Context context, final TagChangeListener name, final int[] tagTypes) {
		super(context, name, tagTypes, 1);
	}

	public ShowTagFilter(final Context context, final TagChangeListener tagChangeListener, final int[] allAllowedTags, final int[] excludedTags) {
		super(context, tagChangeListener, allAllowedTags, excludedTags, 1, 51300);
	}

	@Override
	public String applyFilter(final String baseQuery) {
		if (baseQuery == null) {
			return null;
		} else {
			final StringBuilder filter = new StringBuilder();
			// Joined with AND, unlike the OR used by the fixed object filter, and the selected tag
			// is not included.
			TagUtils.appendFilter(filter, tagType, tagIds, "%s.%s LIKE \"%%,%d,%%\"", " AND ", TagTable.ShowTable);

			if (filter.length() != 0) {
				TagUtils.wrapFilter(filter, false);
			}
			// Replaces every ##TAG_FILTER## marker, with an empty string when there are no allowed
			// ids; a null query returns null.
			return baseQuery.replaceAll("##TAG_FILTER##", filter.toString());
		}
	}

}
