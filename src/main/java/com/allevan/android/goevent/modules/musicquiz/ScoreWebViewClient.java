/*
 * Once each contest page finishes loading, runs JavaScript that replaces every __SCORE__ and
 * __BEST_SCORE__ token in the body with the scores from the fragment arguments.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.webkit.WebView;

import com.allevan.android.goevent.goframework.web.PageStateClient;

import java.util.Locale;

public final class ScoreWebViewClient extends PageStateClient {
    private ContestFragment fragment;

    public ScoreWebViewClient(ContestFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // With a score of 42, each __SCORE__ becomes 42. The best-score token is untouched by this
        // pass because only one underscore comes before its SCORE.
        view.loadUrl(String.format(Locale.US, "javascript:(function() { document.body.innerHTML = document.body.innerHTML.replace(/%s/g, '%d'); })()", new Object[]{"__SCORE__", Integer.valueOf(this.fragment.getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_SCORE"))}));
        view.loadUrl(String.format(Locale.US, "javascript:(function() { document.body.innerHTML = document.body.innerHTML.replace(/%s/g, '%d'); })()", new Object[]{"__BEST_SCORE__", Integer.valueOf(this.fragment.getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_BEST_SCORE"))}));
    }
}
