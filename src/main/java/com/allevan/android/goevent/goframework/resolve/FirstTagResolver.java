/*
 * Resolves a row's color from the row's own tag list and tag type, without any filter state.
 */
package com.allevan.android.goevent.goframework.resolve;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.filter.TagResolver;
import com.allevan.android.goevent.goframework.filter.TagUtils;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TagManager;

/**
 * Implementation that takes the color of the first known tag of the row.
 */
public final class FirstTagResolver implements TagResolver {

	@Override
	public int getTagValue(final Context context, final Cursor cursor) {
		int result = 0;
		final String savedTags = android.support.v4.content.a_2.getString(cursor, "Tags");
		final int tagType = android.support.v4.content.a_2.getInt(cursor, "TagType");

		final int[] tags = TagUtils.parseTagIds(savedTags);
		// Ids are tried in stored order and unknown ids are skipped. A null parse result, or a row
		// with no known tag, gives 0.
		if (tags != null) {
			for (final int tag : tags) {
				// The tag type comes from the row's TagType column, so rows of different types
				// resolve against different tag sets.
				final Tag realTag = TagManager.getInstance(context).getTag(tagType, tag);
				if (realTag != null) {
					result = realTag.color;
					break;
				}
			}
		}

		return result;
	}
}
