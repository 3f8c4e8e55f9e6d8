/*
 * Posted to the fragment's handler after a streaming-service stop request. It shows loading, tells
 * the service the activity closed, sets autoPlay so the next refresh restarts the playlist,
 * reloads data and then disables the service button.
 */
package com.allevan.android.goevent.modules.base.audio.player;

import android.os.Bundle;

final class ResetButtonTask implements Runnable {
	
	private StreamingCallback callback;
	
	
	
	ResetButtonTask(StreamingCallback callback) {
		this.callback = callback;
	}
	
	
	
	@Override
	public final void run() {
		callback.fragment.onDataStateChanged(true, Bundle.EMPTY);
		callback.fragment.audioService.onActivityClosed(callback.fragment.getActivity());
		callback.fragment.autoPlay = true;
		callback.fragment.reloadData();
		
		callback.button.setClickable(false);
		android.support.v4.content.a_2.setBackground(callback.button, null);
		callback.button.setText(null);
	}
}
