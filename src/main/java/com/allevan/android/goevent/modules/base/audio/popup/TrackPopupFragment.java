/*
 * A compact popup variant of the audio player built on AbstractAudioPlayerFragment. It uses the
 * small current-track layout, returns -1 for the track list and streaming service layouts, and
 * hides the action bar. As a PopupStateListener it registers the playback receiver and pushes the
 * current state into the views in onShow, and unregisters it in onHide. A show requested before
 * the activity is created can be deferred with markForReload and then replayed once in
 * onActivityCreated. onPlaybackStateChanged maps the player state onto the button state and onto
 * which of the loading and track-info zones is visible. onPlaybackProgress turns the reported
 * progress into a 0 to 100 position on the button's progress circle.
 */
package com.allevan.android.goevent.modules.base.audio.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.PopupStateListener;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlayerFragment;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

public final class TrackPopupFragment extends AbstractAudioPlayerFragment implements PopupStateListener {

	/**
	 * Set by markForReload and consumed once in onActivityCreated.
	 */
	private boolean reloadPending = false;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view comes from the base fragment, and this method themes and wires it.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		((TextView)v.findViewById(R.id.audioplayer_current_track_zone_loading)).setText(TextManager.getInstance(getActivity()).getText(110));
		((TextView)v.findViewById(R.id.audioplayer_current_track_zone_loading)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("audioPlayerPopup_trackInfo_text"));
		
		AudioPlayerButton playerButton = (AudioPlayerButton) v.findViewById(R.id.audioplayer_current_track_zone_player_button);
		playerButton.setPlayIcon(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignBitmapDrawable("audioplayer_popup_button_play"));
		playerButton.setPauseIcon(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignBitmapDrawable("audioplayer_popup_button_pause"));
		playerButton.setStopIcon(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignBitmapDrawable("audioplayer_popup_button_stop"));
		
		playerButton.getProgressCircle().setTotalTimeColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("audioPlayerWidgetPopup_radialCounter_totalTime"));
		playerButton.getProgressCircle().setElapsedTimeColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("audioPlayerWidgetPopup_radialCounter_elapsedTime"));
		// The listener is handed this fragment, but the click itself goes to AudioPlayerManager.
		playerButton.setOnClickListener(new PlayButtonListener(this));
		
		// The popup never shows the current-track action bar.
		v.findViewById(R.id.audioplayer_current_track_zone_action_bar).setVisibility(View.GONE);
		
		return v;
	}
	
	/**
	 * Makes the next onActivityCreated call onShow instead of doing nothing.
	 */
	public final void markForReload() {
		reloadPending  = true;
	}
	

	// Pick up a pending show after recreation
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (reloadPending) {
			onShow();
			// The flag is cleared after the replay, so a later activity creation does not show the
			// popup again unless markForReload is called again.
			reloadPending = false;
		}
	}
	
	@Override
	public final void onShow() {
		//Restart the receiver to be able to get updates
		registerPlaybackReceiver(getReceiver(), true);
		
		//Starting receiver does NOT force local update
		//onPlaybackStateChanged with -1 makes the popup up to date
		int state = AudioPlayerManager.getPlaybackState();
		Bundle errorData = Bundle.EMPTY;
		// The reason argument is never read by this class's onPlaybackStateChanged, so -1 only
		// fills the parameter.
		onPlaybackStateChanged(state, -1);
		
		// This is paired with clearInitialized in onHide.
		setInitialized();
	}

	@Override
	public final void onHide() {
		// Stops the receiver on hide, pairing with the registerPlaybackReceiver call in onShow.
		unregisterPlaybackReceiver(getReceiver());
		
		// onHide undoes both steps of onShow: the receiver registration and the initialized mark.
		clearInitialized();
	}

	@Override
	protected final int getCurrentZoneLayout() {
		return R.layout.audioplayer_popup_current_track_zone_little;
	}

	@Override
	protected final int getTracksLayout() {
		// The popup returns -1 here and for the streaming service layout instead of a layout
		// resource id.
		return -1;
	}

	@Override
	protected final int getStreamingServiceLayout() {
		return -1;
	}

	@Override
	protected final void onPlaybackStateChanged(int state, int reason) {
		// Returns early when the fragment has no activity or no view, for example when onShow runs
		// before onCreateView, because every step below looks views up in getView().
		if (getActivity() == null || getView() == null) return;
		AudioPlayerButton playerButton = (AudioPlayerButton) getView().findViewById(R.id.audioplayer_current_track_zone_player_button);
		
		// This may be null; in that case only the button and zone visibility change and the track
		// fields keep their old text.
		GOAudioTrackItem item = AudioPlayerManager.getCurrentItem();
		
		switch (state) {
		
		// State 3 shows a short error toast before falling into the state 0 handling.
		case 3:
			if (getActivity() != null) {
				android.support.v4.content.a_2.showShortToast(getActivity(), TextManager.getInstance(getActivity()).getText(101105), "ERROR_DEFAULT");
			}
			// falls through: show the idle state after the error
		case 0:
			// States 3 and 0 set button state 2 and show track info instead of the loading zone.
			playerButton.setState(2);
			
			getView().findViewById(R.id.audioplayer_current_track_zone_loading).setVisibility(View.GONE);
			getView().findViewById(R.id.audioplayer_current_track_zone_track_infos).setVisibility(View.VISIBLE);
			
			break;
		case 1:
			// In state 1 the button state depends on isPrepared: 4 when prepared, otherwise 1.
			if (AudioPlayerManager.isPrepared()) {
				playerButton.setState(4);
			} else {
				playerButton.setState(1);
			}
			
			getView().findViewById(R.id.audioplayer_current_track_zone_loading).setVisibility(View.GONE);
			getView().findViewById(R.id.audioplayer_current_track_zone_track_infos).setVisibility(View.VISIBLE);
			break;
		case 2:
			// State 2 is the only case that shows the loading zone and hides the track info.
			playerButton.setState(3);
			getView().findViewById(R.id.audioplayer_current_track_zone_loading).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.audioplayer_current_track_zone_track_infos).setVisibility(View.GONE);
			break;
		// Any other state leaves the button and both zones as they were, but the track fields
		// below are still refreshed.
		default:
			break;
		}

		if (item != null) {
			((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_title)).setText(item.getTitle());
			((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_title)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("audioPlayerPopup_trackInfo_text"));
			((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_subtitle)).setText(item.getArtist());
			((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_subtitle)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("audioPlayerPopup_trackInfo_text"));
			((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_subtitle2)).setText(item.getFormattedDuration());
			((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_subtitle2)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("audioPlayerPopup_trackInfo_text"));
			
			((AsyncImageView) getView().findViewById(R.id.audioplayer_current_track_zone_image)).setDefaultImageDrawable(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("audioplayerwidget_artistpicture_defaultsmall"));
			((AsyncImageView) getView().findViewById(R.id.audioplayer_current_track_zone_image)).setUrl(item.getArtworkUrl());
		}
	}

	@Override
	protected final void onPlaybackProgress(int type, Bundle data) {
		// The same guard as onPlaybackStateChanged, since the button is looked up in the
		// fragment's view.
		if (getActivity() == null || getView() == null) return;
		
		AudioPlayerButton playerButton = (AudioPlayerButton) getView().findViewById(R.id.audioplayer_current_track_zone_player_button);
		
		GOAudioTrackItem item = AudioPlayerManager.getCurrentItem();
		if (item != null) {
			// A missing progress key counts as 0, which moves the circle to 0.
			int progress = data.getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0);
			long totalDuration = item.getDuration();
			// A duration of 0 or less skips the update, which avoids dividing by zero; for
			// example, progress 45000 with duration 180000 gives 45000*100/180000 = 25.
			if (totalDuration > 0) {
				// The multiplication is done in long arithmetic because progress is widened to long, so
				// progress * 100 cannot overflow int before the division.
				int progressBarPosition = (int) ((long) progress * 100 / totalDuration);
				playerButton.setProgress(progressBarPosition);
			}
		}
	}

	/**
	 * The popup does nothing for this callback; all of its updates come through the state and
	 * progress callbacks.
	 */
	@Override
	protected final void onPlayerUpdated() {}

	@Override
	protected final String getMetricsViewName() {
		// The name under which this popup view is reported to metrics.
		return "/media/player/popup";
	}

	@Override
	public final boolean isFullScreen() {
		// Reports to the base class that this player is not the full-screen variant.
		return false;
	}


}
