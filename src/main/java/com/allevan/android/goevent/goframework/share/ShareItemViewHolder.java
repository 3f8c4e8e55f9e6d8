/*
 * Holds a share row's views in the row's tag, so recycled rows skip findViewById.
 */
package com.allevan.android.goevent.goframework.share;

import android.widget.ImageView;
import android.widget.TextView;

final class ShareItemViewHolder {
	
	public TextView titleView;
	public TextView subtitleView;
	public ImageView iconView;
}
