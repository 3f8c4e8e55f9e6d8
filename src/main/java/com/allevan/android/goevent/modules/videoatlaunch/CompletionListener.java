/*
 * Ends the video screen once playback completes by finishing the activity, and suppresses the exit
 * transition when the launch intent turned animation off.
 */
package com.allevan.android.goevent.modules.videoatlaunch;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

    private VideoPlayerActivity activity;

    CompletionListener(VideoPlayerActivity videoPlayerActivity) {
        activity = videoPlayerActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        activity.finish();

        // overridePendingTransition(0, 0) must follow finish() to cancel the exit animation;
        // animateOnFinish defaults to true, so this runs only when the intent asked for no
        // animation.
        if(!activity.animateOnFinish) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
