package com.allevan.android.goevent.goframework.filter;

import com.allevan.android.goevent.goframework.managers.Tag;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the SQL conditions of the tag filters. Each non-empty group is appended as "(...) AND ",
 * so groups can be followed by more conditions; wrapFilter drops the last " AND ".
 */
public final class TagUtils {

	/**
	 * ",3,17," gives {3, 17}; null when the text holds no id.
	 */
	public static int[] parseTagIds(String tags) {
		if (tags == null) {
			return null;
		}
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		// Leading and trailing commas give empty pieces. These fail to parse and are skipped, like
		// any non-number, so ",3,,x,17," gives {3, 17}.
		for (String part : tags.split(",")) {
			try {
				ids.add(Integer.parseInt(part.trim()));
			} catch (NumberFormatException ignored) {
			}
		}
		if (ids.isEmpty()) {
			return null;
		}
		final int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	public static void appendFilter(StringBuilder filter, int tagType, int[] ids, String format, String joiner, TagTable table) {
		appendFilter(filter, tagType, ids, null, format, joiner, table);
	}

	/**
	 * Appends the ids joined by joiner, then the selected tag as its own group, so a selection
	 * narrows the result.
	 */
	public static void appendFilter(StringBuilder filter, int tagType, int[] ids, Tag selected, String format, String joiner, TagTable table) {
		if (ids != null && ids.length > 0) {
			filter.append('(');
			for (int i = 0; i < ids.length; i++) {
				if (i > 0) {
					filter.append(joiner);
				}
				// The format receives table, column and id in this order. "%s.%s = %d" gives
				// "VenueTags._id = 3".
				filter.append(String.format(Locale.US, format, table.getTable(tagType), table.getColumn(), ids[i]));
			}
			// Each group ends with " AND ", so more conditions can follow.
			filter.append(") AND ");
		}
		if (selected != null) {
			filter.append('(').append(String.format(Locale.US, format, table.getTable(tagType), table.getColumn(), selected.id)).append(") AND ");
		}
	}

	/**
	 * Drops a trailing " AND " and wraps the conditions as " WHERE (...)" or " AND (...)".
	 */
	public static void wrapFilter(StringBuilder filter, boolean useWhere) {
		// Only one trailing " AND " (5 characters) is removed.
		if (filter.toString().endsWith(" AND ")) {
			filter.setLength(filter.length() - 5);
		}
		// "(a) AND (b) AND " becomes " AND ((a) AND (b))".
		filter.insert(0, useWhere ? " WHERE (" : " AND (").append(')');
	}
}
