/*
 * Caches the quiz screen's views so they are looked up once and then reached by field. The arrays
 * for answer labels, containers, images and album images each hold four slots. One index addresses
 * the same answer across all four arrays.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;

import greendroid.widget.AsyncImageView;

final class QuizViewHolder {
    public TextView[] answerLabels = new TextView[4];
    public LinearLayout[] answerContainers;
    public ImageView[] answerImages;
    public FrameLayout answersContainer;
    public FrameLayout questionContainer;
    public CountDownProgressView countDownView;
    public StatefulView stateView;
    public TextView hintText;
    public TextView questionText;
    public View rootView;
    public FrameLayout resultContainer;
    public TextView titleText;
    public TextView scoreText;
    public TextView bestScoreText;
    public View loadingView;
    public ProgressBar progressBar;
    public Button skipButton;
    public AsyncImageView[] albumImages = new AsyncImageView[4];

    QuizViewHolder() {
        this.answerContainers = new LinearLayout[4];
        this.answerImages = new ImageView[4];
    }

    /**
     * The byte argument is unused, and this constructor only delegates.
     */
    QuizViewHolder(byte unused) {
        this();
    }
}
