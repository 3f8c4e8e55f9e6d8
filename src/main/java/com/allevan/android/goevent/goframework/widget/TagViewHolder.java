package com.allevan.android.goevent.goframework.widget;

import android.view.View;
import android.widget.TextView;

/**
 * Caches the child views of one tag row so recycled rows skip findViewById.
 */
final class TagViewHolder {

	/** The view holding tag. */
	public TextView text;

	/** The view holding color. */
	public View color;

	/**
	 * Default constructor for {@link TagViewHolder}.
	 */
	TagViewHolder() {
	}

}
