package com.allevan.android.goevent.modules.base.audio;

/**
 * Listener given to the click listener of an audio service, to be told of the
 * action asked by the user
 * 
 */
public interface AudioActionListener {

    /**
     * Called when the user asks for playback.
     */
    public void onPlayRequested();
    
    public void onStopRequested();
}
