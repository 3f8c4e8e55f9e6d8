package com.allevan.android.goevent.modules.augmentedreality;

/**
 * Loads the venue markers of an {@link ARFragment} on a background thread.
 */
final class ScheduleLoader implements Runnable {
	private ARFragment fragment;

	ScheduleLoader(final ARFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.loadVenues();
	}
}
