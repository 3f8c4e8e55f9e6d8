/*
 * Shows tutorial overlays over an activity's content and hides them on click. showTutorial checks
 * a per-type flag in the goevent preferences, then inflates and populates a frame, registers it in
 * tutorialOverlays and fades it in. TutorialClickListener then calls hideTutorial, which drops the
 * entry, writes the flag when the overlay asks for it and fades the frame out. At most one overlay
 * per type is tracked at a time.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.util.LayoutUtils;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.linkopingstadsfest.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TutorialManager implements ContextAware {

    private static TutorialManager instance;

    private Context context;

    /**
     * Overlays currently shown, one per type; hideTutorial removes entries and a repeated show
     * replaces them.
     */
    private Map<TutorialType, TutorialOverlay> tutorialOverlays;

    private TutorialManager(Context context) {
        super();
        this.context = context.getApplicationContext();

        tutorialOverlays = new HashMap<>();
    }

    public static TutorialManager getInstance(Context context) {
        if (instance == null) {
            instance = new TutorialManager(context);
        }
        return instance;
    }

    public final ViewGroup showTutorial(LayoutInflater layoutInflater, TutorialType tutorialType,
                                        View decorView, int orientation) {
        return showTutorial(layoutInflater, tutorialType, decorView, orientation, false);
    }

    public final ViewGroup showTutorial(LayoutInflater layoutInflater, TutorialType tutorialType,
                                        View decorView, int orientation, boolean forceShow) {

        // A forced show skips the preference check; otherwise the tutorial shows only until its
        // displayed flag has been written.
        boolean showTutorial = forceShow;

        if (!showTutorial) {
            SharedPreferences prefs = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
            showTutorial = !prefs.getBoolean(PreferenceKeys.getTutorialDisplayedKey(tutorialType), false);
        }

        FrameLayout frame = null;

        if (showTutorial) {
            // The null check applies only when a tutorial will be shown; a type already seen
            // returns null without touching decorView.
            if (decorView == null) {
                throw new IllegalArgumentException("DecorView cannot be null");
            }

            ViewGroup container = LayoutUtils.getContentContainer(decorView, context);
            // Inflating against the container with attachToRoot false gives the frame the
            // container's layout params; it is added later, once its tag and listener are set.
            frame = (FrameLayout) layoutInflater.inflate(R.layout.go_tutorial, container, false);

            frame.setBackgroundColor(
                    ColorManager.getInstance(context).getColor("tutorial_background")
            );

            ImageView img = (ImageView) frame.findViewById(R.id.tutorial_dismiss);
            img.setImageDrawable(getDismissDrawable(context, "tutorial_dismiss_%d"));

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // in landscape, every tutorial type uses the default landscape presentation
                TutorialType.LANDSCAPE.populate(context, frame);

            } else {
                tutorialType.populate(context, frame);
            }

            // the dismissal is only remembered for non-forced tutorials shown outside landscape
            TutorialOverlay tutorial = new TutorialOverlay(
                    context, !forceShow && orientation != Configuration.ORIENTATION_LANDSCAPE, tutorialType, frame
            );

            // A second show for the same type replaces the tracked overlay, and the earlier frame
            // is removed from its container.
            TutorialOverlay previous = tutorialOverlays.put(tutorialType, tutorial);
            if (previous != null && previous.getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) previous.getView().getParent()).removeView(previous.getView());
            }

            // The tag carries the type to TutorialClickListener, which needs it to know what to
            // hide.
            frame.setTag(tutorialType);
            frame.setPadding(0, LayoutUtils.getTopPadding(context), 0, 0);
            frame.setOnClickListener(new TutorialClickListener(this));

            container.addView(frame);

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            frame.setVisibility(View.VISIBLE);
            frame.startAnimation(anim);
        }

        return frame;
    }

    /**
     * Builds the design drawable name by formatting the pattern with the selected language index,
     * so index 2 turns tutorial_dismiss_%d into tutorial_dismiss_2.
     */
    static Drawable getDismissDrawable(Context context, String drawableNamePattern) {
        return ImageLoader.getInstance(context).getDesignDrawable(
                String.format(Locale.US, drawableNamePattern,
                        LanguageManager.getInstance(context).getSelectedIndex())
        );
    }

    public final void hideTutorial(TutorialType tutorialType) {
        // Removing the entry first makes a second call for the same type do nothing.
        TutorialOverlay overlay = tutorialOverlays.remove(tutorialType);

        if (overlay != null) {
            overlay.getView().setOnClickListener(null);
            // Only overlays created with persistence on record the flag, so forced and landscape
            // tutorials show again next time.
            if (overlay != null && overlay.shouldPersistDismissal()) {
                overlay.getContext().getSharedPreferences("goevent", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean(PreferenceKeys.getTutorialDisplayedKey(overlay.getTutorialType()), true)
                        .commit();
            }

            Animation anim = AnimationUtils.loadAnimation(overlay.getContext(), R.anim.fade_out);
            overlay.getView().setVisibility(View.GONE);
            overlay.getView().startAnimation(anim);
        }
    }

    @Override
    public final void onAttach(Context context) {
    }
}
