/*
 * Keeps Instagram links in the embedded page and passes all other URLs to ExternalUrlClient.
 */
package com.allevan.android.goevent.modules.base.social.instagram;

import android.webkit.WebView;

import com.allevan.android.goevent.goframework.web.ExternalUrlClient;

public final class InstagramWebViewClient extends ExternalUrlClient {

    protected InstagramWebViewClient(InstagramPageFragment parent) {
        super(parent);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Either substring anywhere in the URL is enough. Returning false makes the WebView load
        // the link itself instead of handing it on.
        if (url.contains("instagram.com")
                || url.contains("statigr.am"))
            return false;

        return super.shouldOverrideUrlLoading(view, url);
    }
}
