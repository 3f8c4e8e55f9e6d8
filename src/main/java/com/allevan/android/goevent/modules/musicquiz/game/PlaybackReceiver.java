/*
 * Reacts to audio player broadcasts for the quiz session whose id equals the controller's
 * sessionId, reading and writing the controller's package-private round, flags and listener
 * directly. State changes show loading, play the next track of the round, show results, or finish
 * the round and set the question. Progress updates report whole elapsed seconds to the view and
 * stop playback at 30 seconds.
 */
package com.allevan.android.goevent.modules.musicquiz.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;

final class PlaybackReceiver extends BroadcastReceiver{

	private QuizController controller;

	PlaybackReceiver(QuizController controller){
		this.controller = controller;
	}

	@Override
	public final void onReceive(Context context, Intent intent){
		final String action = intent.getAction();
		final int status = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1), id = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.ID", -1);
		final Bundle b = intent.getBundleExtra("com.allevan.android.goevent.gcframework.audio.BUNDLE");

		// A broadcast with another session's id, or with no id (read as -1), is ignored unless
		// sessionId is also -1.
		if("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED".equals(action) && controller.sessionId == id){
			// status values sent by the audio player
			switch(status){
				case 0:
					if(!controller.suspended && controller.round != null && !controller.paused){
						controller.listener.showLoading();
					}
				break;
				case 3:
					controller.paused = true;
                    if (controller.round != null) {
                        // Plays the next unpicked track of the round; once pickNext returns null,
                        // because the round is finished or all tracks were picked, the results are
                        // shown instead.
                        GOAudioTrackItem track = controller.round.pickNext(controller.random);
                        if (track != null) {
                            AudioPlayerManager.play(track, null, true);
                            break;
                        }
                    }
                    controller.listener.showResults();
				break;
				case 1:
					controller.paused = false;
					// Only the first such status for a round finishes it and sets the question, so
					// later pickNext calls on that round return null.
					if(controller.round != null && !controller.round.isFinished()){
						controller.round.finish();
						controller.listener.setQuestion(controller.round);

					}
				break;
			}
		} else if("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS".equals(action) && controller.sessionId == id){
			final int currentMillis = b.getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0);
			if(currentMillis != 0){
				// Example: 12800 ms gives 12 and shows the question at second 12, while 30500 ms
				// gives 30, stops playback and shows loading; a reported 0 is skipped.
				int current = currentMillis / 1000;
                if (current >= 30) {
                    AudioPlayerManager.stopPlayback();
                    controller.listener.showLoading();
                } else {
                    controller.listener.showQuestion(current);
                }
			}
		}
	}
}
