/*
 * Fetches the tweet feed over HTTP and reports progress to an optional ResultReceiver passed in
 * the intent. A configured user id selects the user feed URL, and otherwise the configured search
 * term is used. TwitterFeedParser parses the response body and writes the rows. The receiver gets
 * one code before the request, then either the new-item count or an error description, and
 * analytics records both kinds of failure.
 */
package com.allevan.android.goevent.modules.base.social.twitter;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.allevan.android.goevent.gcframework.util.GCSyncService;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class TwitterService extends GCSyncService {
    private final static String TAG = TwitterService.class.getSimpleName();

    public TwitterService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

        // The receiver is optional, and each send below is guarded the same way.
        if (receiver != null) {
            receiver.send(48879, Bundle.EMPTY);
        }

        try {
            String userId = ConfigManager.getInstance(this).getString("twitter_user_id");
            String twitterUrl;

            // A non-empty user id takes priority over the search setting.
            if (!TextUtils.isEmpty(userId)) {
                twitterUrl = String.format(ServerUrls.twitterUserUrlFormat,
                        userId,
                        "YOUR_API_KEY");
            } else {
                // The term is URL-encoded as UTF-8 before formatting, so a search for #fest
                // becomes %23fest.
                String search = URLEncoder.encode(ConfigManager.getInstance(this).getString("twitter_search"), "UTF-8");

                if (TextUtils.isEmpty(search)) {
                    search = "";
                }

                twitterUrl = String.format(ServerUrls.twitterSearchUrlFormat,
                        search,
                        "YOUR_API_KEY");
            }

            HttpClient client = getHttpClient();

            HttpGet request = new HttpGet(twitterUrl);
            HttpResponse response = client.execute(request);

            final int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 sends the same error code the exception path uses, and the
            // body is not parsed.
            if (statusCode != HttpStatus.SC_OK) {
                Analytics.getInstance(this).trackException("Twitter Service - HTTP response - " + statusCode);
                if (receiver != null) {
                    final Bundle b = new Bundle();
                    b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + statusCode);
                    receiver.send(57005, b);
                }
            } else {
                InputStream content = response.getEntity().getContent();

                // The count is the number of rows bulkInsert reported. The bundle key matches the
                // one TwitterFeedFragment.onCreateLoader reads.
                int nbNewItems = new TwitterFeedParser().read(content, getContentResolver());
                if (receiver != null) {
                    final Bundle b = new Bundle();
                    b.putInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS", nbNewItems);
                    receiver.send(51966, b);
                }
            }
        } catch (final Throwable t) {
            // Network, parse and any other failure end here. The log line is written only when a
            // receiver exists, but analytics records the error either way.
            if (receiver != null) {
                Log.e(TAG, "An error occured while retrieving Twitter feed", t);
                final Bundle b = new Bundle();
                b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", t.toString());
                receiver.send(57005, b);
            }

            Analytics.getInstance(this).trackException("Twitter Service - error - " + t.getMessage());
        }
    }
}
