/*
 * Updates a WebFragment's stateful view from WebView page callbacks and hands every link the page
 * tries to follow to an external activity.
 */
package com.allevan.android.goevent.goframework.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.a_2;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.linkopingstadsfest.R;

public class ExternalUrlClient extends WebViewClient {

    private WebFragment fragment;

    protected ExternalUrlClient(final WebFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        // A callback can arrive after the fragment's view is gone, so each handler checks getView
        // first. When a page finishes, state 666 is set and the hidden web view is shown and
        // focused.
        if (fragment.getView() != null) {
            ((StatefulView) fragment.getView().findViewById(R.id.stateful_view)).setState(666);
            fragment.getView().findViewById(R.id.web_view).setVisibility(View.VISIBLE);
            fragment.getView().findViewById(R.id.web_view).requestFocus();
        }
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // On an error the web view is hidden, state 668 is set, and this client is detached so the
        // view sends it no further callbacks.
        if (fragment.getView() != null) {
            ((StatefulView) fragment.getView().findViewById(R.id.stateful_view)).setState(668);
            fragment.getView().findViewById(R.id.web_view).setVisibility(View.INVISIBLE);
            ((WebView) fragment.getView().findViewById(R.id.web_view)).setWebViewClient(null);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        try {
            final Intent intent = a_2.getUrlIntent(fragment.getActivity().getApplicationContext(), url);
            fragment.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // No activity can handle the URL.
        }
        // Returning true for every URL keeps the web view from navigating on its own. A URL that
        // no activity accepts is dropped.
        return true;
    }

}
