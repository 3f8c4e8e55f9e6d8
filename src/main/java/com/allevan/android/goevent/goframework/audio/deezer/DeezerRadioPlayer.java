/*
 * Plays a Deezer radio for a GOAudioTrackItem through the SDK's RadioPlayer on top of
 * DeezerBasePlayer. createPlayer builds the wrapper that startTrack casts back, so both must
 * change together. Track starts fill the current item from the SDK track, and track ends dispatch
 * state 2 with its numeric id.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;

import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.player.AbstractPlayerWrapper;
import com.deezer.sdk.player.RadioPlayer;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;

public final class DeezerRadioPlayer
		extends DeezerBasePlayer {

	@Override
	protected final AbstractPlayerWrapper createPlayer(Application application,
			DeezerConnect connect, WifiAndMobileNetworkStateChecker stateChecker) {
		return new RadioPlayer(application, connect, stateChecker);
	}

	/**
	 * Reads the source id with DeezerUrls.getRadioId, not the artist radio variant used by
	 * DeezerArtistRadioPlayer.
	 */
	@Override
	protected final void startTrack(AbstractPlayerWrapper player, GOAudioTrackItem track) {
		((RadioPlayer) player).playRadio(DeezerUrls.getRadioId(track.getSourceId()));
	}

	public DeezerRadioPlayer(Application application) {
		super(application);
	}

	@Override
	public final void onPlayTrack(Track track) {
		super.onPlayTrack(track);
		DeezerUrls.fillTrackItem(track, getTrack());
	}

	@Override
	public final void onTrackEnded(Track arg0) {
		super.onTrackEnded(arg0);
		dispatchState(2, getTrack().getNumericId());
	}
}
