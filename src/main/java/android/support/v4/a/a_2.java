package android.support.v4.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helper of the app.
 */
public final class a_2 {

    /**
     * @return true when a network connection is up.
     */
    public static boolean a(Context context) {
        // Only the system connectivity service is consulted; no network request is made.
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network still
        // connecting.
        return info != null && info.isConnected();
    }
}
