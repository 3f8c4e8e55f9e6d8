/*
 * On any playback error, whatever its codes, hides the activity's loading indicator and finishes
 * the video activity.
 */
package com.allevan.android.goevent.modules.videoatlaunch;

import android.media.MediaPlayer;
import android.view.View;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    private VideoPlayerActivity activity;

    ErrorListener(VideoPlayerActivity videoPlayerActivity) {
        activity = videoPlayerActivity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int j) {
        boolean result = false;
        
        activity.progressBar.setVisibility(View.GONE);
        activity.finish();
        
        // Returning false reports the error to the player as not handled.
        return result;
    }
}
