package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.managers.Tag;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A tag filter of a list: the choosable tags, the selected one, the SQL condition it puts in the
 * ##TAG_FILTER## placeholder and the colour of a row.
 */
public abstract class BaseTagFilter implements TagResolver {

	/**
	 * Appends the conditions on the listed objects.
	 */
	public abstract void appendObjectFilter(StringBuilder filter);

	/**
	 * Appends the conditions on the objects whose tags are offered.
	 */
	public void appendTagAssociationFilter(StringBuilder filter) {
	}

	/**
	 * Appends the conditions on the tags not to offer.
	 */
	public void appendExcludeFilter(StringBuilder filter) {
	}

	/**
	 * The tag type as TagTable uses it: 0 events, 1 shows, 2 artists, 4 venues.
	 */
	protected abstract int getTagType();

	public abstract ArrayList<Tag> getTags();

	public abstract String getName(Context context);

	public abstract void setSelectedTag(Tag tag);

	public abstract Tag getSelectedTag();

	@Override
	public abstract int getTagValue(Context context, Cursor cursor);

	/**
	 * Replaces ##TAG_FILTER## with the object conditions, as " WHERE (...)" or, when the query
	 * already has a WHERE clause, " AND (...)".
	 */
	public String applyToQuery(String query, boolean queryHasWhere) {
		final StringBuilder filter = new StringBuilder();
		appendObjectFilter(filter);
		// With no condition, the placeholder is replaced with nothing.
		if (filter.length() != 0) {
			TagUtils.wrapFilter(filter, !queryHasWhere);
		}
		return query.replace("##TAG_FILTER##", filter.toString());
	}

	/**
	 * SQL giving the ids of the tags to offer: the tags carried by the objects that match the
	 * association conditions, less the excluded tags.
	 */
	public String getTagQuery() {
		final int tagType = getTagType();
		final String tags = TagTable.TagAssociationTable.getTable(tagType);
		final String objects = TagTable.ObjectTable.getTable(tagType);
		// The tags column holds ids between commas, as ",3,17,". Matching ",id," finds whole ids
		// only, so 3 does not match 13. %% is a literal % in the format.
		final String carries = String.format(Locale.US, "%1$s.tags LIKE '%%,' || %2$s._id || ',%%'", objects, tags);
		final StringBuilder query = new StringBuilder(String.format(Locale.US, "SELECT DISTINCT %1$s._id FROM %1$s, %2$s WHERE %3$s", tags, objects, carries));

		final StringBuilder association = new StringBuilder();
		appendTagAssociationFilter(association);
		if (association.length() != 0) {
			// Becomes " AND (...)" after the carries condition inside the subquery.
			TagUtils.wrapFilter(association, false);
			query.append(String.format(Locale.US, " AND %1$s._id IN (SELECT %1$s._id FROM %2$s, %1$s WHERE %3$s%4$s)", objects, tags, carries, association));
		}

		final StringBuilder exclusion = new StringBuilder();
		appendExcludeFilter(exclusion);
		if (exclusion.length() != 0) {
			// Appended to the outer WHERE as " AND (...)".
			TagUtils.wrapFilter(exclusion, false);
			query.append(exclusion);
		}
		return query.toString();
	}
}
