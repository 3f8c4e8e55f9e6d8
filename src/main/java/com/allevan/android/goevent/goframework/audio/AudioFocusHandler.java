/*
 * Reacts to system audio focus changes for GOAudioService. A transient or permanent loss stops the
 * player and releases focus. A duckable loss only sets a flag, and a later gain either just clears
 * that flag or starts the current track again.
 */
package com.allevan.android.goevent.goframework.audio;

import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

	private GOAudioService service;

	/**
	 * Set only by a duckable loss; the next gain clears it and returns without touching playback.
	 */
	private boolean ducked;

	AudioFocusHandler(GOAudioService service) {
		this.service = service;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			ducked = false;
			service.stopPlayer();
			service.abandonAudioFocus();
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
			ducked = true;
		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			if (ducked) {
				ducked = false;
				return;
			}
			try{
				// Regaining focus when not ducked prepares the current track again from the start
				// instead of resuming.
				service.startPlayback();
			}
			catch(Exception e){
				Log.e(GOAudioService.TAG, "Error while preparing player");
				service.onPlaybackStateChanged(3, service.currentTrack.getNumericId(),Bundle.EMPTY);
				service.abandonAudioFocus();
			}
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			ducked = false;
			service.stopPlayer();
			service.abandonAudioFocus();
		}
	}
}
