/*
 * Completion listener that stops and releases each player when playback ends, so that player
 * cannot be started again.
 */
package com.allevan.android.goevent.gcframework.util;

import android.media.MediaPlayer;

final class MediaPlayerReleaser implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.release();
    }
}
