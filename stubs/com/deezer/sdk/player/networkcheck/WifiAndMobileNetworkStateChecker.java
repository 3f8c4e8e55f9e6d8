// Stand-in for the Deezer SDK (com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker): the network
// policy handed to a player (wifi and mobile data both allowed); the stand-in players play no sound, so nothing
// reads it.
package com.deezer.sdk.player.networkcheck;

public class WifiAndMobileNetworkStateChecker {

    public WifiAndMobileNetworkStateChecker() {
    }
}
