// Stand-in for the Deezer SDK (com.deezer.sdk.player.TrackPlayer): plays one track, loaded from "track/<id>".
package com.deezer.sdk.player;

import android.app.Application;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

public class TrackPlayer extends AbstractPlayerWrapper {

    public TrackPlayer(Application application, DeezerConnect connect,
            WifiAndMobileNetworkStateChecker networkStateChecker) {
        super(application, connect, networkStateChecker);
    }

    public final void playTrack(long trackId) {
        playTracksOf("track/" + trackId);
    }
}
