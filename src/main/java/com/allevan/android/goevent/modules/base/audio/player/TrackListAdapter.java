/*
 * Binds GOAudioTrackItem entries to AccessoryListCell rows that show title, artist and formatted
 * duration. Each row has a left accessory that is either its 1-based position number or a play
 * indicator image. New cells are styled once through ColorManager and ImageLoader, and their child
 * views are kept in a TrackViewHolder stored as the cell's tag so that recycled cells can be
 * rebound. On every bind, AudioPlayerManager is asked whether the track is queued and what the
 * playback state is, and this picks the colours, the bold title and which accessory is attached.
 */
package com.allevan.android.goevent.modules.base.audio.player;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.linkopingstadsfest.R;

import java.util.List;

final class TrackListAdapter extends ArrayAdapter<GOAudioTrackItem>{
	private AudioPlayerFragment popup = null;
	
	public TrackListAdapter(AudioPlayerFragment popup, Context context, List<GOAudioTrackItem> objects) {
		// The resource id is 0 because getView builds every row in code and never inflates a
		// layout.
		super(context, 0, objects);
		this.popup = popup;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		final Context ctx = this.getContext();
		// The cast holds because this adapter only ever returns AccessoryListCell rows, so any
		// recycled convertView is one of them.
		AccessoryListCell view = (AccessoryListCell) convertView;

		// Create the cell and its holder when there is no view to reuse
		if (view == null) {
			view = new AccessoryListCell(ctx);
			view.setTitleColor(ColorManager.getInstance(getContext()).getColorStateList("audioPlayerFull_trackInfo_text"));
			view.setSubtitleColor(ColorManager.getInstance(getContext()).getColorStateList("audioPlayerFull_trackInfo_text"));
			view.setBackgroundDrawable(ColorManager.getInstance(getContext()).buildStateDrawable("transparent", "audioPlayer_tracksZone_cellItem_pressedBackgroundColor", "audioPlayer_tracksZone_cellItem_selectedBackgroundColor"));
			view.setHeaderSeparatorColor(ColorManager.getInstance(getContext()).getColor("audioPlayer_artistAndTrack_text"));
			
			TrackViewHolder viewHolder = new TrackViewHolder();
			// The counter is styled through the constructor's style resource argument instead of
			// by setters.
			viewHolder.count = new TextView(ctx, null, 0, R.style.Goevent_Widget_AudioPlayerItemView_Counter);
			
			view.setLeftAccessory(viewHolder.count);
			// The height is changed only after setLeftAccessory, because a view normally has no
			// layout params until it is added to a parent.
			viewHolder.count.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			
			// The indicator is created but not attached here; it is kept in the holder so that
			// getView can swap it in for the counter in playback states 1 and 2.
			viewHolder.indicator = new ImageView(ctx);
			viewHolder.indicator.setImageDrawable(ImageLoader.getInstance(ctx).getAutocolorPressedDrawable("audioplayer_trackszone_playindicator"));

			viewHolder.title = new TextView(ctx);
			// Despite the field name, this right-hand view shows the track duration, set on each
			// bind below.
			view.setRightAccessory(viewHolder.title);
			viewHolder.title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			
			view.setTag(viewHolder);
		}

		// Every cell reaching this point carries a TrackViewHolder tag, either set just above or
		// from an earlier bind of a recycled cell.
		TrackViewHolder holder = (TrackViewHolder) view.getTag();
		GOAudioTrackItem item = this.getItem(position);
		
		TextView titleView = view.getTitleView();
		view.setTitle(item.getTitle());
		view.setSubtitle(item.getArtist());
		
		holder.title.setText(item.getFormattedDuration());
		
		// Change view color according to the state (played, in queue)
		if (AudioPlayerManager.isQueued(item)) {
			// The state is read only for queued tracks; rows for other tracks ignore it.
			int state = AudioPlayerManager.getPlaybackState();
			
			TextView primaryView = view.getTitleView();
			
			setDisabledColor(primaryView);
			
			// Queued rows get a bold title in addition to the colour set by setDisabledColor.
			primaryView.setTypeface(null, Typeface.BOLD);
			
			setDisabledColor(view.getSubtitleView());
			setDisabledColor(holder.title);
			
			// For states 1 and 2 the queued row shows the indicator instead of its number; any
			// other state shows the number, e.g. "3" for position 2.
			switch(state) {
			case 1:
			case 2:
				
				view.setLeftAccessory(holder.indicator);
				break;
			default:
				holder.count.setText(Integer.toString(position+1));
				
				setDisabledColor(holder.count);
				// The counter is attached again because a recycled cell may still hold the
				// indicator from an earlier bind.
				view.setLeftAccessory(holder.count);
				break;
			}

		} else {
			setNormalColor(view.getTitleView());
			setNormalColor(view.getSubtitleView());
			
			setNormalColor(holder.title);
			
			// Positions are 0-based and the label is 1-based, so position 4 shows "5".
			holder.count.setText(Integer.toString(position+1));
			
			setNormalColor(holder.count);
			// This restores the counter in case the recycled cell last showed the indicator.
			view.setLeftAccessory(holder.count);
		}

		return view;
	}

	/**
	 * Builds a three-entry ColorStateList from ColorManager whose first key is the "_disabled"
	 * one, and applies it to the given view.
	 */
	private void setNormalColor(TextView view)  {
		ColorManager cm = ColorManager.getInstance(getContext());

		ColorStateList csl = cm.getColorStateList(
				"audioPlayer_artistAndTrack_text_disabled", 
				"audioPlayer_artistAndTrack_text_selected", 
				"audioPlayer_artistAndTrack_text_selected");

		view.setTextColor(csl);
	}
	
	/**
	 * Builds the same kind of list as setNormalColor but starts from the plain
	 * "audioPlayer_artistAndTrack_text" key, and applies it to the given view.
	 */
	private void setDisabledColor(TextView view) {
		ColorManager cm = ColorManager.getInstance(getContext());

		ColorStateList csl = cm.getColorStateList(
				"audioPlayer_artistAndTrack_text", 
				"audioPlayer_artistAndTrack_text_selected", 
				"audioPlayer_artistAndTrack_text_selected");

		view.setTextColor(csl);
	}

}
