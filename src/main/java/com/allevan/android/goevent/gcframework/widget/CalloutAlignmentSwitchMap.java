package com.allevan.android.goevent.gcframework.widget;

/**
 * Maps a callout alignment (1 left, 2 centre, 3 right) to its case in CalloutView.updateAlignment.
 */
final class CalloutAlignmentSwitchMap {

    /**
     * There are three entries, one per alignment, and each equals its index plus one.
     */
    static final int[] alignmentCases = { 1, 2, 3 };
}
