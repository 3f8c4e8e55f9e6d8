// Stand-in for the Deezer SDK (com.deezer.sdk.player.event.RadioPlayerListener): what a player reports about its
// tracks (called on the main thread).
package com.deezer.sdk.player.event;

import com.deezer.sdk.model.Track;

public interface RadioPlayerListener {

    void onPlayTrack(Track track);

    void onTrackEnded(Track track);

    void onAllTracksEnded();

    void onRequestException(Exception exception, Object requestId);

    void onTooManySkipsException();
}
