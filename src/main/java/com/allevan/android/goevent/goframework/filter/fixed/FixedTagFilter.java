/*
 * Filters rows by a fixed set of tag ids of one tag type, and gives each row a display color from
 * those tags. The constructor looks the ids up through TagManager and keeps a sorted list led by a
 * null entry, which getTags returns. appendObjectFilter turns either all configured ids or the one
 * selected tag into LIKE conditions, and getTagValue maps a cursor row to a tag color. The
 * selected tag is shared state: setSelectedTag changes what both appendObjectFilter and
 * getTagValue produce.
 */
package com.allevan.android.goevent.goframework.filter.fixed;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.TagResolver;
import com.allevan.android.goevent.goframework.filter.TagTable;
import com.allevan.android.goevent.goframework.filter.TagUtils;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TagManager;
import com.allevan.android.goevent.goframework.managers.TextManager;

import java.util.ArrayList;
import java.util.Collections;

public class FixedTagFilter extends BaseTagFilter implements TagResolver {

	/**
	 * Null until setSelectedTag is called; while it is null, filtering and coloring use every
	 * configured id.
	 */
	private Tag selectedTag;

	protected final int tagType;
	protected final int[] tagIds;

	private ArrayList<Tag> tags;
	private int nameResId;

	/**
	 * Ids unknown to TagManager are dropped. For example, ids {5, 9, 12} where 12 is unknown give
	 * [null, tag5, tag9] after sorting, while {5} alone, an empty array or null leave tags null.
	 * The listener is called last, so it sees the finished list.
	 */
	public FixedTagFilter(final Context context, final TagChangeListener tagChangeListener, final int[] tags, final int type) {
		tagIds = tags;
		tagType = type;
		nameResId = 51300;

		if (tags != null && tags.length > 0) {
			final TagManager manager = TagManager.getInstance(context);
			this.tags = new ArrayList<Tag>();
			for (final int tagId : tags) {
				final Tag tag = manager.getTag(type, tagId);
				if (tag != null) {
					this.tags.add(tag);
				}
			}
			Collections.sort(this.tags);

			// The leading null is added only when at least two tags remain; getTagValue skips null
			// entries.
			if (this.tags.size() > 1) {
				this.tags.add(0, null);
			} else {
				this.tags = null;
			}
		} else {
			this.tags = null;
		}

		if (tagChangeListener != null) {
			tagChangeListener.onTagChanged(this);
		}
	}

	@Override
	public final void appendObjectFilter(final StringBuilder filter) {
		if (selectedTag == null) {
			// Once formatted, the pattern reads LIKE "%,7,%" for id 7, which matches that id
			// inside a comma-delimited list; one condition per configured id, joined with OR.
			TagUtils.appendFilter(filter, tagType, tagIds, "%s.%s LIKE \"%%,%d,%%\"", " OR ", TagTable.ObjectTable);
		} else {
			// With a selection, no id array is passed, so only the selected tag constrains the
			// rows.
			TagUtils.appendFilter(filter, tagType, null, selectedTag, "%s.%s LIKE \"%%,%d,%%\"", " OR ", TagTable.ObjectTable);
		}
	}

	@Override
	protected final int getTagType() {
		return tagType;
	}

	@Override
	public final ArrayList<Tag> getTags() {
		return tags;
	}

	@Override
	public final String getName(final Context context) {
		return TextManager.getInstance(context).getText(nameResId);
	}

	@Override
	public final int getTagValue(final Context context, final Cursor cursor) {
		// Returns the selected tag's color when one is set. Otherwise it takes the row's saved ids
		// in stored order and returns the color of the first one found in tags, so the row's
		// order, not the filter's, decides. Yields 0 when nothing matches or tags is null.
		int result = 0;
		if (selectedTag != null) {
			result = selectedTag.color;
		} else {
			final String savedTags = android.support.v4.content.a_2.getString(cursor, "Tags");
			final int[] savedTagsIds = TagUtils.parseTagIds(savedTags);

			if (savedTagsIds != null && savedTagsIds.length > 0) {
				if (tags != null) {
					for (final int savedTagId : savedTagsIds) {
						for (final Tag tag : tags) {
							if (tag != null && tag.id == savedTagId) {
								return tag.color;
							}
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	public final void setSelectedTag(final Tag bookmarkFromIntent) {
		selectedTag = bookmarkFromIntent;
	}

	@Override
	public final Tag getSelectedTag() {
		return selectedTag;
	}

}
