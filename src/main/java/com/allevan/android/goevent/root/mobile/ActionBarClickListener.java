/*
 * Routes taps on the main activity's action bar: the right-menu button opens the sliding menu's
 * secondary menu, and the radio button opens the audio player popup.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;

import com.allevan.android.linkopingstadsfest.R;

final class ActionBarClickListener implements View.OnClickListener {

    private GOMainMobileActivity activity;

    ActionBarClickListener(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {

            case R.id.action_bar_right_menu:
                activity.getSlidingMenu().showSecondaryMenu();
                break;

            case R.id.action_bar_app_radio:
                // The popup's anchor is the left edge of the icon's parent frame plus half the
                // icon's width, e.g. frame left 200 and icon width 48 give 224.
                View iconFrame = (View) v.getParent();
                activity.popupManager.showPopup(R.id.popup_audio_player, iconFrame.getLeft()+v.getWidth()/2);
                break;
        }
    }
}
