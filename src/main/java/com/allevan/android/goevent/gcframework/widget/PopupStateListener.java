/*
 * Callbacks for a popup becoming hidden or becoming shown.
 */
package com.allevan.android.goevent.gcframework.widget;

public interface PopupStateListener {
    void onHide();

    void onShow();
}
