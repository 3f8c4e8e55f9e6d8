/*
 * Parses a JSON feed response and stores its tweets through the content provider in one bulk
 * insert. Each element of the results array whose text is non-empty becomes one row, and elements
 * with empty text are skipped. The returned insert count is what TwitterService reports as the
 * number of new items.
 */
package com.allevan.android.goevent.modules.base.social.twitter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.support.v4.content.a_2;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.ContentStreamReader;
import com.allevan.android.goevent.gcframework.util.WrappedIOException;
import com.allevan.android.goevent.goframework.provider.Tweets;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterFeedParser extends ContentStreamReader {
    private final String logTag = TwitterFeedParser.class.getSimpleName();

    /**
     * Locale.US keeps English day and month names parseable on devices with another default
     * language.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy",
            Locale.US);

    @Override
    public final int read(InputStream is, ContentResolver cr)
            throws WrappedIOException {
        LinkedList<ContentValues> cvList = new LinkedList<ContentValues>();

        try {
            // The whole stream is read into one string before JSON parsing.
            String str = a_2.fromInputStream(is);
            JSONObject ob = new JSONObject(str);
            JSONArray tweets = ob.getJSONArray("results");
            int size = tweets.length();

            for (int i = 0; i < size; ++i) {
                JSONObject tweet = tweets.getJSONObject(i);
                String text = tweet.getString("text");
                if (!TextUtils.isEmpty(text)) {
                    ContentValues cv = new ContentValues();
                    // A missing key makes getLong or getString throw JSONException, which aborts
                    // the whole response. The insert runs only after the loop, so nothing from the
                    // response is stored.
                    cv.put("user_id", tweet.getLong("user_id"));
                    cv.put("user_name", tweet.getString("user"));
                    cv.put("_id", tweet.getLong("id"));
                    // Html.fromHtml turns escaped entities in the tweet text into plain
                    // characters.
                    cv.put("text", Html.fromHtml(text).toString());
                    cv.put("profile_image_url", tweet.getString("user_image_url"));
                    try {
                        cv.put("created_at", SqliteUtils.formatDateTime(dateFormat.parse(tweet.getString("created_at"))));
                    } catch (ParseException e) {
                        Log.e(logTag, "Unable to parse twitter date! - Gomanager API changed?", e);
                    }

                    cvList.add(cv);
                }
            }
        } catch (JSONException e) {
            throw new WrappedIOException("Unable to parse JSON stream", e);
        }

        return cr.bulkInsert(Tweets.CONTENT_URI, cvList.toArray(new ContentValues[]{}));
    }
}
