/*
 * Base class for the concrete players. Subclasses implement prepare, pause, resume, stop and the
 * status checks, and report their state through dispatchState. dispatchState records the last
 * lasting state and forwards every change to the attached listener.
 */
package com.allevan.android.goevent.goframework.audio;

import android.content.Context;
import android.os.Bundle;

public abstract class AudioPlayer {
	
	/************************
	 * Public API
	 ************************/
	public abstract void prepare(Context context, GOAudioTrackItem trackItem);

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract boolean isPlaying();

	public abstract boolean isPrepared();

	/************************
	 * Listener management
	 ************************/
	public AudioServiceListener listener;

	public final void setListener(AudioServiceListener listener) {
		this.listener = listener;
	}

	protected final void dispatchState(int state, int id) {
		dispatchStateChange(state, id, Bundle.EMPTY);
	}
	
	private int state = 0;

	/**
	 * State 6 resets the stored state to 0 and state 5 leaves it unchanged, so getState never
	 * returns either one. The listener still receives every state and must be set before the first
	 * dispatch.
	 */
	public final void dispatchStateChange(int state, int id, Bundle extra) {
		switch (state) {
			// completed
			case 6:
				// It is ended, consider it as idle
				this.state = 0;
				break;
			// progress
			case 5:
				// Do nothing
				break;
			default:
				this.state = state;
		}
		listener.onPlaybackStateChanged(state, id, extra);
	}
	
	public final int getState() {
		return state;
	}
}
