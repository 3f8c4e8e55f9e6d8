/*
 * Forwards playback broadcasts to the AbstractAudioPlayerFragment given at construction: a
 * state-change action calls onPlaybackStateChanged with the STATUS and ID extras and then
 * onPlayerUpdated, and a progress action calls onPlaybackProgress. Other actions are ignored.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class PlaybackReceiver extends BroadcastReceiver {
	private AbstractAudioPlayerFragment fragment;
	PlaybackReceiver(final AbstractAudioPlayerFragment theFragment){
		fragment = theFragment;
	}
    @Override
    public final void onReceive(Context context,Intent intent) {
	final String action = intent.getAction();
	// Missing STATUS or ID extras arrive as -1. For progress broadcasts the ID extra is the value
	// passed as the progress.
	final int state = intent.getIntExtra(
		"com.allevan.android.goevent.gcframework.audio.STATUS", -1);
	final int error = intent.getIntExtra(
		"com.allevan.android.goevent.gcframework.audio.ID", -1);
	final Bundle b = intent
		.getBundleExtra("com.allevan.android.goevent.gcframework.audio.BUNDLE");

	// Dispatch
	if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED"
		.equals(action)) {
		fragment.onPlaybackStateChanged(state, error);
		fragment.onPlayerUpdated();
	} else if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS"
		.equals(action)) {
		fragment.onPlaybackProgress(error, b);
	}
    }
}
