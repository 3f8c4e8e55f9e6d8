package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.goframework.managers.Analytics;

import java.util.Locale;

/**
 * Sends every navigation from the page to an outside activity, after logging a playlist screen
 * view.
 */
final class SpotifyWebViewClient extends WebViewClient {

    private SpotifyFragment fragment;

    SpotifyWebViewClient(SpotifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The view is logged on every link tap, including the logo link and the empty-URL case.
        Analytics.getInstance(fragment.getActivity().getApplicationContext()).trackScreen(
                String.format(
                        Locale.US,
                        "/media/player/playlist/%s",
                        "spotify"));

        // An empty URL still builds the intent, and nothing is started when no activity can handle
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed activity handles this URL.
        }
        // Returning true keeps the WebView itself from ever loading the tapped URL.
        return true;
    }
}
