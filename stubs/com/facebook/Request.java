// Stand-in for the Facebook SDK (com.facebook.Request): a Graph API request. It is sent over HTTP to
// ServerUrls.serverRoot("https://graph.facebook.com/") + graph path, the caller's parameters (plus the session's
// access_token) in the query (GET) or as a form body (POST); the JSON answer becomes the Response.
package com.facebook;

import android.os.Bundle;

import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.facebook.model.GraphUser;
import com.facebook.model.JsonGraphObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Unlike the SDK, where executeAndWait is public, this stub makes it package-private, so a request
 * is sent only through RequestAsyncTask.
 */
public class Request {

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                // The SDK converts the answer with getGraphObjectAs(GraphUser.class). This stub
                // casts instead, which holds because every successful Response here carries a
                // JsonGraphObject; an error gives a null user.
                callback.onCompleted((GraphUser) response.getGraphObject(), response);
            }
        });
    }

    /**
     * Sends the request and waits for the answer (call it off the main thread).
     */
    final Response executeAndWait() {
        try {
            StringBuilder query = new StringBuilder();
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    appendParameter(query, key, String.valueOf(parameters.get(key)));
                }
            }
            if (session != null && session.getAccessToken() != null) {
                appendParameter(query, "access_token", session.getAccessToken());
            }
            String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
            String url = ServerUrls.serverRoot("https://graph.facebook.com/") + path;

            HttpURLConnection connection;
            if (httpMethod == HttpMethod.POST) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            } else {
                connection = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query).openConnection();
            }
            int status = connection.getResponseCode();
            String body = readString(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            connection.disconnect();

            if (status >= 400) {
                JSONObject error = body.startsWith("{") ? new JSONObject(body).optJSONObject("error") : null;
                return error == null
                        ? new Response(null, new FacebookRequestError(status, 0, body))
                        : new Response(null, new FacebookRequestError(status, error.optInt("code"), error.optString("message")));
            }
            JSONObject json = new JSONObject(body);
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                return new Response(null, new FacebookRequestError(status, error.optInt("code"), error.optString("message")));
            }
            return new Response(new JsonGraphObject(json), null);
        } catch (IOException e) {
            return new Response(null, new FacebookRequestError(e));
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e));
        }
    }

    private static void appendParameter(StringBuilder query, String key, String value) throws IOException {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String readString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
