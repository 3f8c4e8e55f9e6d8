/*
 * Drives periodic work for a MediaPlayerAudio through its message queue. Position messages report
 * progress each second and re-post themselves while the owner's player exists. Live-info messages
 * start a LiveInfoTask every 30 seconds while the track has a source id. Each loop stops on its
 * own once its condition fails.
 */
package com.allevan.android.goevent.goframework.audio.mediaplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class PlayerHandler extends Handler {

	static final int MESSAGE_UPDATE_POSITION = 0x123;
	static final int MESSAGE_UPDATE_LIVE_INFO = 0xFEED;

	private static final int UPDATE_POSITION_TIME = 1000;
	private static final int UPDATE_LIVE_INFO_PERIOD = 30000;
	private MediaPlayerAudio owner;

	PlayerHandler(MediaPlayerAudio owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_UPDATE_POSITION:
			if (owner.player != null) {
				long progress = owner.player.getCurrentPosition();
				final Bundle b = new Bundle();
				// The position is cast to int, which holds for positions below about 24 days in
				// milliseconds.
				b.putInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", (int) progress);
				MediaPlayerAudio.dispatchProgress(owner,
						owner.track.getNumericId(), b);
				sendEmptyMessageDelayed(MESSAGE_UPDATE_POSITION,
						UPDATE_POSITION_TIME);
			}
			break;
		case MESSAGE_UPDATE_LIVE_INFO:
			if (!TextUtils.isEmpty(owner.track.getSourceId())) {
				new LiveInfoTask(owner.listener, owner.track)
						.execute((Void) null);
				sendEmptyMessageDelayed(MESSAGE_UPDATE_LIVE_INFO,
						UPDATE_LIVE_INFO_PERIOD);
			}
			break;
		default:
			break;
		}
	}
}
