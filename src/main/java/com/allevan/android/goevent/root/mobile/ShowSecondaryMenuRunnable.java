/*
 * Opens the right sliding menu and gives its list a fade-in layout animation;
 * ListAnimationEndListener removes that animation when it ends and may show the favorites dialog.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.allevan.android.linkopingstadsfest.R;

import de.timroes.android.listview.EnhancedListView;

final class ShowSecondaryMenuRunnable implements Runnable {

    private GOMainMobileActivity activity;

    ShowSecondaryMenuRunnable(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {

        // Without a right menu fragment nothing happens, not even opening the menu.
        if (activity.rightMenu != null) {

            activity.getSlidingMenu().showSecondaryMenu();

            RightMenuFragment fragment = activity.rightMenu;

            Animation fadeIn = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
            LayoutAnimationController layoutAnimation = new LayoutAnimationController(fadeIn);

            // Until the fragment has a view, the menu still opens but without the fade-in or the
            // end-of-animation dialog.
            if (fragment.getView() != null) {

                // The list is found by android.R.id.list and cast to EnhancedListView.
                EnhancedListView list = (EnhancedListView) fragment.getView().findViewById(android.R.id.list);
                list.setLayoutAnimation(layoutAnimation);
                list.setLayoutAnimationListener(new ListAnimationEndListener(fragment, list));

            }
        }
    }
}
