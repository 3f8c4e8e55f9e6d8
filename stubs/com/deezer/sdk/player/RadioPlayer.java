// Stand-in for the Deezer SDK (com.deezer.sdk.player.RadioPlayer): plays the tracks of a radio, loaded from
// "radio/<id>/tracks".
package com.deezer.sdk.player;

import android.app.Application;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

public class RadioPlayer extends AbstractPlayerWrapper {

    public RadioPlayer(Application application, DeezerConnect connect,
            WifiAndMobileNetworkStateChecker networkStateChecker) {
        super(application, connect, networkStateChecker);
    }

    public final void playRadio(long radioId) {
        playTracksOf("radio/" + radioId + "/tracks");
    }
}
