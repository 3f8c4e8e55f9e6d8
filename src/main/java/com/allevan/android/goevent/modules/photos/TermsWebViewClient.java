/*
 * WebView client for the terms screen that updates the fragment's stateful view and WebView
 * visibility when the page loads or fails. Link handling is inherited from
 * ExternalLinkWebViewClient.
 */
package com.allevan.android.goevent.modules.photos;

import android.view.View;
import android.webkit.WebView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.util.ExternalLinkWebViewClient;
import com.allevan.android.linkopingstadsfest.R;

public final class TermsWebViewClient extends ExternalLinkWebViewClient {

    private TermsOfUseFragment fragment;

    protected TermsWebViewClient(TermsOfUseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Skips the update if the fragment's view has already been destroyed.
        if (fragment.getView() != null) {
            ((StatefulView) fragment.getView().findViewById(R.id.stateful_view)).setState(666);
            // The WebView is shown and focused only once the page has loaded.
            fragment.getView().findViewById(R.id.web_view).setVisibility(View.VISIBLE);
            fragment.getView().findViewById(R.id.web_view).requestFocus();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On an error, the client also detaches itself, so later callbacks from this WebView no
        // longer reach it.
        if (fragment.getView() != null) {
            ((StatefulView) fragment.getView().findViewById(R.id.stateful_view)).setState(668);
            fragment.getView().findViewById(R.id.web_view).setVisibility(View.GONE);
            ((WebView) fragment.getView().findViewById(R.id.web_view)).setWebViewClient(null);
        }
    }

}
