package com.allevan.android.goevent.goframework.audio;

import android.os.Bundle;

/**
 * Receives the playback state changes of an audio player
 */
public interface AudioServiceListener {

	/**
	 * @param state
	 *            the new playback state
	 * @param idTrack
	 *            (optional) the track id
	 * @param extra
	 *            (optional) extra data an update brings
	 */
	public abstract void onPlaybackStateChanged(int state, int idTrack, Bundle extra);

}
