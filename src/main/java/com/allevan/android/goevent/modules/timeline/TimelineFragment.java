/*
 * Loads one day's shows from the SQLite database, filtered by tags from the fragment arguments,
 * and turns them into a TimelineItemList with one venue label and one event group per venue, plus
 * hourly header labels. createData caches its result in the data field, so the three adapter
 * factories that call it share one list. It also fills the dayStart, dayEnd, firstDate and
 * lastDate bounds passed to the content adapter; these are set only when the query returns rows.
 * Each resume posts a runnable that scrolls the grid to the current time.
 */
package com.allevan.android.goevent.modules.timeline;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.fixed.FixedTagFilter;
import com.allevan.android.goevent.goframework.filter.show.SelectableTagFilter;
import com.allevan.android.goevent.modules.timeline.adapter.ContentCellAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.DateCellAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.ListCellAdapter;
import com.allevan.android.linkopingstadsfest.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Modular Grid View of shows against venues.
 * @see TimelineNowView
 */
public class TimelineFragment extends TimelineBaseFragment {
	/** Current date displayed on the calendar. */
	private Date selectedDate;

	/** Unpadded data. */
	private TimelineItemList data;

	/** Calendar padding dates. */
	private Date dayStart;
	private Date dayEnd;
	
	private Date firstDate;
	private Date lastDate;
	
	/** Y-offset when scrolling to now. */
	int scrollOffset = -1;

	private Runnable scrollRunnable = new ScrollToNowRunnable(this);
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must exist and hold a Date under this key; the query and the metrics name both
		// format it.
		selectedDate = (Date) getArguments().getSerializable("com.allevan.android.goevent.DATE");
	}
	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// timelineView is null when the base class showed a state instead of the grid.
		if (timelineView != null) {
			timelineView.setDate(selectedDate);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (timelineView != null) {
			// Posting queues the scroll on the view's message queue, so it runs after this
			// callback returns instead of inside it.
			timelineView.post(scrollRunnable);
		}
	}
	
	@Override
	protected final TimelineItemList createData() {
		// The first call runs the query and later calls return the same list. If the cursor is
		// null, the field stays null and the next call queries again.
		if (data == null) {
			// Filtering
			final Bundle arguments = getArguments();

			// View constraints
			BaseTagFilter tagFilter;
			// Restricted tag ids take priority over exclusions, which take priority over plain
			// filter tags; with no arguments the filter gets null ids.
			if (arguments != null && arguments.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
				tagFilter = new FixedTagFilter(getActivity(), null, arguments.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 1);
			} else if (arguments != null && arguments.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
				tagFilter = new SelectableTagFilter(getActivity(), null, arguments.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
						arguments.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"), 1, 51300, false);
			} else {
				tagFilter = new SelectableTagFilter(getActivity(), arguments != null ? arguments.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null);
			}

			getActivity();

			// Build timeline query
			String query = String.format(Locale.US,
					"SELECT ShowsExtended.object_id     AS Id,"
					+ " ShowsExtended.object_type   AS ObjectType,"
					+ " ShowsExtended.object_title         AS Title,"
					+ " ShowsExtended.ref_date      AS RefDate,"
					+ " Venues._id                  AS VenueId,"
					+ " Venues.title                AS VenueTitle,"
					+ " ShowsExtended.date_start    AS ShowDateStart,"
					+ " ShowsExtended.time_start    AS ShowTimeStart,"
					+ " CASE WHEN ShowsExtended.time_end IS NULL THEN DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes'))"
					+ " ELSE ShowsExtended.date_end" + " END AS ShowDateEnd,"
					+ " CASE WHEN ShowsExtended.time_end IS NULL THEN time(ShowsExtended.time_start, '+75 minutes') "
					+ " ELSE ShowsExtended.time_end  END AS ShowTimeEnd,"
					+ " ShowsExtended.tags          AS Tags,"
					+ " 1                           AS TagType"
					+ " FROM ShowsExtended, Venues"
					+ " WHERE ShowsExtended.venue_id = Venues._id"
					+ " AND ShowsExtended.ref_date = date('%1$s')"
					+ " ##TAG_FILTER##"
					+ " ORDER BY Venues.sort_order IS NULL ASC,"
					+ " Venues.sort_order ASC,"
					+ " Venues.title COLLATE LOCALIZED ASC,"
					+ " ShowsExtended.date_start,"
					+ " ShowsExtended.time_start,"
					+ " Title COLLATE LOCALIZED ASC",
					SqliteUtils.formatDate(selectedDate));

			// Attach the filter clause.
			query = SqliteUtils.resolveQuery(query, tagFilter);

			// One row per show on the selected reference date comes back. A show with no end time
			// is given an end 75 minutes after its start. Rows are sorted by venue, with unsorted
			// venues last, then by start time, so each venue's rows are contiguous, which the
			// grouping below relies on.
			final Cursor cursor = SqliteUtils.rawQuery(DatabaseManager.getInstance(getActivity()).getDatabase(), query);

			// Create adapter
			if (cursor != null) {
				// Timeline data
				data = new TimelineItemList();

				// The first row opens a group because currentVenueId starts at -1, provided no
				// venue id equals -1.
				List<Object> group = null;

				// Bounds
				long minTime = Long.MAX_VALUE;
				// Both bounds are millisecond offsets from the row's reference date. They start at
				// the extremes so the first valid show sets them.
				long maxTime = Long.MIN_VALUE;

				long latestTime = Long.MIN_VALUE;

				// With no rows, the list stays empty and no bounds, headers or dates are set.
				if (cursor.moveToFirst()) {
					Date queryDate;
					Date showDateStart;
					Date showTimeStart;
					Date showDateEnd;
					Date showTimeEnd;

					String title;
					int colorTag;

					int venueId;
					int currentVenueId = -1;
					String venueTitle;

					do {
						// Initialize variables
						queryDate = android.support.v4.content.a_2.getDate(cursor, "RefDate");
						if (firstDate == null) {
							firstDate = queryDate;
						}
						
						venueId = android.support.v4.content.a_2.getInt(cursor, "VenueId");

						// Group by venue
						if (currentVenueId != venueId) {
							venueTitle = android.support.v4.content.a_2.getString(cursor, "VenueTitle");
							data.addItem(new TimelineLabel(currentVenueId, venueTitle));
							// Each label gets a new group, which keeps labels and groups in
							// matching order and count.
							group = new ArrayList<Object>();
							data.addGroup(group);
						}

						currentVenueId = venueId;

						// Get times
						showDateStart = android.support.v4.content.a_2.getDate(cursor, "ShowDateStart");
						showTimeStart = android.support.v4.content.a_2.getTime(cursor, "ShowTimeStart");
						showDateEnd = android.support.v4.content.a_2.getDate(cursor, "ShowDateEnd");
						showTimeEnd = android.support.v4.content.a_2.getTime(cursor, "ShowTimeEnd");

						// Get event info
						title = android.support.v4.content.a_2.getString(cursor, "Title");
						colorTag = tagFilter.getTagValue(getActivity().getApplicationContext(), cursor);

						// Valid times?
						if (showDateStart != null && showTimeStart != null && showDateEnd != null && showTimeEnd != null) {
							// A row with any missing start or end value adds no event and moves no
							// bound, but its venue label and group are already in place.
							String time = DateUtils.formatWith(getActivity(), DateFormatStyle.HHmm, showTimeStart);

							long durationMillis = 0;

							// Only times of day are compared, and an end at or before the start is
							// taken to cross midnight. For 23:00 to 01:00: 86,400,000 - 82,800,000
							// + 3,600,000 = 7,200,000 ms. Equal times give a full day.
							if (showTimeStart.before(showTimeEnd)) {
								// End same day
								durationMillis = showTimeEnd.getTime() - showTimeStart.getTime();
							}
							else {
								// End next day
								long remainingMillis = 86400000L - showTimeStart.getTime();
								durationMillis = showTimeEnd.getTime() + remainingMillis;
							}

							group.add(new TimelineEvent(title, time, showTimeStart.getTime(), durationMillis, colorTag));

							// Added to group
							long dateMillis = queryDate.getTime();

							// A show starting at 00:30 on the day after the reference date gives
							// 86,400,000 + 1,800,000 = 88,200,000, so it counts after evening
							// shows.
							minTime = Math.min(minTime, showDateStart.getTime() + showTimeStart.getTime() - dateMillis);

							maxTime = Math.max(maxTime, showDateEnd.getTime() + showTimeEnd.getTime() - dateMillis);

							if (showDateEnd.getTime() > latestTime) {
								latestTime = showDateEnd.getTime();
							}
						}
					} while (cursor.moveToNext());

					// If no row was valid, this becomes new Date(Long.MIN_VALUE).
					lastDate = new Date(latestTime);
					
					// Create headers
					List<Object> hours = data.getHeaders();

					// fillHourSlots must run first, because it sets dayStart, which
					// shiftPastEvents reads.
					fillHourSlots(hours, minTime, maxTime);

					// Move events that began before the start date, i.e. after-midnight events.
					shiftPastEvents(data);
				}

				cursor.close();
			}
		}

		return data;
	}

	/**
	 * Every group item is a TimelineEvent whose start is a time of day. One earlier than the
	 * grid's first hour, such as 01:00 on a grid starting at 18:00, gets a day added (25:00 in
	 * millis) so it sits after midnight on the grid.
	 */
	private void shiftPastEvents(final TimelineItemList data) {
		long startMillis = dayStart.getTime();

		for (List<Object> group : data.getGroups()) {
			for (Object o : group) {
				TimelineEvent event = (TimelineEvent) o;

				if (event.startMillis < startMillis) {
					// Event is after midnight
					// Move event one day forward
					event.startMillis += 86400000L;
				}
			}
		}
	}

	/**
	 * Creates a padded list of hours
	 * @param hours
	 *            - The list of hours for which to add padding
	 */
	private void fillHourSlots(final List<Object> hours, final long minTime, final long maxTime) {
		// Create list
		long time;

		// Start on a full hour
		Calendar calendar = Calendar.getInstance(Locale.US);
		// Clearing minutes, seconds and milliseconds rounds the earliest start down to its full
		// hour, such as 18:20 to 18:00.
		calendar.setTimeInMillis(minTime);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		
		// Keep start-of-day.
		dayStart = calendar.getTime();

		time = calendar.getTimeInMillis();
		Date date = new Date();

		// Adds one label per hour from dayStart up to but not including maxTime: a range from
		// 18:00 to 23:30 labels 18 through 23, while an end at exactly 23:00 stops at 22.
		while (time < maxTime) {
			date.setTime(time);
			hours.add(new TimelineLabel((int) time, DateUtils.formatWith(getActivity(), DateFormatStyle.HHh, date)));
			time += 3600000L;
		}
		
		calendar.setTimeInMillis(time);

		// End-of-day is now end of range.
		dayEnd = new Date(maxTime);
	}

	@Override
	public final ListCellAdapter createColumnHeaderAdapter() {
		return new ListCellAdapter(getActivity(), R.layout.timeline_column_header, new HourHeaderBinder(), createData().getHeaders());
	}

	@Override
	public final ListCellAdapter createRowHeaderAdapter() {
		return new ListCellAdapter(getActivity(), R.layout.timeline_row_header, new VenueHeaderBinder(), createData().getItems());
	}

	@Override
	public final ContentCellAdapter createContentAdapter() {
		// Arguments are evaluated left to right, so createData sets dayStart, dayEnd, firstDate
		// and lastDate before they are read here.
		return new DateCellAdapter(getActivity(), new ContentCellBinder(), createData().getGroups(), dayStart, dayEnd, firstDate, lastDate);
	}

	@Override
	protected final String getMetricsViewName() {
		return String.format(Locale.US, "/schedule/timeline/%s", SqliteUtils.formatDate(selectedDate));
	}
}
