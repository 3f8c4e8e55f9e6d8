/*
 * Handles two intent actions and reports progress to the ResultReceiver carried in each intent.
 * FETCH_FB_LIKES posts the session access token to the likes endpoint and returns the parsed like
 * names with code 1. FETCH_RECOMMENDATIONS posts a JSON body of likes and favourite artist ids and
 * sends code 3 on HTTP 200. It then replaces the stored recommendations and their origins, records
 * in shared preferences when any exist, and sends code 2. Any exception in either request is
 * logged and reported as code 0.
 */
package com.allevan.android.goevent.modules.recommender;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.facebook.Session;
import com.allevan.android.goevent.goframework.GOAccountService;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.provider.RecommendationOrigins;
import com.allevan.android.goevent.goframework.provider.Recommendations;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicRecommenderService extends GOAccountService {

    private static final String LOG_TAG = MusicRecommenderService.class.getSimpleName();

    /**
     * Set again from each intent's USE_FACEBOOK extra at the start of onHandleIntent; it decides
     * whether the per-user recommendations URL is used.
     */
    private boolean useFacebook;

    public MusicRecommenderService() {
        super(LOG_TAG);
        useFacebook = false;
    }

    /**
     * Reads the receiver and the USE_FACEBOOK flag, optionally syncs the session, then runs the
     * branch for the intent's action.
     */
    @Override
    protected void onHandleIntent(final Intent i) {
        final ResultReceiver receiver = (ResultReceiver) i.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");
        // Intents without a receiver are ignored entirely, since no result could be reported.
        if (receiver != null) {
            useFacebook = i.getBooleanExtra("com.allevan.android.goevent.extra.USE_FACEBOOK", false);
            // When likes are requested and a session is open, the session is synced first through
            // the inherited syncFacebookSession.
            if (useFacebook) {
                final Session session = Session.getActiveSession();

                if (session != null && session.isOpened()) {
                    syncFacebookSession();
                }
            }

            // getAction() must not be null here; actions other than the two below get no reply.
            if (i.getAction().equals("com.allevan.android.goevent.action.FETCH_FB_LIKES")) {
                final AccountManager accountManager = AccountManager.getInstance(this);
                // Without a positive upid no request is made and nothing is sent, so the fragment
                // keeps waiting until its eight-second timeout.
                if (accountManager.getUpid() > 0) {
                    try { //FETCH USER DATA
                        final HttpPost post = new HttpPost(String.format(
                                Locale.US, ServerUrls.likesUrlFormat,
                                accountManager.getUpid())
                        );

                        final List<NameValuePair> nvps = new ArrayList<NameValuePair>(3);
                        addAuthParams(nvps);
                        // The data parameter is a JSON object that wraps the access token under
                        // facebook_user.
                        nvps.add(new BasicNameValuePair(
                                "data",
                                String.format(Locale.US, "{\"facebook_user\":{\"access_token\":\"%s\"}}", Session.getActiveSession().getAccessToken())
                        ));

                        post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

                        final HttpResponse response = getHttpClient().execute(post);
                        final int status = response.getStatusLine().getStatusCode();

                        // A non-200 status is turned into an exception so that the catch below
                        // reports code 0.
                        if (status != HttpStatus.SC_OK) {
                            throw new RuntimeException("Http error " + status + " " + response.getStatusLine().getReasonPhrase());
                        }
                        final String json;
                        json = android.support.v4.content.a_2.fromInputStream(response.getEntity().getContent());

                        final String[] likes = parseFacebookLikes(json);
                        final Bundle data = new Bundle();
                        data.putStringArray("com.allevan.android.goevent.result.LIKES", likes);
                        // Code 1 with the like names; the fragment appends them to its compared
                        // names and may then start the recommendation request.
                        receiver.send(1, data);

                    } catch (Exception e) {
                        // Failed with an exception.
                        Log.e(LOG_TAG, "Error while fetching likes", e);

                        // Code 0 makes the fragment clear its stored results flag and show the
                        // results screen with the error flag.
                        receiver.send(0, null);
                    }
                }
            } else if (i.getAction().equals("com.allevan.android.goevent.action.FETCH_RECOMMENDATIONS")) {
                // Missing extras leave null, which buildRequestBody treats the same as empty
                // arrays.
                String[] likes = null;
                if (i.hasExtra("com.allevan.android.goevent.extra.LIKES")) {
                    likes = i.getStringArrayExtra("com.allevan.android.goevent.extra.LIKES");
                }

                String[] favoriteIds = null;
                if (i.hasExtra("com.allevan.android.goevent.extra.FAVORITES")) {
                    favoriteIds = i.getStringArrayExtra("com.allevan.android.goevent.extra.FAVORITES");
                }

                final AccountManager accountManager = AccountManager.getInstance(this);
                final int upid = accountManager.getUpid();

                final String url;
                // The per-user URL is used only when likes were requested and the user id is
                // known; every other request goes to the general endpoint.
                if (useFacebook && upid > 0) {
                    url = String.format(Locale.US, ServerUrls.recommendationsUserUrlFormat, upid);
                } else {
                    url = ServerUrls.recommendationsUrl;
                }

                try {
                    final HttpPost post = new HttpPost(url);

                    final List<NameValuePair> nvps = new ArrayList<NameValuePair>(3);
                    addAuthParams(nvps);
                    nvps.add(new BasicNameValuePair(
                            "data", buildRequestBody(likes, favoriteIds)
                    ));

                    post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

                    final HttpResponse response = getHttpClient().execute(post);
                    final int status = response.getStatusLine().getStatusCode();

                    if (status != HttpStatus.SC_OK) {
                        throw new RuntimeException("Http error " + status + " " + response.getStatusLine().getReasonPhrase());
                    }

                    // Sent before parsing so the fragment cancels its timeout while the response
                    // is saved. A later failure still sends code 0 after this.
                    receiver.send(3, null);

                    final String json;
                    json = android.support.v4.content.a_2.fromInputStream(response.getEntity().getContent());
                    final int entries = saveRecommendations(json);
                    // The flag is only ever set to true here; an empty result leaves the stored
                    // value as it was.
                    if (entries > 0) {
                        getSharedPreferences("goevent", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(
                                        PreferenceKeys.getMusicRecommenderResultsKey(),
                                        true
                                ).commit();
                    }
                    // Completion: the fragment opens the results screen without the error flag.
                    receiver.send(2, null);
                } catch (Exception e) {
                    // Failed with an exception.
                    Log.e(LOG_TAG, "Error while fetching recommendations", e);

                    receiver.send(0, null);
                }
            }
        }
    }

    /**
     * Expects an object with a facebook_likes array of objects that each have a name, and returns
     * the names in order. An empty array gives an empty result. A missing key throws
     * JSONException, which the caller reports as code 0.
     */
    private static String[] parseFacebookLikes(final String json) throws JSONException {
        final JSONObject data = new JSONObject(json);
        final JSONArray likesArray = data.getJSONArray("facebook_likes");

        final int count = likesArray.length();
        final String like[] = new String[count];
        JSONObject jLike;

        for (int i = 0; i < count; i++) {
            jLike = likesArray.getJSONObject(i);
            like[i] = jLike.getString("name");
        }

        return like;
    }

    /**
     * Builds the JSON by hand. Like names are escaped with JSONObject.quote, but favourite ids are
     * written raw, so they must be numeric strings. For example, likes ["X"] and favorites
     * ["5","9"] give
     * {"facebook_likes":[{"name":"X"}],"favorites":[{"type":2,"id":5},{"type":2,"id":9}]}. With
     * neither, the result is {"favorites":[]}.
     */
    private static String buildRequestBody(final String[] likes, final String[] favorites) {
        //{"facebook_likes":[{"name":"..."},...],"favorites":[{"type":2,"id":27}]}

        final StringBuilder builder = new StringBuilder();
        builder.append("{");

        if (likes != null && likes.length > 0) {
            builder.append("\"facebook_likes\":[");

            for (String like : likes) {
                builder.append(String.format(Locale.US, "{\"name\":%s}", JSONObject.quote(like)))
                        .append(",");
            }
            // Removes the comma after the last like; the length check above guarantees at least
            // one like was appended.
            builder.deleteCharAt(builder.length() - 1);

            // The comma here separates the likes array from the favorites key that always follows.
            builder.append("],");
        }

        builder.append("\"favorites\":[");
        if (favorites != null && favorites.length > 0) {
            for (String favorite : favorites) {
                builder.append(String.format(Locale.US, "{\"type\":%d,\"id\":%s}", 2, favorite))
                        .append(",");
            }
            // Same trailing-comma removal for favourites, again guarded by the non-empty check.
            builder.deleteCharAt(builder.length() - 1);
        }

        builder.append("]}");

        return builder.toString();
    }

    /**
     * Parses every recommendation and its origins into ContentValues first and only then replaces
     * the tables, so a JSON error during parsing leaves the stored rows unchanged. Returns the
     * number of recommendations parsed, which decides whether the results flag is set.
     */
    private int saveRecommendations(final String json) throws JSONException {
        final JSONObject data = new JSONObject(json);
        final JSONArray recommendations = data.getJSONArray("recommendations");
        final int count = recommendations.length();
        final List<ContentValues> recommendationValues = new ArrayList<ContentValues>(count);
        final List<ContentValues> recommendationOriginsValues = new ArrayList<ContentValues>();
        ContentValues values;
        JSONObject recommendation;
        JSONArray from;
        long recommendedId;
        int recommendedType;
        Cursor cursor;
        // Used only for the photo suffix lookups below.
        final SQLiteDatabase db = DatabaseManager.getInstance(this).getDatabase();

        for (int i = 0; i < count; i++) {
            values = new ContentValues();
            recommendation = recommendations.getJSONObject(i);
            recommendedId = recommendation.getLong("id");
            recommendedType = recommendation.getInt("type");

            //MAIN ELEMENT
            values.put("object_id", recommendedId);
            values.put("type", recommendedType);
            values.put("title", recommendation.getString("title"));
            values.put("score", recommendation.getDouble("score"));
            values.put("perfect_match", recommendation.getBoolean("perfect_match") ? 1 : 0);

            // The photo suffix is copied from the local Artists row with the same id; when no row
            // matches, photo_suffix is left out of the values.
            cursor = SqliteUtils.rawQuery(db, String.format(
                    Locale.US, "SELECT Artists.photo_suffix AS PhotoSuffix " +
                    "FROM Artists " +
                    "WHERE Artists._id = %1$s", recommendedId)
            );
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    values.put("photo_suffix", android.support.v4.content.a_2.getString(cursor, "PhotoSuffix"));
                }

                cursor.close();
            }

            //FROM ELEMENT (at most 3 origins per recommendation)
            from = recommendation.getJSONArray("from");
            // Five origins give min 3, so only the first three are stored; an empty array adds
            // none. A missing from key throws and aborts the whole save.
            for (int j = 0, min = Math.min(3, from.length()); j < min; j++) {
                final ContentValues fromContentValues = new ContentValues();
                final JSONObject fromObject = from.getJSONObject(j);

                fromContentValues.put("title", fromObject.getString("title"));
                final String origin = fromObject.getString("origin");
                fromContentValues.put("origin", origin);

                // Only favourites origins carry an id and a type; every other origin stores just
                // its title and origin.
                if (origin.equals("favorites")) {
                    fromContentValues.put("id", fromObject.getLong("id"));
                    fromContentValues.put("type", fromObject.getInt("type"));
                }

                // Each origin row points back to its recommendation through the recommended id and
                // type pair.
                fromContentValues.put("recommended_id", recommendedId);
                fromContentValues.put("recommended_type", recommendedType);
                recommendationOriginsValues.add(fromContentValues);
            }

            recommendationValues.add(values);
        }

        //DELETE + INSERTS
        getContentResolver().delete(RecommendationOrigins.contentUri, null, null);
        // Both tables are cleared in full so that no old rows remain alongside the new set.
        getContentResolver().delete(Recommendations.contentUri, null, null);
        getContentResolver().bulkInsert(
                Recommendations.contentUri,
                recommendationValues.toArray(
                        new ContentValues[recommendationValues.size()]
                )
        );
        getContentResolver().bulkInsert(
                RecommendationOrigins.contentUri,
                recommendationOriginsValues.toArray(
                        new ContentValues[recommendationOriginsValues.size()]
                )
        );

        // Counts recommendation rows only, not origin rows.
        return recommendationValues.size();
    }
}
