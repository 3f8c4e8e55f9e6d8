/*
 * Runs when the right menu list's fade-in layout animation ends: it detaches the animation and
 * this listener from the list, then, if a reminder offset is set, shows a dialog with the
 * fragment's favorites text and one button.
 */
package com.allevan.android.goevent.root.mobile;

import android.app.AlertDialog;
import android.view.animation.Animation;

import com.allevan.android.goevent.goframework.managers.AlarmScheduler;
import com.allevan.android.goevent.goframework.managers.TextManager;

import de.timroes.android.listview.EnhancedListView;

final class ListAnimationEndListener implements Animation.AnimationListener {

    private RightMenuFragment fragment;
    private EnhancedListView listView;

    ListAnimationEndListener(RightMenuFragment fragment, EnhancedListView listView) {

        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public final void onAnimationStart(Animation animation) { }

    @Override
    public final void onAnimationRepeat(Animation animation) { }

    @Override
    public final void onAnimationEnd(Animation animation) {

        // Clearing both the listener and the animation makes this one-shot: later layout passes of
        // the list don't replay the fade-in or call back here.
        listView.setLayoutAnimationListener(null);
        listView.setLayoutAnimation(null);

        AlarmScheduler.getInstance(fragment.getActivity().getApplicationContext());

        // Only a positive reminder offset shows the dialog; zero or less leaves the list without
        // it.
        if (AlarmScheduler.getInstance(fragment.getActivity().getApplicationContext()).getReminderOffset() > 0L) {
            AlertDialog.Builder popupBuilder = new AlertDialog.Builder(fragment.getActivity());

            // The button label is text 100 and its listener is null, so tapping it only closes the
            // dialog.
            popupBuilder.setMessage(fragment.getFavoritesText())
                        .setPositiveButton(TextManager.getInstance(fragment.getActivity()).getText(100), null);

            popupBuilder.create().show();
        }
    }
}
