/*
 * A composite button that inflates an image, a progress bar and a progress circle into itself and
 * switches between play, pause, stop and a loading look through setState. The three icon setters
 * only store drawables, which setState reads when it runs, so an icon must be set before the state
 * that shows it. setProgress and getProgressCircle drive the circle only; setState just resets it
 * to 0 when entering the loading case.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.allevan.android.goevent.gcframework.widget.ProgressCircleView;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

/**
 * This widget displays an audio player button that embeds a progression indicator and an integrated play/pause/stop button.
 */
public class AudioPlayerButton extends FrameLayout {
    private ImageView buttonImage;
    private ProgressBar progressBar;
    private ProgressCircleView progressCircle;

    private Drawable playIcon;
    private Drawable pauseIcon;
    private Drawable stopIcon;
    /**
     * Last applied state value; it starts at 0, so the first setState with any 1-based state runs
     * the switch, while setState(0) returns at once.
     */
    private int state;

    public AudioPlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentDescription(TextManager.getInstance(context).getText(50401));
        LayoutInflater.from(getContext()).inflate(R.layout.audioplayer_button, this);

        buttonImage = (ImageView) findViewById(R.id.widget_player_button);
        progressBar = (ProgressBar) findViewById(R.id.widget_player_progress_bar);
        progressCircle = (ProgressCircleView) findViewById(R.id.widget_player_progress_circle);

    }

    public final void setPlayIcon(Drawable playIcon) {
        this.playIcon = playIcon;
    }

    public final void setPauseIcon(Drawable pauseIcon) {
        this.pauseIcon = pauseIcon;
    }

    public final void setStopIcon(Drawable stopIcon) {
        this.stopIcon = stopIcon;
    }

    public final ProgressCircleView getProgressCircle() {
        return progressCircle;
    }

    public final void setProgress(int progress) {
        this.progressCircle.setProgress(progress);
    }

    public final void setState(int state) {
        // don't handle state changes if it did not change
        if (this.state == state) {
            return;
        }

        // states are 1-based and are resolved to their case through the state map
        switch (AudioPlayerStateMap.cases[state - 1]) {
            case 3:
                this.setClickable(true);
                this.buttonImage.setImageDrawable(null);
                // Setting null first makes ImageView apply the icon even when the same Drawable
                // instance is already set, since setImageDrawable skips an identical drawable.
                this.buttonImage.setImageDrawable(this.pauseIcon);
                this.buttonImage.setVisibility(VISIBLE);
                this.progressBar.setVisibility(INVISIBLE);
                break;
            case 2:
                // Loading look: progress restarts at 0 and the button takes no clicks while the
                // image is hidden and the progress bar is visible.
                this.setProgress(0);
                this.setClickable(false);
                this.buttonImage.setImageDrawable(null);
                this.buttonImage.setVisibility(INVISIBLE);
                this.progressBar.setVisibility(VISIBLE);
                break;
            case 1:
                this.setClickable(true);
                this.buttonImage.setImageDrawable(null);
                this.buttonImage.setImageDrawable(this.playIcon);
                this.progressBar.setVisibility(INVISIBLE);
                this.buttonImage.setVisibility(VISIBLE);
                break;
            default:
                this.setClickable(true);
                this.buttonImage.setImageDrawable(null);
                this.buttonImage.setImageDrawable(this.stopIcon);
                this.buttonImage.setVisibility(VISIBLE);
                this.progressBar.setVisibility(INVISIBLE);
                break;
        }
        // Recorded only after the views change, so the early return above compares against the
        // state actually on screen.
        this.state = state;
    }
}
