package com.allevan.android.goevent.goframework.widget;

// Maps the states of AudioPlayerButton to the cases handled by its setState switch.
final class AudioPlayerStateMap {
    /**
     * Indexed by state - 1 (1 playing, 2 idle, 3 loading, 4 playing and pausable): 1 play icon,
     * 2 loading, 3 pause icon; 0 falls to the default case, the stop icon.
     */
    static final int[] cases = { 0, 1, 2, 3 };
}
