/*
 * Dismisses the popup given at construction, by calling dismiss(true), whenever a view using this
 * listener is clicked.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.view.View;

final class PopupClickListener implements View.OnClickListener {
    private GCPopup popup;

    PopupClickListener(GCPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dismiss(true);
    }
}
