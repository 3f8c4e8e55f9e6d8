package com.allevan.android.goevent.modules.base.audio.player;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder to optimize the cells displayed in the listview.
 */
final class TrackViewHolder {
	/**
	 * Only the indicator or the count is shown on the left at a time; both are kept so rows can
	 * switch between them.
	 */
	public ImageView indicator;
	public TextView count;
	public TextView title;
}
