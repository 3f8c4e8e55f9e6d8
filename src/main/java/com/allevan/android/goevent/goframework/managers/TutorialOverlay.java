/*
 * Immutable record of one shown tutorial, holding the context, its type, the inflated frame and
 * whether its dismissal should be remembered; showTutorial creates it and hideTutorial reads it.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.view.View;

final class TutorialOverlay {

    private Context context;

    /**
     * When true, hideTutorial writes the type's displayed flag to the goevent preferences.
     */
    private boolean persistDismissal;

    private TutorialType tutorialType;

    private View view;

    public TutorialOverlay(Context context, boolean persistDismissal, TutorialType tutorialType,
                           View view) {

        super();
        this.context = context;
        this.persistDismissal = persistDismissal;
        this.tutorialType = tutorialType;
        this.view = view;
    }

    public final Context getContext() {
        return context;
    }

    public final TutorialType getTutorialType() {
        return tutorialType;
    }

    public final boolean shouldPersistDismissal() {
        return persistDismissal;
    }

    public final View getView() {
        return view;
    }
}
