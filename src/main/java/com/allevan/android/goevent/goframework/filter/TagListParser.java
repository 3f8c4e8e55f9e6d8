/*
 * Maps a comma-separated id column to the Tag objects of one type that TagManager knows, keeping
 * column order; a parser is fixed to the type given at construction.
 */
package com.allevan.android.goevent.goframework.filter;

import android.content.Context;

import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TagManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a tags column (",3,17,") into the known tags of one type, in stored order.
 */
public final class TagListParser {

	private final int tagType;

	public TagListParser(int tagType) {
		this.tagType = tagType;
	}

	public final List<Tag> parse(Context context, String tagsColumn) {
		final ArrayList<Tag> tags = new ArrayList<Tag>();
		final int[] ids = TagUtils.parseTagIds(tagsColumn);
		if (ids != null) {
			final TagManager manager = TagManager.getInstance(context);
			for (int id : ids) {
				final Tag tag = manager.getTag(tagType, id);
				// Ids the manager has no tag for are skipped; a null or id-less column gives an
				// empty list, never null.
				if (tag != null) {
					tags.add(tag);
				}
			}
		}
		return tags;
	}
}
