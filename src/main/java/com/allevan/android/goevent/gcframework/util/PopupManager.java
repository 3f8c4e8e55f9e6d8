/*
 * Keeps popups keyed by content id in a TreeMap and adds each one, hidden, to a single container.
 * showPopup hides every shown popup before showing another. Two static helpers stand apart from
 * this instance state. One posts TouchAreaExpander runnables to a view's first two ancestors, and
 * the other passes a copy of the activity's window screenshot under the "background_blurred" key
 * that BlurBackgroundTask reads.
 */
package com.allevan.android.goevent.gcframework.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.gcframework.widget.GCPopup;

import java.util.TreeMap;

public final class PopupManager {

    /**
     * Posts a touch area adjustment for the view to each of its first two ancestors,
     * passing the view's offset accumulated up to that ancestor.
     *
     * @param view The touch area to expand ancestor offsets on.
     */
    public static void dispatchAncestorOffsets(final View view) {
        if (view != null) {
            int offsetX = 0;
            int offsetY = 0;

            final View child[] = new View[] { view };

            // Stops after two ancestors or at the first parent that is not a View, such as the
            // view root. Example: a view at left 5 inside a parent at left 10 posts offset 5 with
            // the parent and 15 with the grandparent.
            for (int i = 0; i < 2 && child[0].getParent() != null && child[0].getParent() instanceof View; ++i) {
                final View parent = (View) child[0].getParent();
                offsetX += child[0].getLeft();
                offsetY += child[0].getTop();

                // Posted instead of run now, so it executes later on the UI thread with the
                // offsets captured here.
                child[0].post(new TouchAreaExpander(view, offsetX, offsetY, parent));
                child[0] = parent;
            }
        }
    }

    public static void cacheBlurredBackground(final Activity activity) {

        // Same API guard as the blur in BlurBackgroundTask, so on older versions nothing is cached
        // and the task falls back to black.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            final View activityDecorView = activity.getWindow().getDecorView();

            activityDecorView.setDrawingCacheEnabled(true);
            activityDecorView.buildDrawingCache();

            final Bitmap screenshot = activityDecorView.getDrawingCache();

            if (screenshot != null) {
                // Mutable copy, since the drawing-cache bitmap is recycled right after.
                Bitmap screenshotBlurred = screenshot.copy(screenshot.getConfig(), true);

                final greendroid.app.b im = android.support.v4.content.a_2.getImageCache$26117293(activity.getWindow().getContext().getApplicationContext());
                im.a("background_blurred", screenshotBlurred);
                screenshot.recycle();
            }

            activityDecorView.setDrawingCacheEnabled(false);
        }
    }

    private ViewGroup container;
    private TreeMap<Integer, GCPopup> popups;

    public PopupManager(ViewGroup container) {
        // The map is created before the check, and a null container throws
        // IllegalArgumentException.
        this.popups = new TreeMap<Integer, GCPopup>();

        if (container == null) {
            throw new IllegalArgumentException("popup container is null");
        }

        this.container = container;
    }

    /**
     * Duplicate ids throw; each popup starts GONE in the container and is given its id.
     */
    public final void addPopup(GCPopup popup, int contentId) {
        if (popups.containsKey(contentId)) {
            throw new RuntimeException("Trying to manage a popup with duplicate id");
        }

        popups.put(contentId, popup);
        container.addView(popup);

        popup.setVisibility(View.GONE);
        popup.setContentId(contentId);
    }

    /**
     * Toggles: a shown popup is dismissed with true; otherwise every shown popup is dismissed with
     * false before this one shows. Unknown ids throw.
     */
    public final void showPopup(int contentId, int clickedViewId) {
        if (!popups.containsKey(contentId)) {
            throw new RuntimeException("Popup id not found");
        }

        GCPopup popup = popups.get(contentId);

        if (popup.isPopupShown()) {
            popup.dismiss(true);
        } else {
            hideVisiblePopups();

            popup.show(clickedViewId);
        }
    }

    /**
     * Reports whether anything was dismissed; popups are visited in ascending id order.
     */
    public final boolean hideVisiblePopups() {
        boolean wasShowingPopup = false;

        for (GCPopup popup : popups.values()) {
            if (popup.isPopupShown()) {
                popup.dismiss(false);
                wasShowingPopup = true;
            }
        }

        return wasShowingPopup;
    }

    /**
     * Unknown ids give false instead of throwing.
     */
    public final boolean isPopupVisible(int contentId) {
        GCPopup popup = popups.get(contentId);
        return popup != null && popup.isPopupShown();
    }

    /**
     * Null for an unknown id.
     */
    public final GCPopup getPopup(int contentId) {
        return popups.get(contentId);
    }
}
