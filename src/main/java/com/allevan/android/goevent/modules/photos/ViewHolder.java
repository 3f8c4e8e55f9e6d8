package com.allevan.android.goevent.modules.photos;

import com.allevan.android.goevent.gcframework.widget.StatefulView;

import greendroid.widget.AsyncImageView;

final class ViewHolder {

	public AsyncImageView image;
	public StatefulView stateView;
	
	private ViewHolder() {
		// NO-OP
	}
	
	/**
	 * Package-private entry point to the private constructor.
	 * @param dummy unused
	 */
	ViewHolder(byte dummy) {
		// The byte argument only gives other classes in the package a way to build a holder.
		this();
	}
	
}
