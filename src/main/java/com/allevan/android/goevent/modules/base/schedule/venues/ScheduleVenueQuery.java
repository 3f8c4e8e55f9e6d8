/*
 * Default tag filter for the venue list when no tag arguments are given; it narrows queries to
 * venues whose can_associate_shows column is 1.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.content.Context;

import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.show.SelectableTagFilter;

public final class ScheduleVenueQuery extends SelectableTagFilter {

    public ScheduleVenueQuery(final Context context, final TagChangeListener listener) {
        super(context, listener, null, 4);
    }

    @Override
    public final void appendObjectFilter(final StringBuilder query) {
        super.appendObjectFilter(query);

        // The venue condition is added here only while no tag is selected; otherwise the base
        // filter's own text stands alone.
        if (selectedTag == null) {
            query.append("Venues.can_associate_shows = 1");
        }
    }

    @Override
    public final void appendTagAssociationFilter(final StringBuilder query) {
        super.appendTagAssociationFilter(query);

        query.append("Venues.can_associate_shows = 1");
    }
}
