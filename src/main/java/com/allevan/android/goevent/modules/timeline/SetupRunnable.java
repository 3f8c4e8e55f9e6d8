package com.allevan.android.goevent.modules.timeline;

/**
 * Delayed until views are measured.
 * @see TimelineView#onLayout(boolean, int, int, int, int)
 */
final class SetupRunnable implements Runnable {
	/**
	 * The runnable keeps a strong reference to the view.
	 */
	private TimelineView timelineView;
	
	SetupRunnable(final TimelineView timelineView) {
		this.timelineView = timelineView;
	}
	
	@Override
	public final void run() {
		// This runs on the UI thread after layout has measured the child views.
		timelineView.finishSetup();
	}
}
