/*
 * Keeps Facebook links inside the embedded page and hands every other link to ExternalUrlClient.
 */
package com.allevan.android.goevent.modules.base.social.facebook;

import android.webkit.WebView;

import com.allevan.android.goevent.goframework.web.ExternalUrlClient;

public final class FacebookWebViewClient extends ExternalUrlClient {

    protected FacebookWebViewClient(FacebookPageFragment parent) {
        super(parent);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself, and the match is a plain substring
        // anywhere in the URL.
        if (url.contains("facebook.com"))
            return false;

        return super.shouldOverrideUrlLoading(view, url);
    }
}
