package com.allevan.android.goevent.gcframework.widget;

/**
 * Side of the popup the arrow points from.
 */
enum ArrowDirection {
    /**
     * Only two sides exist, so TOP has ordinal 0 and LEFT ordinal 1.
     */
    TOP,
    LEFT
}
