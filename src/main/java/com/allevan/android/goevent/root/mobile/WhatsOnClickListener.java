/*
 * Opens the whats-on popup anchored at the horizontal center of the tapped view, e.g. left 100 and
 * width 60 give 130.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;

import com.allevan.android.linkopingstadsfest.R;

final class WhatsOnClickListener implements View.OnClickListener {

    private GOMainMobileActivity activity;

    WhatsOnClickListener(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        activity.popupManager.showPopup(R.id.popup_whatson, v.getLeft()+v.getWidth()/2);
    }
}
