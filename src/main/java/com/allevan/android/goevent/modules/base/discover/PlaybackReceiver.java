/*
 * Passes audio playback broadcasts on to the cell the fragment has selected. For a
 * PLAYBACK_STATE_CHANGED broadcast whose ID equals the hash of the selected URL, the status goes
 * to handlePlaybackAction; for any other ID the selected cell drops back to its play button. The
 * options menu is rebuilt for every broadcast received while attached.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.goframework.audio.ArtworkLoadCallback;

final class PlaybackReceiver extends BroadcastReceiver {

    private DiscoverFragment fragment;

    PlaybackReceiver(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A missing status reads as -1, which handlePlaybackAction treats as the default
        // play-button case.
        final int status = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1);

        final int id = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.ID", -1);

        if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED".equals(action) && fragment.selectedItem != null) {
            if (ArtworkLoadCallback.hashSourceId(fragment.selectedItem.audioUrl) == id) {
                fragment.handlePlaybackAction(fragment.selectedItem, status);
            }
            else {
                fragment.selectedItem.playerButton.showPlayButton();
            }
        }
        if(fragment.getActivity() != null) fragment.getActivity().invalidateOptionsMenu();
    }
}
