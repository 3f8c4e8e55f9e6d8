/*
 * Runs on the fragment's handler after a favorites change. It refreshes the header's favorite
 * state, tells GOMainMobileActivity when the favorite was switched on, and then refreshes every
 * show item view that DetailAdapter collected.
 */
package com.allevan.android.goevent.modules.base.schedule;

import com.allevan.android.goevent.goframework.widget.detail.itemview.GOShowItemView;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

final class FavoriteUpdateRunnable implements Runnable {

	private ScheduleDetailFragment fragment;
	private boolean favoriteOn;
	
	FavoriteUpdateRunnable(ScheduleDetailFragment fragment, boolean favoriteOn) {
		super();
		this.fragment = fragment;
		this.favoriteOn = favoriteOn;
	}

	@Override
	public final void run() {
		// headerView stays null until DetailAdapter has built the header row.
		if (fragment.headerView != null) {
			fragment.headerView.refreshFavorite();
		}

		if (favoriteOn) {
			// getActivity returns null while the fragment is detached, so the activity is only
			// notified when attached.
			if (fragment.getActivity() != null) {
				if (fragment.getActivity() instanceof GOMainMobileActivity) {
					((GOMainMobileActivity) fragment.getActivity())
							.onFavoriteToggledOn();
				}
			}
		}

		// Show views are refreshed for both on and off changes.
		for (GOShowItemView itemView : fragment.showItemViews) {
			itemView.refreshFavorite();
		}
	}
}
