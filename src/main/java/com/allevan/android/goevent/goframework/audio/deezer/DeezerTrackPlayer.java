/*
 * Plays single tracks through the SDK's TrackPlayer, while the base class manages the wrapper's
 * lifecycle and listeners. This class creates the TrackPlayer, starts it by track id, maps a
 * finished track to a state and forwards pause and resume.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;

import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.player.AbstractPlayerWrapper;
import com.deezer.sdk.player.TrackPlayer;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

/**
 * Extends the raw base type, so wrapper access casts to TrackPlayer, which holds because
 * createPlayer only returns one.
 */
public final class DeezerTrackPlayer
		extends DeezerBasePlayer {

	@Override
	protected final AbstractPlayerWrapper createPlayer(Application application,
			DeezerConnect connect, WifiAndMobileNetworkStateChecker stateChecker) {
		return new TrackPlayer(application, connect, stateChecker);
	}

	@Override
	protected final void startTrack(AbstractPlayerWrapper player, GOAudioTrackItem track) {
		((TrackPlayer) player).playTrack(track.getTrackId());
	}

	public DeezerTrackPlayer(Application application) {
		super(application);
	}

	@Override
	public final void onTrackEnded(Track track) {
		super.onTrackEnded(track);
		// A track ending while in state 1 becomes state 6; any other state except 3 becomes 3, and
		// an existing 3 is not dispatched again.
		if (getState() == 1) {
			dispatchState(6, getTrack().getNumericId());
		} else if (getState() != 3) {
			dispatchState(3, getTrack().getNumericId());
		}
	}

	@Override
	public final void pause() {
		// Does nothing when stop has released the wrapper or prepare never built one.
		if (getPlayer() != null) {
			((TrackPlayer) getPlayer()).pause();
		}
	}

	@Override
	public final void resume() {
		if (getPlayer() != null) {
			((TrackPlayer) getPlayer()).play();
		}
	}
}
