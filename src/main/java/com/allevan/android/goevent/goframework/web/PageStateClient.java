/*
 * Updates a WebFragment's stateful view from page load callbacks in the same way as
 * ExternalUrlClient, but inherits its link handling from ExternalLinkWebViewClient. WebFragment
 * uses it for HTML content.
 */
package com.allevan.android.goevent.goframework.web;

import android.view.View;
import android.webkit.WebView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.util.ExternalLinkWebViewClient;
import com.allevan.android.linkopingstadsfest.R;

public class PageStateClient extends ExternalLinkWebViewClient {

    private WebFragment fragment;

    public PageStateClient(final WebFragment wf) {
        super();
        this.fragment = wf;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        // Skipped when the fragment's view is gone. Otherwise state 666 is set and the web view is
        // shown and focused.
        if (fragment.getView() != null) {
            ((StatefulView) fragment.getView().findViewById(R.id.stateful_view)).setState(666);
            fragment.getView().findViewById(R.id.web_view).setVisibility(View.VISIBLE);
            fragment.getView().findViewById(R.id.web_view).requestFocus();
        }
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // On an error the web view is hidden, state 668 is set and this client is removed from the
        // web view.
        if (fragment.getView() != null) {
            ((StatefulView) fragment.getView().findViewById(R.id.stateful_view)).setState(668);
            fragment.getView().findViewById(R.id.web_view).setVisibility(View.INVISIBLE);
            ((WebView) fragment.getView().findViewById(R.id.web_view)).setWebViewClient(null);
        }
    }
}
