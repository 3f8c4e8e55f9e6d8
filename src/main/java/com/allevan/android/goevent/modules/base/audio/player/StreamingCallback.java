/*
 * Receives play and stop requests from the streaming-service click listener built in
 * AudioPlayerFragment and runs each through the fragment's handler. Play shows an error toast, and
 * stop resets playback and the service button. The fields are package-visible because the posted
 * tasks read them.
 */
package com.allevan.android.goevent.modules.base.audio.player;

import android.widget.Button;

import com.allevan.android.goevent.modules.base.audio.AudioActionListener;

final class StreamingCallback implements AudioActionListener {
	
	final AudioPlayerFragment fragment;
	final Button button;

	
	
	StreamingCallback(AudioPlayerFragment fragment, Button streamingServiceButton) {
		this.fragment = fragment;
		this.button = streamingServiceButton;
	}
	
	

	@Override
	public final void onPlayRequested() {
		// redirect on ui thread
		fragment.handler.post(new ShowErrorToastTask(this));
	}
	
	

	@Override
	public final void onStopRequested() {
		// redirect on ui thread
		fragment.handler.post(new ResetButtonTask(this));
	}
}
