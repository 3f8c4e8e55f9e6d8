/*
 * Lists the supported audio sources, each marked live or not. The live flag decides how tracks are
 * compared, titled and labelled for analytics.
 */
package com.allevan.android.goevent.goframework.audio;

public enum AudioType {
	AudioTypeUnknown(false),
	AudioTypeLive(true),
	AudioTypePlaylist(false),
	AudioTypeSoundcloud(false),
	AudioTypeDeezerPlaylist(false),
	AudioTypeDeezerLive(true),
	AudioTypeDeezerArtistLive(true);

	private boolean live;

	AudioType(boolean live) {
		this.live = live;
	}

	public final boolean isLive() {
		return this.live;
	}
}
