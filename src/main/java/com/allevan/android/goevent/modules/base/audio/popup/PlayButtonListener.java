package com.allevan.android.goevent.modules.base.audio.popup;

import android.view.View;

import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;

final class PlayButtonListener implements View.OnClickListener {
	
	private TrackPopupFragment fragment = null;
	
	PlayButtonListener(TrackPopupFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View view) {
		// Every tap toggles: a playing or loading track stops, an idle one starts again; the stored
		// fragment is not used.
		AudioPlayerManager.restart();
	}
	
}
