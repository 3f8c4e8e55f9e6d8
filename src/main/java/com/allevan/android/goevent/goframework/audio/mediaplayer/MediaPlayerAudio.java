/*
 * Plays a track from its URL through Android's MediaPlayer and reports states keyed by the track's
 * numeric id. prepare creates or resets the MediaPlayer, registers this object for prepared, error
 * and completion callbacks, and starts asynchronous preparation; onPrepared later starts playback.
 * A PlayerHandler receives position updates, and live-info updates for live tracks, and reports
 * progress back through dispatchProgress. With keepPosition set, stop saves the current position
 * and the next onPrepared seeks to it.
 */
package com.allevan.android.goevent.goframework.audio.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import com.allevan.android.goevent.goframework.audio.AudioPlayer;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

public final class MediaPlayerAudio extends AudioPlayer
		implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	/**
	 * Created eagerly, but stop releases it and sets it to null, so prepare recreates it in that
	 * case.
	 */
	MediaPlayer player = new MediaPlayer();
	GOAudioTrackItem track;
	private boolean keepPosition;
	private Handler handler = new PlayerHandler(this);

	// Variable used to allow replay.
	private int position = 0;

	// Lets PlayerHandler report progress through the inherited dispatcher.
	static void dispatchProgress(MediaPlayerAudio audio, int trackId, Bundle bundle) {
		audio.dispatchStateChange(5, trackId, bundle);
	}

	public MediaPlayerAudio(boolean keepPosition) {
		super();
		this.keepPosition = keepPosition;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		if (this.keepPosition) {
			// Seeks to the position saved by stop, or 0 if none, and clears it so a later
			// preparation starts from the beginning.
			player.seekTo(position);
			position = 0;
		}
		player.start();
		dispatchState(1, track.getNumericId());
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		dispatchState(3, track.getNumericId());
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public final void prepare(Context context, GOAudioTrackItem track) {
		try {
			if (track != this.track) {
				// If we change the track, we should drop the previous saved position.
				if (this.keepPosition) {
					this.position = 0;
				}
				this.track = track;
			}

			if (player == null) {
				player = new MediaPlayer();
				player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			} else {
				// Resetting a live player drops the saved position, so it survives only across
				// stop, which nulls the player: stop at 42000 ms stores 42000, prepare builds a
				// new player, and onPrepared seeks to 42000.
				if (this.keepPosition) {
					this.position = 0;
				}
				player.reset();
			}
			dispatchState(2, track.getNumericId());
			player.setOnPreparedListener(this);
			player.setOnErrorListener(this);
			player.setOnCompletionListener(this);
			player.setDataSource(track.getUrl());
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			dispatchState(2, this.track.getNumericId());
			player.prepareAsync();
			// Queued update messages from the previous preparation are removed before new ones are
			// posted.
			handler.removeMessages(PlayerHandler.MESSAGE_UPDATE_LIVE_INFO);
			handler.removeMessages(PlayerHandler.MESSAGE_UPDATE_POSITION);
			if (this.track.isLive()) {
				handler.sendEmptyMessage(PlayerHandler.MESSAGE_UPDATE_LIVE_INFO);
			}
			handler.sendEmptyMessage(PlayerHandler.MESSAGE_UPDATE_POSITION);
		} catch (Exception e) {
			// A failure in reset, setDataSource or prepareAsync is reported as state 3, and the
			// update messages after it are not posted.
			dispatchState(3, track.getNumericId());
		}
	}

	@Override
	public final void stop() {
		if (player != null) {
			if (this.keepPosition) {
				this.position = player.getCurrentPosition();
			}
			player.stop();
			player.release();
			player = null;
			dispatchState(0, this.track.getNumericId());
			handler.removeMessages(PlayerHandler.MESSAGE_UPDATE_LIVE_INFO);
			handler.removeMessages(PlayerHandler.MESSAGE_UPDATE_POSITION);
		}
	}

	@Override
	public final void pause() {
		if (player != null) {
			player.pause();
		}
		dispatchState(0, this.track.getNumericId());
	}

	@Override
	public final void resume() {
		if (player != null) {
			player.start();
		}
		dispatchState(1, this.track.getNumericId());
	}

	@Override
	public final boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	@Override
	public final boolean isPrepared() {
		// Returns the keepPosition flag, not whether preparation has finished.
		return keepPosition;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// Same mapping as the track player: state 1 becomes 6, any other state except 3 becomes 3.
		if (getState() == 1) {
			dispatchState(6, this.track.getNumericId());
		} else if (getState() != 3) {
			dispatchState(3, this.track.getNumericId());
		}
	}
}
