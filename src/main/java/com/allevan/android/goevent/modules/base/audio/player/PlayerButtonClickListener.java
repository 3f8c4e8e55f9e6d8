/*
 * Restarts playback through the fragment's audioService when the full player button is tapped.
 */
package com.allevan.android.goevent.modules.base.audio.player;

import android.view.View;

final class PlayerButtonClickListener implements View.OnClickListener {
	
	private AudioPlayerFragment fragment;
	
	
	
	PlayerButtonClickListener(AudioPlayerFragment fragment) {
		this.fragment = fragment;
	}
	
	
	
	@Override
	public final void onClick(View v) {
		fragment.audioService.restart();
	}
}
