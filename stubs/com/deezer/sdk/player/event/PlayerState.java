// Stand-in for the Deezer SDK (com.deezer.sdk.player.event.PlayerState): the states of a stand-in player.
package com.deezer.sdk.player.event;

public enum PlayerState {
    STARTED,
    WAITING_FOR_DATA,
    PLAYING,
    PAUSED,
    PLAYBACK_COMPLETED,
    STOPPED,
    RELEASED
}
