/*
 * Hides the popup with View.GONE once its animation ends, so the popup stays visible while the
 * animation plays and then leaves the layout.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.view.View;
import android.view.animation.Animation;

import com.allevan.android.goevent.gcframework.view.animation.AnimationListenerAdapter;

final class PopupAnimationListener extends AnimationListenerAdapter {

    private GCPopup popup;

    PopupAnimationListener(GCPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.popup.setVisibility(View.GONE);
    }
}
