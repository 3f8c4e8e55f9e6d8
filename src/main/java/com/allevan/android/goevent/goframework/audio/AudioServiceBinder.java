/*
 * Gives bound clients a thin facade over GOAudioService. Each method forwards to the service,
 * which is held through a weak reference so the binder does not by itself keep the service
 * reachable.
 */
package com.allevan.android.goevent.goframework.audio;

import android.os.Binder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class AudioServiceBinder extends Binder {

	private WeakReference<GOAudioService> serviceRef;

	public AudioServiceBinder(GOAudioService service) {
		serviceRef = new WeakReference<GOAudioService>(service);
	}

	public final void stopPlayback() {
		serviceRef.get().stopPlayback();
	}

	public final int getPlaybackState() {
		return serviceRef.get().getPlaybackState();
	}

	/**
	 * Returns the service's own track object, so any change a client makes to it is seen by the
	 * service.
	 */
	public final GOAudioTrackItem getCurrentTrack() {
		return serviceRef.get().getCurrentTrack();
	}

	public final void play(GOAudioTrackItem trackItem, boolean silent) {
		serviceRef.get().play(trackItem, silent);
	}

	public final void playPlaylist(ArrayList<GOAudioTrackItem> playlist, int index) {
		// Bound clients cannot choose keepNotification; it is always passed as false.
		serviceRef.get().playPlaylist(playlist, index, false);
	}

	public final boolean isSameTrack(GOAudioTrackItem trackItem) {
		return serviceRef.get().isSameTrack(trackItem);
	}

	public final void restart() {
		serviceRef.get().restart();
	}

	public final void pause() {
		serviceRef.get().pause();
	}

	public final void resume() {
		serviceRef.get().resume();
	}

	public final boolean isPrepared() {
		return serviceRef.get().isPrepared();
	}

	public final int getPlaylistIndex() {
		return serviceRef.get().getPlaylistIndex();
	}
}
