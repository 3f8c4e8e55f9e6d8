/*
 * Plays the fragment's track list starting at the tapped row; it is registered only for the
 * playlist types in onCreateView.
 */
package com.allevan.android.goevent.modules.base.audio.player;

import android.view.View;
import android.widget.AdapterView;

final class TrackClickListener implements AdapterView.OnItemClickListener {
	
	private AudioPlayerFragment fragment;
	
	
	
	TrackClickListener(AudioPlayerFragment fragment) {
		this.fragment = fragment;
	}
	
	
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used as the playlist index, which relies on the adapter being built
		// from the same tracks list.
		fragment.audioService.playList(fragment.tracks, position, fragment.getArguments());
	}
}
