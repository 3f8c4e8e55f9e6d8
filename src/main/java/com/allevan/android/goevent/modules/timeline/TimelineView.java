/*
 * A RelativeLayout that holds a column header strip, a row header strip, a corner day label and a
 * content grid, each placed by margins taken from TimelineMetrics. All three scrolling views are
 * registered with the scroller, and the grid calls back through resetScroll. setAdapters gives
 * each view its adapter and the shared metrics, adds the grid, then leaves the other views to the
 * subclass's layoutContent. Recentering is deferred until after measurement by a runnable that
 * onLayout posts until setup finishes.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.gcframework.view.ResetScrollListener;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.modules.timeline.adapter.ContentCellAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.ListCellAdapter;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Date;

/**
 * 2D grid view.
 */
public abstract class TimelineView extends RelativeLayout implements ResetScrollListener {
	/** Scrolls the content when the headers are scrolled. */
	protected DeepLinkRouter scroller;

	/** Finishes setup once views are measured. */
	private Runnable setupRunnable = new SetupRunnable(this);

	private TimelineHorizontalScrollView columnHeaderView;
	private TimelineVenueHeaderView rowHeaderView;
	protected TimelineGridView contentView;

	protected TimelineMetrics metrics;

	private TextView dayLabel;

	/** Whether the setup runnable is complete. */
	protected boolean initialized = false;

	public TimelineView(final Context context) {
		super(context);

		scroller = new DeepLinkRouter();
		
		// The fourth value, pixels per hour, comes from the column header width dimension, and the
		// total-height value from the corner height, so one hour of grid is as wide as one column
		// header cell.
		this.metrics = new TimelineMetrics(
				getResources().getDimensionPixelSize(R.dimen.timeline_row_header_height),
				getResources().getDimensionPixelSize(R.dimen.timeline_row_header_width),
				getResources().getDimensionPixelSize(R.dimen.timeline_column_header_height),
				getResources().getDimensionPixelSize(R.dimen.timeline_column_header_width),
				getResources().getDimensionPixelSize(R.dimen.timeline_corner_height));

		columnHeaderView = new TimelineHorizontalScrollView(context);
		rowHeaderView = new TimelineVenueHeaderView(context);

		contentView = new TimelineGridView(context);
		contentView.setListener(this);

		// Corner view
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflater gets this view only for layout parameters and does not attach the label;
		// addDayLabel adds it later.
		dayLabel = (TextView) inflater.inflate(R.layout.timeline_day, this, false);

		// Colors
		dayLabel.setBackgroundColor(ColorManager.getInstance(getContext()).getColor("timeline_day_background"));
		dayLabel.setTextColor(ColorManager.getInstance(getContext()).getColor("timeline_day_text"));

		// Register the views with the scroller
		scroller.addListener(columnHeaderView);
		scroller.addListener(rowHeaderView);
		scroller.addListener(contentView);
	}

	public final void setDate(final Date date) {
		// dayLabel exists from construction, so this works before or after the label is added to
		// the layout.
		dayLabel.setText(DateUtils.formatWith(getContext(), DateFormatStyle.dMMM, date));
	}

	/**
	 * Internal method for setting adapters.
	 * @param columnHeaderAdapter - column headers list adapter
	 * @param rowHeaderAdapter - row headers list adapter
	 * @param contentAdapter - content adapter
	 */
	public void setAdapters(final ListCellAdapter 	columnHeaderAdapter,
							final ListCellAdapter 	rowHeaderAdapter,
							final ContentCellAdapter contentAdapter) {
		columnHeaderView.setContent(columnHeaderAdapter, metrics);
		rowHeaderView.setContent(rowHeaderAdapter, metrics);

		contentView.setContent(contentAdapter, metrics);
		// The grid fills the rest of the layout, shifted right by the row header width and down by
		// the column header height.
		addView(contentView, buildLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, metrics.getRowHeaderWidth(), metrics.getColumnHeaderHeight()));

		layoutContent();
	}

	protected final void addColumnHeader() {
		int height = metrics.getColumnHeaderHeight();
		// The column header starts to the right of the corner at the top edge.
		addView(columnHeaderView, buildLayoutParams(LayoutParams.MATCH_PARENT, height, metrics.getRowHeaderWidth(), 0));
	}

	protected final void addRowHeader() {
		int width = metrics.getRowHeaderWidth();
		// The row header's top margin is the same total-height value that sets the day label's
		// height, so it starts under the corner.
		addView(rowHeaderView, buildLayoutParams(width, LayoutParams.MATCH_PARENT, 0, metrics.getTotalHeight()));
	}

	protected final void addDayLabel() {
		// The corner label is as wide as the row header and as tall as the total-height value.
		addView(dayLabel, buildLayoutParams(metrics.getRowHeaderWidth(), metrics.getTotalHeight(), 0, 0));
	}

	private static LayoutParams buildLayoutParams(final int width, final int height, final int left, final int top) {
		LayoutParams layout = new LayoutParams(width, height);
		layout.setMargins(left, top, 0, 0);
		return layout;
	}

	protected abstract void layoutContent();

	/**
	 * Called after views have been measured.
	 * @see TimelineView#finishSetup()
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Every layout pass before finishSetup sets initialized posts the runnable again.
		if (!initialized) {
			post(setupRunnable);
		}
	}

	/**
	 * Finishes layout.
	 * @see TimelineView#onLayout(boolean, int, int, int, int)
	 */
	protected void finishSetup() {
		columnHeaderView.recenter();
		rowHeaderView.recenter();
		
		contentView.recenter();

		// Once this is set, later layout passes post nothing.
		initialized = true;
	}
	
	@Override
	public final void resetScroll() {
		// Only the two header strips are flung, each with zero velocity.
		rowHeaderView.fling(0);
		columnHeaderView.fling(0);
	}
	
	/**
	 * The base fragment calls this from onStop; subclasses override it.
	 */
	public void pause() {
		// No default implementation.
	}
	
	/**
	 * The base fragment calls this from onResume; subclasses override it.
	 */
	public void resume() {
		// No default implementation.
	}

	public final TimelineGridView getContentView() {
		return contentView;
	}
}
