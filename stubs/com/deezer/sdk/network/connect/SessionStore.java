// Stand-in for the Deezer SDK (com.deezer.sdk.network.connect.SessionStore): keeps the DeezerConnect access token
// in the app's preferences ("deezer-session"), so a sign-in outlives the process.
package com.deezer.sdk.network.connect;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

    private static final String PREFS = "deezer-session";

    public SessionStore() {
    }

    public final boolean save(DeezerConnect connect, Context context) {
        return prefs(context).edit().putString("access_token", connect.accessToken).commit();
    }

    public final boolean restore(DeezerConnect connect, Context context) {
        connect.accessToken = prefs(context).getString("access_token", null);
        return connect.isSessionValid();
    }

    public final void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
