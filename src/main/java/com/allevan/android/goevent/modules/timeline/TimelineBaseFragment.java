/*
 * Inflates the timeline screen, asks the subclass for data and checks it, then either sets a state
 * on the stateful view or builds a TimelineNowView with the subclass's three adapters. Adapters
 * are created only after the data checks pass, so the create methods get non-null data with one
 * group per header item. onStop and onResume forward to the timeline view's pause and resume, and
 * the timeline view stays null when no grid was built.
 */
package com.allevan.android.goevent.modules.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.modules.timeline.adapter.ContentCellAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.ListCellAdapter;
import com.allevan.android.linkopingstadsfest.R;

/** Modular Grid View of shows against venues. */
public abstract class TimelineBaseFragment extends BaseGoeventFragment {
	/** Backing view. */
	protected TimelineView timelineView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.timeline_layout, container, false);

		// Views
		final FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout);
		final StatefulView statefulView = (StatefulView) view.findViewById(R.id.stateful_view);

		statefulView.setPrimaryText((CharSequence) TextManager.getInstance(getActivity()).getText(50700));
		statefulView.setSecondaryText((CharSequence) TextManager.getInstance(getActivity()).getText(112));
		statefulView.setActions("design_general_empty");

		// Close button
		final ImageView close = (ImageView) view.findViewById(R.id.close);
		close.setImageDrawable(ImageLoader.getInstance(getActivity()).getAutocolorPressedDrawable("timeline_close"));
		close.setOnClickListener(new CloseClickListener(this));

		// Views
		TimelineItemList data = this.createData();

		// A null list and an empty list select different states of the stateful view.
		if (data == null) {
			statefulView.setState(668);
		}
		else if (data.isEmpty()) {
			statefulView.setState(667);
		}
		else if (!(!data.isEmpty() && data.itemCount() == data.groupCount())) {
			// Each venue needs its own group of events
			statefulView.setState(668);
		}
		else {
			// Lay out day
			timelineView = new TimelineNowView(getActivity());
			timelineView.setAdapters(createColumnHeaderAdapter(), createRowHeaderAdapter(), createContentAdapter());

			// Show grid
			layout.addView(timelineView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// timelineView is set only in the grid branch, so these checks skip the state-only
		// screens.
		if (timelineView != null) {
			timelineView.pause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (timelineView != null) {
			timelineView.resume();
		}
	}
	
	protected abstract TimelineItemList createData();

	protected abstract ListCellAdapter createColumnHeaderAdapter();

	protected abstract ListCellAdapter createRowHeaderAdapter();

	protected abstract ContentCellAdapter createContentAdapter();
}
