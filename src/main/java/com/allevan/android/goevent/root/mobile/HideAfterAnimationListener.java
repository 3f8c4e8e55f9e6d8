/*
 * Removes the activity's favorite star view from the layout once the animation this listener is
 * attached to ends.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;
import android.view.animation.Animation;

import com.allevan.android.goevent.gcframework.view.animation.AnimationAdapter;

final class HideAfterAnimationListener extends AnimationAdapter {

    private GOMainMobileActivity activity;

    HideAfterAnimationListener(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {

        // GONE rather than INVISIBLE, so the star no longer takes up layout space.
        activity.favoriteStarView.setVisibility(View.GONE);
    }
}
