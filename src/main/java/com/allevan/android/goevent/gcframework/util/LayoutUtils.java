package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for views drawn straight into the window's decor view, under the status bar.
 */
public final class LayoutUtils {

    /**
     * @return the height of the system status bar in pixels, 0 if the system does not declare it.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension.
        final int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * @return the container covering the whole window (action bar included) for overlays.
     */
    public static ViewGroup getContentContainer(View decorView, Context context) {
        // The decor view spans the whole window, including the status bar area; getTopPadding
        // makes up for that.
        return (ViewGroup) decorView;
    }

    /**
     * @return the top padding an overlay added to the content container needs to stay below the
     *         status bar.
     */
    public static int getTopPadding(Context context) {
        return getStatusBarHeight(context);
    }
}
