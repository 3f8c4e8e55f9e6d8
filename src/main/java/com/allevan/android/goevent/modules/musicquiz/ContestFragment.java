/*
 * Form screen shown after a quiz, with a web client that fills in score placeholders.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.webkit.WebViewClient;

import com.allevan.android.goevent.modules.form.FormFragment;

import java.util.Locale;

public class ContestFragment extends FormFragment {
    @Override
    protected final WebViewClient createWebViewClient() {
        return new ScoreWebViewClient(this);
    }

    @Override
    public final String getMetricsViewName() {
        // A TYPE argument of audioquiz gives /game/audioquiz/contest, and a fragment with no
        // arguments at all gives NO_ANALYTICS.
        return this.getArguments() == null?"NO_ANALYTICS":String.format(Locale.US, "/game/%s/contest", new Object[]{this.getArguments().getString("com.allevan.android.goevent.fragment.TYPE")});
    }
}
