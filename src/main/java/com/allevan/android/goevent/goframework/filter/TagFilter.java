package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TagManager;
import com.allevan.android.goevent.goframework.managers.TextManager;

import java.util.ArrayList;

/**
 * Venue tag filter of a map: offers the venue tags of the map's venues (only the given filter
 * tags when there are some, less the excluded ones) and lists the venues carrying the selected
 * tag.
 */
public final class TagFilter extends BaseTagFilter {

	private final int[] filterTagIds;
	private final int[] excludedTagIds;
	private final String venueIds;
	private ArrayList<Tag> tags;
	private Tag selectedTag;

	public TagFilter(Context context, TagChangeListener listener, String venueIds, Boolean advancedMap) {
		this(context, listener, null, null, venueIds, advancedMap);
	}

	/**
	 * advancedMap only decides, in the map screen, whether the tag picker is shown.
	 */
	public TagFilter(Context context, TagChangeListener listener, int[] filterTagIds, int[] excludedTagIds, String venueIds, Boolean advancedMap) {
		// Set before getTagQuery, which reads them through the append methods.
		this.filterTagIds = filterTagIds;
		this.excludedTagIds = excludedTagIds;
		this.venueIds = venueIds;

		// Runs the tag query on the calling thread.
		tags = TagManager.getInstance(context).getTags(context, 4, getTagQuery());
		if (tags != null && tags.size() > 0) {
			// The null first entry stands for "no selection". getTag treats a null selectedTag as
			// none.
			tags.add(0, null);
		}
		if (listener != null) {
			listener.onTagChanged(this);
		}
	}

	@Override
	public final void appendObjectFilter(StringBuilder filter) {
		// A venue matches any filter tag (OR). The selected tag is a separate group ANDed on, so
		// it narrows the list.
		TagUtils.appendFilter(filter, 4, filterTagIds, selectedTag, "%s.%s LIKE \"%%,%d,%%\"", " OR ", TagTable.ObjectTable);
	}

	@Override
	public final void appendTagAssociationFilter(StringBuilder filter) {
		// venueIds is a comma-separated id list put in as it is. The trailing " AND " is dropped
		// by wrapFilter.
		filter.append("(Venues._id IN (").append(venueIds).append(")) AND ");
	}

	@Override
	public final void appendExcludeFilter(StringBuilder filter) {
		// Limits the offered tags to the filter tags (any of them) and removes every excluded one.
		// Null or empty arrays add nothing.
		TagUtils.appendFilter(filter, 4, filterTagIds, "%s.%s = %d", " OR ", TagTable.TagAssociationTable);
		TagUtils.appendFilter(filter, 4, excludedTagIds, "%s.%s != %d", " AND ", TagTable.TagAssociationTable);
	}

	@Override
	protected final int getTagType() {
		// Venue tags, as in TagTable.
		return 4;
	}

	@Override
	public final ArrayList<Tag> getTags() {
		return tags;
	}

	@Override
	public final String getName(Context context) {
		return TextManager.getInstance(context).getText(51300);
	}

	@Override
	public final void setSelectedTag(Tag tag) {
		selectedTag = tag;
	}

	@Override
	public final Tag getSelectedTag() {
		return selectedTag;
	}

	/**
	 * The selected tag, else the first known venue tag of the row.
	 */
	public final Tag getTag(Context context, Cursor cursor) {
		if (selectedTag != null) {
			return selectedTag;
		}
		// The first id TagManager knows wins; unknown ids are skipped.
		final int[] ids = TagUtils.parseTagIds(android.support.v4.content.a_2.getString(cursor, "Tags"));
		if (ids != null) {
			for (int id : ids) {
				final Tag tag = TagManager.getInstance(context).getTag(4, id);
				if (tag != null) {
					return tag;
				}
			}
		}
		return null;
	}

	@Override
	public final int getTagValue(Context context, Cursor cursor) {
		final Tag tag = getTag(context, cursor);
		// 0 means no colour, as TagResolver requires.
		return tag != null ? tag.color : 0;
	}
}
