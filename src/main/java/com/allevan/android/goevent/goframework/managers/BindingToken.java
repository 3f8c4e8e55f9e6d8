package com.allevan.android.goevent.goframework.managers;

/**
 * Token returned by the AudioPlayerManager when binding succeeds.
 */
public final class BindingToken {
    /**
     * Package-private constructor, so only this package can issue tokens.
     */
    BindingToken() {}
}
