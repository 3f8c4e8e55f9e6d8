/*
 * Lists the shows scheduled on one selected date and lets the user switch dates, sort or section
 * modes and tag filters. Once the tag state is set up, the listener built in onCreateView either
 * refills the date picker or loads the list of available dates. Those dates arrive in
 * onItemsLoaded, which picks an initial date and restarts loader 5. That loader runs the shows
 * query for selectedDate, and onLoadFinished binds the resulting cursor. Date changes and filter
 * changes set the adapter to null and restart the same loader, so the next result rebuilds the
 * content. Favorite changes only repost an adapter refresh.
 */
package com.allevan.android.goevent.modules.base.schedule.shows;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.ListFragmentBase;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.fixed.ObjectTagFilter;
import com.allevan.android.goevent.goframework.filter.show.ShowTagFilter;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.FavoritesListener;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.LoadCallback;
import com.allevan.android.goevent.goframework.managers.ScheduleTimes;
import com.allevan.android.goevent.goframework.widget.DatePickerCallback;
import com.allevan.android.goevent.goframework.widget.FilterItem;
import com.allevan.android.goevent.goframework.widget.GODatePickerView;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;
import com.allevan.android.goevent.modules.timeline.TimelineActivity;
import com.allevan.android.goevent.modules.timeline.TimelineFragment;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleShowsFragment extends ListFragmentBase implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, LoadCallback, FavoritesListener, DatePickerCallback {

	/**
	 * Groups rows by venue order and venue title before start time, and uses VenueSectionFactory
	 * to build the sections. The trailing comma lets this text sit before the query's final
	 * object_title sort term.
	 */
	private static final FilterItem venueSectionConfig = new FilterItem(
		50901,
		"Venues.sort_order, Venues.title COLLATE LOCALIZED, ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,",
		new VenueSectionFactory()
	);

	/**
	 * This item is offered in every filter set. Unlike the venue item, it passes null ahead of a
	 * TimeSectionFactory, which builds the time-based secondary indexer.
	 */
	private static final FilterItem defaultSortConfig = new FilterItem(
		50900,
		"ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,", null,
		new TimeSectionFactory()
	);

	/**
	 * Holds the last non-empty date list. ShowsLoadListener reuses it to refill the picker without
	 * fetching the dates again.
	 */
	List<ScheduleTimes> dates;
	GODatePickerView datePicker;
	/**
	 * Drives both the query's ref_date and the metrics view name. It stays null until the first
	 * dates are loaded.
	 */
	Date selectedDate;

	/**
	 * A null adapter means the next onLoadFinished builds a fresh adapter through updateContent.
	 * ShowsLoadListener also checks for null here to decide whether the dates must be reloaded.
	 */
	ShowsAdapter adapter;
	/**
	 * Bound to the looper of the thread that constructs the fragment. It is used only to post
	 * favorite refreshes.
	 */
	private Handler handler = new Handler();

	// Gives ShowsLoadListener access to the base class's protected binding
	static void applyFilterState(ScheduleShowsFragment fragment, View view, BaseTagFilter state, ListAdapter listAdapter) {
		fragment.setupList(view, state, true, listAdapter, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onLoadFinished(Loader cursorLoader, Object o) {
		Cursor cursor = (Cursor) o;

		// Drops results that arrive after the view is gone or when the cursor is already closed. A
		// null cursor still passes through.
		if (getView() == null || cursor != null && cursor.isClosed()) {
			return;
		}

		// On the first load after a reset, the adapter and the whole content are built. Later
		// loads only swap the cursor and keep the current selection.
		if (adapter == null) {
			adapter = new ShowsAdapter(this, getActivity(), cursor, getAdapterState());
			updateContent(getView(), cursor, adapter, getSelectedFilter().createSecondaryFilter(cursor), false);
		} else {
			adapter.setCursor(cursor);
			showContentWithSelection(getView(), cursor, getSelectedFilter().createSecondaryFilter(cursor), false);
		}
	}

	@Override
	protected final FilterItem[] createFilters(Context context) {
		ConfigManager configManager = ConfigManager.getInstance(context);
		// The venue sort is offered only when this config flag is true. Otherwise the single
		// default sort is the only choice.
		boolean hasVenues = configManager.getBoolean("schedule_shows_on_more_than_one_venue");

		return hasVenues ? new FilterItem[]{defaultSortConfig, venueSectionConfig} : new FilterItem[]{defaultSortConfig};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps dates, selectedDate and the adapter across configuration
		// changes instead of reloading them.
		setRetainInstance(true);

		// Registered with the application context here and removed in onDestroy through the same
		// manager, so the listener's life matches the fragment's.
		FavoritesManager.getInstance(getActivity().getApplicationContext()).addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		FavoritesManager.getInstance(getActivity().getApplicationContext()).removeListener(this);
	}

	@Override
	protected final BaseTagFilter createAdapterState(Context context, TagChangeListener listener) {
		Bundle arguments = getArguments();

		// Restricted ids take precedence. If both restricted and exclude ids are present, only the
		// ObjectTagFilter is built and the exclude ids are ignored. Exclude ids also carry the
		// filter ids, and with neither key present the filter ids, which may be null, are used
		// alone.
		if(arguments != null && arguments.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")){
			return new ObjectTagFilter(context, listener, arguments.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"));
		}
		else if(arguments != null && arguments.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")){
			return new ShowTagFilter(context, listener,
				arguments.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
				arguments.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"));
		}
		else {
			return new ShowTagFilter(context, listener, arguments != null ? arguments.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.schedule, container, false);

		datePicker = (GODatePickerView) root.findViewById(R.id.date_picker);

		Context context = getActivity().getApplicationContext();
		// The root view is passed in directly because getView() still returns null until
		// onCreateView returns.
		initAdapterState(context, new ShowsLoadListener(this, root));

		return root;
	}

	@Override
	public final void onItemsLoaded(List<ScheduleTimes> dates) {

		// Does nothing when detached. An empty or null date list shows the empty content and
		// leaves dates, the picker and the selected date unchanged.
		if (getActivity() == null) {
			return;
		} else if (dates == null || dates.isEmpty()) {
			showContentWithSelection(getView(), null, null, true);
		} else {
			this.dates = dates;

			Context context = getActivity().getApplicationContext();
			AudioScheduleManager audioScheduleManager = AudioScheduleManager.getInstance(context);
			// The initial date is the next date relative to now, as found among the loaded dates.
			// selectedDate is then read back from the picker, which has the final say.
			Date nextDate = audioScheduleManager.findNextDate(new Date(), dates);
			datePicker.setData(dates, this, nextDate);
			selectedDate = datePicker.getSelectedDate();

			if (getActivity() != null) {
				trackMetricsView(getActivity());
			}

			// Every reload uses loader id 5, so restarting it replaces any earlier query and only
			// the latest date or filter delivers a cursor.
			getLoaderManager().restartLoader(5, null, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Clicks on disabled positions, or clicks that come before the first load, are ignored.
		if (adapter == null || !adapter.isEnabled(position)) {
			return;
		}

		// Position 0 launches search instead of opening a show.
		if (position == 0) {
			isSearchHandled();
		} else {
			Cursor cursor = adapter.getCursor();
			// The object type picks the detail fragment class through ScheduleRoutes, and the id
			// is passed along in the bundle.
			int type = a_2.getInt(cursor, "ObjectType");
			int objectId = a_2.getInt(cursor, "ObjectId");

			Bundle bundle = new Bundle();
			bundle.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", objectId);
			bundle.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type);

			Class c = ScheduleRoutes.getFragmentClass(type);
			openFragment(this, c, bundle);
		}
	}

	@Override
	public final boolean isSearchHandled() {
		Bundle bundle = new Bundle();
		bundle.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1282);

		// Starts a local, non-global search with the bundle as app data, and always reports the
		// search as handled.
		getActivity().startSearch(null, false, bundle, false);

		return true;
	}

	@Override
	protected final String getMetricsViewName() {
		// A set date gives "/schedule/shows/" followed by the SqliteUtils-formatted date. A null
		// date gives "NO_ANALYTICS", so tracking before any date is loaded uses that name.
		return selectedDate != null ? String.format(Locale.US, "/schedule/shows/%s", SqliteUtils.formatDate(selectedDate)) : "NO_ANALYTICS";
	}

	@Override
	public final void onDateSelected(Date date) {
		selectedDate = date;
		// Selecting a date resets the adapter so the new date's cursor gets a full content setup.
		// It then tracks the new view name and reloads.
		adapter = null;

		if (getActivity() != null) {
			trackMetricsView(getActivity());
		}

		getLoaderManager().restartLoader(5, null, this);
	}

	@Override
	public final void onDateFocused(Date date) {
		selectedDate = date;
		// Focusing a date behaves the same as selecting one: it resets the adapter, tracks the
		// view and restarts the query.
		adapter = null;

		if (getActivity() != null) {
			trackMetricsView(getActivity());
		}

		getLoaderManager().restartLoader(5, null, this);
	}

	@Override
	public final void onDateChanged(Date date) {
		// Instead of reloading here, this opens the timeline screen for the date. It copies over
		// whichever of the three tag-id arguments are present, so the timeline applies the same
		// tag restrictions.
		Bundle args = new Bundle();
		args.putSerializable("com.allevan.android.goevent.DATE", date);

		Bundle arguments = getArguments();
		if(arguments != null) {
			if (arguments.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
				args.putIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS", arguments.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"));
			}
			if (arguments.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
				args.putIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS", arguments.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"));
			}
			if (arguments.containsKey("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS")) {
				args.putIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS", arguments.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"));
			}
		}

		Context context = getActivity().getApplicationContext();
		Intent intent = DeepLinkRouter.createActivityIntent(context, TimelineActivity.class, TimelineFragment.class, args);

		getActivity().startActivity(intent);
	}

	@Override
	public final void onFilterSelected(FilterItem filterItem) {
		super.onFilterSelected(filterItem);

		// The section indexers come from the selected filter, so the adapter is rebuilt rather
		// than given a new cursor.
		adapter = null;
		getLoaderManager().restartLoader(5, null, this);
	}

	@Override
	public final void onFilterCleared() {
		// Unlike onFilterSelected, clearing does not call the superclass. It only forces a rebuilt
		// adapter and a new query.
		adapter = null;
		getLoaderManager().restartLoader(5, null, this);
	}

	@Override
	public void onLoaderReset(Loader cursorLoader) {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		QueryCursorLoader cursorLoader = null;

		// The query is built only while the fragment is attached. When detached, the method
		// returns the null loader.
		if (getActivity() != null) {
			// ##TAG_FILTER## and ##SORT_ORDER## are left as placeholders for QueryCursorLoader to
			// fill from the tag state and the filter title. The date goes into date('...') after
			// being formatted by SqliteUtils.
			String query = String.format(
				Locale.US,
				"SELECT ShowsExtended._id               AS Id, " +
					"ShowsExtended.object_type       AS ObjectType, " +
					"ShowsExtended.object_id         AS ObjectId, " +
					"ShowsExtended.object_title             AS Title, " +
					"ShowsExtended.object_photo_suffix AS PhotoSuffix, " +
					"Venues._id                      AS VenueId, " +
					"Venues.title                    AS VenueTitle, " +
					"ShowsExtended.date_start        AS ShowDateStart, " +
					"ShowsExtended.time_start        AS ShowTimeStart, " +
					"ShowsExtended.date_end          AS ShowDateEnd, " +
					"ShowsExtended.time_end          AS ShowTimeEnd, " +
					"ShowsExtended.tags              AS Tags " +
					"FROM Venues, ShowsExtended " +
					"WHERE ShowsExtended.venue_id = Venues._id " +
					"AND ShowsExtended.ref_date = date('%1$s') ##TAG_FILTER## " +
					"ORDER BY ##SORT_ORDER## ShowsExtended.object_title COLLATE LOCALIZED ASC",
				SqliteUtils.formatDate(selectedDate)
			);

			Context context = getActivity().getApplicationContext();

			// The tag state and the selected filter's title are passed to the loader, which uses
			// them to fill the two placeholders.
			cursorLoader = new QueryCursorLoader(context, query, getAdapterState(), true, getSelectedFilter().title);
		}

		return cursorLoader;
	}

	@Override
	public final void onFavoritesChanged(boolean favorite) {
		// The refresh is posted rather than run inline, so it runs on the handler's looper.
		// AdapterRefresher checks attachment again at the time it runs.
		handler.post(new AdapterRefresher(this));
	}
}
