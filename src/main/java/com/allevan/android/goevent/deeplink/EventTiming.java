/*
 * Four timing states, each with an int value: Before is -1, During is 0, After is 1, and Unknown
 * is Integer.MIN_VALUE, outside that range.
 */
package com.allevan.android.goevent.deeplink;

public enum EventTiming {
    Before(-1),
    During(0),
    After(1),
    Unknown(Integer.MIN_VALUE);

    private final int value;

    EventTiming(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
