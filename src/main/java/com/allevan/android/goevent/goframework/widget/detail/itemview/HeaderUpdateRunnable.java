package com.allevan.android.goevent.goframework.widget.detail.itemview;

/**
 * Posted work that refreshes the favorite state of the header view it was built with.
 */
final class HeaderUpdateRunnable implements Runnable {

	// ------------------------------------------------------------------------
	// :: Members
	// ------------------------------------------------------------------------
	private GODetailHeaderItemView view;
	
	// ------------------------------------------------------------------------
	// :: Constructors
	// ------------------------------------------------------------------------
	HeaderUpdateRunnable(GODetailHeaderItemView view) {
		super();
		this.view = view;
	}

	@Override
	public final void run() {
		// Runs on whatever thread the runnable is posted to; updateFavoriteStar touches views, so it
		// should be posted to the UI thread.
		GODetailHeaderItemView.updateFavoriteStar(view);
	}

}
