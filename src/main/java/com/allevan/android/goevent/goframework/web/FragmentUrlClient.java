/*
 * Keeps links that start with the fragment's own URL inside the web view and passes every other
 * URL to ExternalUrlClient.
 */
package com.allevan.android.goevent.goframework.web;

import android.webkit.WebView;

public final class FragmentUrlClient extends ExternalUrlClient {

    /**
     * Kept here because the parent's field is private.
     */
    private WebFragment fragment;

    public FragmentUrlClient(final WebFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (url != null && url.startsWith(fragment.getUrl())) {
            return false;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
