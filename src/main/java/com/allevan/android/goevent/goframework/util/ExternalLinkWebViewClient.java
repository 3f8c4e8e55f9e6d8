package com.allevan.android.goevent.goframework.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web pages in the view and opens every other link (mail, phone, store, app links) in the
 * app that handles it.
 */
public class ExternalLinkWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false keeps http and https pages in the WebView.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.e(ExternalLinkWebViewClient.class.getSimpleName(), "No app for " + url);
		}
		// True even when no app took the link, so the WebView never tries to load it.
		return true;
	}
}
