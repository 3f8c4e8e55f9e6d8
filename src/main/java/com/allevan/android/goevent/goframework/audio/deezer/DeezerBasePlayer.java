/*
 * Adapts an SDK player wrapper of type T to the AudioPlayer contract. prepare builds the wrapper
 * on demand through the subclass's createPlayer, registers this object as its player and progress
 * listener, and hands the track to startTrack. The SDK then calls back into the listener methods,
 * which turn playback, progress, end-of-list and error events into dispatchState and
 * dispatchStateChange calls keyed by the current track's numeric id. prepare must run before stop
 * or any callback, because they read track without a null check.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.player.AbstractPlayerWrapper;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.RadioPlayerListener;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.AudioPlayer;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.util.AudioSingleton;

import java.lang.ref.WeakReference;

public abstract class DeezerBasePlayer<T extends AbstractPlayerWrapper>
		extends AudioPlayer implements OnPlayerProgressListener,
		RadioPlayerListener {

	/**
	 * The live wrapper; null before the first prepare, after stop, or when the Application had
	 * already been collected.
	 */
	private T player;
	private GOAudioTrackItem track;
	/**
	 * Held weakly so this player does not keep the Application alive; once it is collected,
	 * prepare can no longer build a wrapper.
	 */
	private WeakReference<Application> applicationRef;

	public DeezerBasePlayer(Application application) {
		super();
		applicationRef = new WeakReference<Application>(application);
	}

	@Override
	public final void prepare(Context context, GOAudioTrackItem track) {
		Application application = applicationRef.get();
		
		// Preparing the same track object again (reference equality) tears down the wrapper so a
		// fresh one restarts it; for a different track the existing wrapper is reused and
		// startTrack is called on it.
		if (this.track == track && player != null) {
			player.stop();
			player.release();
			player = null;
		}

		this.track = track;

		// A wrapper is built only when none exists and the Application is still reachable, using
		// the connection held by the shared AudioSingleton's audio manager.
		if (player == null && application != null) {
			DeezerConnect connect = AudioSingleton
					.getInstance(context).getAudioManager().getConnect();
			player = createPlayer(application, connect,
					new WifiAndMobileNetworkStateChecker());
			player.addPlayerListener(this);
			player.addOnPlayerProgressListener(this);
		}

		// When no wrapper could be built, state 3 is dispatched instead of starting playback.
		if (player != null) {
			startTrack(player, this.track);
			dispatchState(2,
					this.track.getNumericId());
		} else {
			dispatchState(3,
					this.track.getNumericId());
		}

	}

	@Override
	public final void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		// Dispatches state 0 even when no wrapper existed.
		dispatchState(0, track.getNumericId());
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	protected final T getPlayer() {
		return player;
	}

	protected final GOAudioTrackItem getTrack() {
		return track;
	}

	@Override
	public final boolean isPlaying() {
		return player != null
				&& player.getPlayerState() == PlayerState.PLAYING;
	}

	@Override
	public final boolean isPrepared() {
		// Always false for these players, whether or not a wrapper exists.
		return false;
	}

	@Override
	public void onTooManySkipsException() {
		dispatchState(3, track.getNumericId());
	}

	@Override
	public void onAllTracksEnded() {
		dispatchState(0, track.getNumericId());
	}

	@Override
	public void onPlayTrack(Track arg0) {
		// A newly started track first resets progress to 0 through a state-5 change carrying the
		// PROGRESS extra, then dispatches state 1.
		final Bundle b = new Bundle();
		b.putInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0);
		dispatchStateChange(5,
				track.getNumericId(), b);
		dispatchState(1, track.getNumericId());
	}

	@Override
	public void onTrackEnded(Track arg0) {

	}

	@Override
	public void onRequestException(Exception arg0, Object arg1) {
		dispatchState(3, track.getNumericId());
	}

	@Override
	public void onPlayerProgress(long progress) {
		// Zero and negative values are dropped; positive ones are narrowed to int for the PROGRESS
		// extra.
		if (progress > 0) {
			final Bundle b = new Bundle();
			b.putInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", (int) progress);
			dispatchStateChange(5,
					track.getNumericId(), b);
		}
	}

	/**
	 * Called from prepare only when no wrapper exists; the result is registered for player and
	 * progress events.
	 */
	protected abstract T createPlayer(Application application,
			DeezerConnect connect, WifiAndMobileNetworkStateChecker stateChecker);

	/**
	 * Starts the given track on a wrapper already registered with this object.
	 */
	protected abstract void startTrack(T player, GOAudioTrackItem track);
}
