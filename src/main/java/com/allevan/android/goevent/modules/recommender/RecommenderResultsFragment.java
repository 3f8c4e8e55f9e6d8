/*
 * Shows the music recommender's results: a list loaded from the Recommendations content provider,
 * or a stateful placeholder when there is nothing to show or the fragment was opened with an error
 * flag. onCreateView chooses among the error state, loading (only when the results preference flag
 * is set) and the empty state. onLoadFinished counts perfect and referenced matches for the
 * adapter's headers, then swaps the cursor in. Tapping a row opens the schedule screen for that
 * item, and the toolbar restart icon goes back to the welcome fragment.
 */
package com.allevan.android.goevent.modules.recommender;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.content.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.gcframework.widget.ToolbarListener;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.provider.Recommendations;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

public class RecommenderResultsFragment extends BaseGoeventFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, ToolbarListener {
	
	private RecommenderResultsAdapter	resultsAdapter;
	private ListView					listView;
	private StatefulView				statefulView;
	/**
	 * Counts of rows whose PerfectMatch is 0 and non-zero. They are package-visible so
	 * RecommenderResultsAdapter can show them in its group headers.
	 */
	int									referencedCount;
	int									perfectMatchCount;
	/**
	 * Lets the fade-in list animation run only once per instance; with the instance retained, the
	 * flag survives view recreation.
	 */
	private boolean						animatedOnce = false;
	
	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
	
		final Cursor cursor = (Cursor)data;
		// A null or empty cursor shows the empty state instead of the list, and the adapter keeps
		// whatever cursor it had.
		if (cursor == null || cursor.getCount() == 0)
		{
			statefulView.setVisibility(View.VISIBLE);
			statefulView.setState(667);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			// One counting pass over the whole cursor; three rows with PerfectMatch 1,0,0 give
			// perfect 1 and referenced 2.
			cursor.moveToFirst();
			int perfect = 0;
			int referenced = 0;
			do
			{
				if (a_2.getInt(cursor, "PerfectMatch") == 0)
				{
					referenced++;
				}
				else
				{
					perfect++;
				}
			} while (cursor.moveToNext());
			cursor.moveToFirst();
			// Counts are stored before swapCursor, so the headers bound by the adapter already see
			// the new totals.
			perfectMatchCount = perfect;
			referencedCount = referenced;
			
			Analytics.getInstance(getActivity().getApplicationContext()).trackEvent("feature_musicrecommender", "count", String.valueOf(referenced));
			
			resultsAdapter.swapCursor(cursor);
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		setRetainInstance(true);
		
		final TextManager tm = TextManager.getInstance(getActivity().getApplicationContext());
		
		final View view = inflater.inflate(R.layout.music_recommender_results, container, false);
		
		// add the toolbar listener
		new GCToolbar(getActivity(), this).attachTo(view);
		
		final TextView title = (TextView)view.findViewById(R.id.title);
		title.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_title"));
		title.setText(tm.getText(104600));
		
		resultsAdapter = new RecommenderResultsAdapter(this,getActivity());

		listView = (ListView)view.findViewById(android.R.id.list);
		ColorManager.getInstance(getActivity().getApplicationContext()).applyDivider(listView);
		listView.setOnItemClickListener(this);
		if (resultsAdapter != null)
			listView.setAdapter(resultsAdapter);
		// The list stays hidden until onLoadFinished has rows to show; the stateful view covers
		// every other state.
		listView.setVisibility(View.GONE);
		
		this.statefulView = (StatefulView)view.findViewById(R.id.stateful_view);
		statefulView.setSecondaryText(tm.getText(50701));
		statefulView.setSecondarySubtext(tm.getText(104602));
		statefulView.setPrimaryText(tm.getText(50704));
		statefulView.setActions(null);
		
		// The error extra takes priority, then a stored results flag starts loading; otherwise the
		// empty state shows with the title hidden.
		if ((getArguments() != null) && getArguments().containsKey("com.allevan.android.goevent.extra.IS_ERROR"))
		{
			statefulView.setState(668);
			title.setVisibility(View.GONE);
		}
		else if (getActivity().getSharedPreferences("goevent", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.getMusicRecommenderResultsKey(), false))
		{
			// restartLoader, unlike initLoader, discards any earlier loader, so each view creation
			// queries the provider again.
			getActivity().getLoaderManager().restartLoader(264, null, this);
		}
		else
		{
			statefulView.setState(667);
			title.setVisibility(View.GONE);
		}
		
		
		setRetainInstance(true);
		// The layout animation is applied only when the caller asks for it and only once per
		// instance; otherwise it is cleared, so later recreations show the list without fading.
		if ((getArguments() != null) && getArguments().getBoolean("com.allevan.android.goevent.extra.ANIMATE_LIST", false) && !animatedOnce){
			final LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in));
			listView.setLayoutAnimation(lac);
			animatedOnce = true;
		} else {
			listView.setLayoutAnimation(null);
		}

		return view;
	}
	
	@Override
	public final void onToolbarChanged(final GCToolbar toolbar) {

		toolbar.addToolbarIcon("ic_action_bar_restart", R.id.action_bar_refresh, TextManager.getInstance(getActivity().getApplicationContext()).getText(104603));
	}
	
	@Override
	public final void onIndexChanged(final int id) {

		final Bundle args = new Bundle();
		switch (id) {
			case R.id.action_bar_refresh:
				// A modal presentation runs in a one-fragment activity, otherwise in the main
				// activity; both replace this screen with a new welcome fragment with empty
				// arguments.
				if (isPresentedAsModal())
					((GCOneFragmentActivity)getActivity()).replaceFragment(RecommenderWelcomeFragment.class, args);
				else
					((GOMainMobileActivity)getActivity()).replaceFragment(RecommenderWelcomeFragment.class, args);
				break;
		}
	}
	
	@Override
	protected final String getMetricsViewName() {

		return "/musicrecommender/results";
	}
	
	@Override
	public void onItemClick(final AdapterView<?> l, final View v, final int position, final long id) {
		
		final Bundle args = new Bundle();
		// The adapter's cursor is moved to the clicked row; its _ID and Type become the arguments
		// for the screen that ScheduleRoutes picks for that type.
		resultsAdapter.getCursor().moveToPosition(position);
		final int type = a_2.getInt(resultsAdapter.getCursor(), "Type");
		args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", a_2.getInt(resultsAdapter.getCursor(), BaseColumns._ID));
		args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type);
		openFragment(this, ScheduleRoutes.getFragmentClass(type), args);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// Queries the whole Recommendations URI with no projection, selection or sort order, so
		// row order, which the adapter's grouping relies on, comes from the provider.
		return new CursorLoader(getActivity().getApplicationContext(), Recommendations.contentUri, null, null, null, null);
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		resultsAdapter.swapCursor(null);
	}
}
