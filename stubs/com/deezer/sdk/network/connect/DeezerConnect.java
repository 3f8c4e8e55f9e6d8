// Stand-in for the Deezer SDK (com.deezer.sdk.network.connect.DeezerConnect). Login is a plain local sign-in (no
// Deezer dialog): authorize hands a locally made access token to the DialogListener. Requests are real HTTP GETs
// to ServerUrls.serverRoot("http://api.deezer.com/") + path, with the request's parameters (plus access_token when
// signed in); the answer is the JSON text, and a Deezer error answer ({"error":{...}}) or an HTTP failure becomes a
// DeezerError.
package com.deezer.sdk.network.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class DeezerConnect {

    private final Handler handler = new Handler(Looper.getMainLooper());
    String accessToken;

    /**
     * The context and app id are ignored in this stub, whereas the SDK keeps the app id to
     * identify the app at login.
     */
    public DeezerConnect(Context context, String appId) {
    }

    /**
     * The activity and permissions are ignored, so every sign-in succeeds whatever permissions are
     * asked.
     */
    public final void authorize(Activity activity, String[] permissions, final DialogListener listener) {
        accessToken = "local-" + UUID.randomUUID().toString();
        final Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public final void logout(Activity activity) {
        accessToken = null;
    }

    public final boolean isSessionValid() {
        return accessToken != null;
    }

    public final String requestSync(DeezerRequest request) throws DeezerError {
        try {
            StringBuilder query = new StringBuilder();
            Bundle params = request.getParams();
            if (params != null) {
                for (String key : params.keySet()) {
                    appendParameter(query, key, String.valueOf(params.get(key)));
                }
            }
            if (accessToken != null) {
                appendParameter(query, "access_token", accessToken);
            }
            String url = ServerUrls.serverRoot("http://api.deezer.com/") + request.getPath();
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query).openConnection();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new DeezerError("HTTP " + status + " for " + request.getPath(), null);
            }
            String body = readString(connection.getInputStream());
            connection.disconnect();
            if (body.startsWith("{")) {
                JSONObject error = new JSONObject(body).optJSONObject("error");
                if (error != null) {
                    throw new DeezerError(error.optString("message"), null);
                }
            }
            return body;
        } catch (IOException e) {
            throw new DeezerError(e.toString(), e);
        } catch (JSONException e) {
            throw new DeezerError(e.toString(), e);
        }
    }

    public final void requestAsync(final DeezerRequest request, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = requestSync(request);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(response, request);
                        }
                    });
                } catch (final DeezerError e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e, request);
                        }
                    });
                }
            }
        }).start();
    }

    private static void appendParameter(StringBuilder query, String key, String value) throws IOException {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
