package com.allevan.android.goevent.modules.augmentedreality;

import android.widget.TextView;

import greendroid.widget.AsyncImageView;

//A ViewHolder object stores the UI for an event entry in the list.
//Storing the views in a ViewHolder avoids looking them up again
//every time the user scrolls through the list.

final class ViewHolder {
	/**
	 * Plain holder with no logic of its own; whoever builds a list row assigns these views once
	 * and reads them back on reuse.
	 */
	public TextView titleView;
	public TextView timeView;
	public TextView distanceView;
	public TextView subtitleView;
	public AsyncImageView imageView;
}
