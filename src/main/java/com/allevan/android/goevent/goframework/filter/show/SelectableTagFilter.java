/*
 * Filters rows by tags of one type, whose list of available tags is loaded either right away or in
 * the background, and colors rows from that list. All constructors lead into the seven-argument
 * one. It stores the allowed ids, excluded ids, name resource and listener, then either starts a
 * TagLoaderTask with itself or queries TagManager directly. setTags is the single place where the
 * list changes and the listener is told. The append methods build SQL conditions for object,
 * tag-association and exclusion queries, and the selected tag feeds both appendObjectFilter and
 * getTagValue.
 */
package com.allevan.android.goevent.goframework.filter.show;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.TagLoaderTask;
import com.allevan.android.goevent.goframework.filter.TagSource;
import com.allevan.android.goevent.goframework.filter.TagTable;
import com.allevan.android.goevent.goframework.filter.TagUtils;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TagManager;
import com.allevan.android.goevent.goframework.managers.TextManager;

import java.util.ArrayList;

public class SelectableTagFilter extends BaseTagFilter implements TagSource {
	protected final int tagType;
	protected Tag selectedTag;

	protected final int[] tagIds;

	/**
	 * Assigned before loading starts, so setTags can notify it even on the synchronous path.
	 */
	private TagChangeListener listener;
	private ArrayList<Tag> tags;
	private int[] excludedTagIds;
	private int nameResId;

	/**
	 * No listener and no ids, type 1, name resource -1, loaded synchronously.
	 */
	public SelectableTagFilter(final Context context) {
		this(context, null, null, null, 1, -1, false);
	}

	/**
	 * Passes the same array as both allowed and excluded ids and goes through the
	 * background-loading constructor.
	 */
	public SelectableTagFilter(final Context context, final TagChangeListener name, final int[] tagTypes, final int type) {
		this(context, name, tagTypes, tagTypes, type, 51300);
	}

	/**
	 * Loads synchronously with type 1, using the same array as allowed and excluded ids.
	 */
	public SelectableTagFilter(final Context context, final int[] tagTypes) {
		this(context, null, tagTypes, tagTypes, 1, 51300, false);
	}

	public SelectableTagFilter(final Context context, final TagChangeListener tagChangeListener, final int[] allAllowedTags, final int[] excludedTags, final int type,
			final int filterNameResId) {
		// The name resource id is always 51300 here; the tags are loaded in the background.
		this(context, tagChangeListener, allAllowedTags, excludedTags, type, 51300, true);
	}

	public SelectableTagFilter(final Context context, final TagChangeListener tagChangeListener, final int[] allAllowedTags, final int[] excludedTags, final int type,
			final int filterNameResId, final boolean delayPopulation) {
		this.tagIds = allAllowedTags;
		excludedTagIds = excludedTags;
		nameResId = filterNameResId;
		tagType = type;
		listener = tagChangeListener;
		// With delayed loading, tags stays null until setTags is called, so callers cannot expect
		// a list right after construction.
		if (delayPopulation) {
			new TagLoaderTask(context, this, this).execute();
		} else {
			// getTagQuery is inherited. A non-empty result gets a leading null entry, while an
			// empty or null result is stored as is.
			final ArrayList<Tag> result = TagManager.getInstance(context).getTags(context, tagType, getTagQuery());
			if (result != null && result.size() > 0) {
				result.add(0, null);
			}
			setTags(result);
		}
	}

	@Override
	public void appendObjectFilter(final StringBuilder filter) {
		// Conditions are joined with AND, and the selected tag is passed along with the allowed
		// ids.
		TagUtils.appendFilter(filter, tagType, tagIds, selectedTag, "%s.%s LIKE \"%%,%d,%%\"", " AND ", TagTable.ObjectTable);
	}

	@Override
	public void appendTagAssociationFilter(final StringBuilder filter) {
		// One equality condition per allowed id against the tag association table, joined with OR;
		// id 7 gives an = 7 condition.
		TagUtils.appendFilter(filter, tagType, tagIds, "%s.%s = %d", " OR ", TagTable.TagAssociationTable);
	}

	@Override
	public final void appendExcludeFilter(final StringBuilder filter) {
		// Each excluded id adds a != condition and all of them must hold, so a row is kept only
		// when it matches none.
		TagUtils.appendFilter(filter, tagType, excludedTagIds, "%s.%s != %d", " AND ", TagTable.TagAssociationTable);
	}

	@Override
	protected final int getTagType() {
		return tagType;
	}

	@Override
	public final void setTags(final ArrayList<Tag> result) {
		tags = result;
		if (listener != null) {
			listener.onTagChanged(this);
		}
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
