/*
 * Pairs a numeric value with a text label; toString joins them with a space, so label "Day" with
 * value 2 gives "Day 2".
 */
package com.allevan.android.goevent.modules.timeline;

public final class TimelineLabel {
    private int value;
    public String label;

    public TimelineLabel(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public final String toString() {
        return label + " " + value;
    }
}
