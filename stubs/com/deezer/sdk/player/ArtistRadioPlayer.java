// Stand-in for the Deezer SDK (com.deezer.sdk.player.ArtistRadioPlayer): plays the radio of an artist, loaded from
// "artist/<id>/radio".
package com.deezer.sdk.player;

import android.app.Application;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

public class ArtistRadioPlayer extends AbstractPlayerWrapper {

    public ArtistRadioPlayer(Application application, DeezerConnect connect,
            WifiAndMobileNetworkStateChecker networkStateChecker) {
        super(application, connect, networkStateChecker);
    }

    public final void playArtistRadio(long artistId) {
        playTracksOf("artist/" + artistId + "/radio");
    }
}
