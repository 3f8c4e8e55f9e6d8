/*
 * Listens for audio playback broadcasts and, when one reports a state change for the stream the
 * audio player manager currently holds, refreshes the activity's radio icon with the reported
 * status. The stream is matched by comparing the broadcast's integer id with a hash of the URL
 * stored in the manager's extras.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.audio.ArtworkLoadCallback;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;

final class AudioStateReceiver extends BroadcastReceiver {

    private GOMainMobileActivity activity;

    AudioStateReceiver(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        int status = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1);
        int hashedUrl = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.ID", -1);
        Bundle args = AudioPlayerManager.getExtras();

        // Without current extras there is no URL to compare against, so the broadcast is ignored.
        if (args != null) {

            String url = args.getString("com.allevan.android.goevent.args.AUDIO_URL");

            // Both the action and the id must match, so broadcasts whose id differs from the
            // stored URL's hash are skipped; a missing id or status extra reads as -1.
            if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED".equals(action) && hashedUrl == ArtworkLoadCallback.hashSourceId(url)) {

                // Only statuses 0 to 3 refresh the icon; -1 and any other value are ignored.
                if (status == 3
                        || status == 0
                        || status == 1
                        || status == 2
                    ) {

                    GOMainMobileActivity.refreshRadioIcon(activity, status);
                }
            }
        }
    }
}
