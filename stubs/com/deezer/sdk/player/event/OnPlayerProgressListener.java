// Stand-in for the Deezer SDK (com.deezer.sdk.player.event.OnPlayerProgressListener): the position (ms) in the
// current track while a player plays.
package com.deezer.sdk.player.event;

public interface OnPlayerProgressListener {

    void onPlayerProgress(long progress);
}
