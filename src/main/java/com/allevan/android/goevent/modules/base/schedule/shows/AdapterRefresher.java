/*
 * Runnable that the fragment's handler posts to refresh the shows list, but only while the
 * fragment is still attached and has an adapter.
 */
package com.allevan.android.goevent.modules.base.schedule.shows;

final class AdapterRefresher implements Runnable {

	private ScheduleShowsFragment fragment;

	AdapterRefresher(ScheduleShowsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.getActivity() == null || fragment.adapter == null) {
			return;
		}

		fragment.adapter.notifyDataSetChanged();
	}
}
