/*
 * Click handler set on each tutorial frame: it reads the TutorialType stored in the clicked view's
 * tag and asks TutorialManager to hide that tutorial, ignoring views with no tag.
 */
package com.allevan.android.goevent.goframework.managers;

import android.view.View;

final class TutorialClickListener implements View.OnClickListener {

    private TutorialManager tutorialManager;

    TutorialClickListener(TutorialManager tutorialManager) {
        super();
        this.tutorialManager = tutorialManager;
    }

    @Override
    public final void onClick(View v) {

        TutorialType tutorialType = (TutorialType) v.getTag();
        if (tutorialType != null) {
            tutorialManager.hideTutorial(tutorialType);
        }
    }
}
