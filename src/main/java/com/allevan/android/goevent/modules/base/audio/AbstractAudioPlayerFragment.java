package com.allevan.android.goevent.modules.base.audio;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.AudioPlaybackActivity;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Fragment used to show the Audio player. Can be shown in Fullscreen mode or as
 * a popup. Implementations need to implement their own layout for the current
 * track, playlist/streaming service. Errors are shown in place of these zones.
 */
public abstract class AbstractAudioPlayerFragment extends AudioPlaybackActivity {
    /**
     * Built once per fragment; callers reach it through getReceiver to register it for playback
     * broadcasts.
     */
    private final BroadcastReceiver receiver = new PlaybackReceiver(this);
    private View currentTrackView, tracksView, streamingServiceView;

    protected final BroadcastReceiver getReceiver() {
	return this.receiver;
    }

    protected abstract void onPlaybackStateChanged(int state, int errorCode);
    protected abstract void onPlaybackProgress(int progress, Bundle bundle);

    /**
     * Layout for the current track zone of the player. It is required: a value
     * that is not a positive resource id makes the view creation fail.
     * 
     * @return the id of the track layout resource
     */
    protected abstract int getCurrentZoneLayout();
    /**
     * Layout for the track part of the player. You do not need to define one.
     * Just return 0 and this part will be skipped.
     * 
     * @return the id of the tracks layout resource
     */
    protected abstract int getTracksLayout();

    /**
     * Layout for the streaming service part of the player, if needed. If you
     * dont, just return 0
     * 
     * @return the id of the streaming service layout
     */
    protected abstract int getStreamingServiceLayout();

    /**
     * Callback called after each playback state change, so you can update
     * your views
     */
    protected abstract void onPlayerUpdated();

    public abstract boolean isFullScreen();

    /**
     * Inflates the skeleton and fills its zones. The current track zone is mandatory and throws
     * IllegalArgumentException for an id of 0 or less; the playlist and streaming zones are
     * skipped for such ids and their views stay null.
     */
    @Override
    public View onCreateView(final LayoutInflater anInflater,
	    final ViewGroup aContainer, final Bundle theSavedInstanceState) {
	final View lView = anInflater.inflate(R.layout.audioplayer_skeleton,
		aContainer, false);
	{
	    // Current track
	    int tlr = this.getCurrentZoneLayout();
	    if (tlr > 0) {
		final ViewStub stub = (ViewStub) lView
			.findViewById(R.id.audioplayer_current_track_zone);
		stub.setLayoutResource(tlr);
		this.currentTrackView = stub.inflate();
	    } else {
		throw new IllegalArgumentException(
			"Your fragment need to have a currentZoneLayout!!!");
	    }

	    // Playlist
	    tlr = this.getTracksLayout();
	    if (tlr > 0) {
		final ViewStub stub = (ViewStub) lView
			.findViewById(R.id.audioplayer_tracks_zone);
		stub.setLayoutResource(tlr);
		this.tracksView = stub.inflate();
	    }

	    // Streaming Service
	    tlr = this.getStreamingServiceLayout();
	    if (tlr > 0) {
		final ViewStub stub = (ViewStub) lView
			.findViewById(R.id.audioplayer_streaming_service_zone);
		stub.setLayoutResource(tlr);
		this.streamingServiceView = stub.inflate();
	    }
	}

	return lView;
    }

    @Override
    public final boolean shouldSetBackground() {
	return false;
    }

    /**
     * Shows the generic error texts, 101105 and 101106, as the playlist service sends them.
     */
    protected final void showGenericError() {
	final Bundle params = new Bundle();
	params.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE", TextManager.getInstance(this.getActivity()).getText(101105));
	params.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE", TextManager.getInstance(this.getActivity()).getText(101106));
	this.dispatchState(params);
    }

    /**
     * Hides every zone and shows the error layout in their place. It only works once per view: the
     * stub is replaced on inflate, so a second call finds null and shows no new texts.
     */
    protected final void dispatchState(final Bundle params) {

	if (this.getView() != null) {

	    if (this.streamingServiceView != null) {
		this.streamingServiceView.setVisibility(View.GONE);
	    }

	    if (this.currentTrackView != null) {
		this.currentTrackView.setVisibility(View.GONE);
	    }

	    if (this.tracksView != null) {
		this.tracksView.setVisibility(View.GONE);
	    }

	    // Generic error layout inclusion
	    final ViewStub stub = (ViewStub) this.getView().findViewById(R.id.audioplayer_error);
	    if (stub != null) {
		// The full screen and popup players use separate error layouts.
		stub.setLayoutResource(this.isFullScreen() ? R.layout.audioplayer_full_error
							      : R.layout.audioplayer_popup_error);

		final View errorView = stub.inflate();

		((TextView) errorView.findViewById(R.id.audioplayer_modal_error_title))
			.setText(params.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE"));
		((TextView) errorView.findViewById(R.id.audioplayer_modal_error_title))
			.setTextColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("audioPlayerFull_trackInfo_text"));
		((TextView) errorView.findViewById(R.id.audioplayer_modal_error_subtitle))
			.setText(params.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE"));
		((TextView) errorView.findViewById(R.id.audioplayer_modal_error_subtitle))
		.setTextColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("audioPlayerFull_trackInfo_text"));
	    }
	}

	// Playback is also wound down, even when the fragment has no view.
	if (this.audioService != null) {
	    AudioPlayerManager.onActivityClosed(this.getActivity());
	}
    }

}
