package com.allevan.android.goevent.goframework;

import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.allevan.android.goevent.gcframework.util.GCSyncService;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Extension of GCSyncService that handles the authentication of the user to the GOEvent server
 * through Facebook.
 */
public abstract class GOAccountService extends GCSyncService {

    private static final String TAG = GOAccountService.class.getSimpleName();

    /**
     * constructor
     *
     * @param name
     *            the name of the service
     */
    public GOAccountService(final String name) {
        super(name);
    }

    /**
     * store the facebook session if there is one, then authenticate the stored user with the server.
     * 
     * @return true if the user was successfully authenticated
     */
    protected final boolean syncFacebookSession() {
        boolean ok = false;
        final AccountManager accountManager = AccountManager.getInstance(this);

        final Bundle userInfo = FacebookManager.getInstance().getStoredUser(this);

        // The user is saved only when a stored user with an id exists and the active Facebook
        // session is open.
        if (userInfo != null && userInfo.containsKey("id")) {
            // cache user information
            final Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) {
                accountManager.saveUser(userInfo.getString("id"), session.getAccessToken());
            }
        }

        // The server call runs whenever a stored user exists, even when no session was saved
        // above.
        if (accountManager.getUserJson() != null) {
            try {
                // send access token
                final HttpPost request = new HttpPost(ServerUrls.userUrl);
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("auth_type", "facebook-mobile"));
                nameValuePairs.add(new BasicNameValuePair("auth_token", AccountManager.getInstance(this).getUserJson()));
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                final HttpResponse response = this.getHttpClient().execute(request);
                // Any status other than 200 is raised as an exception so the catch below turns it
                // into false.
                if (response.getStatusLine().getStatusCode() != 200) {
                    throw new RuntimeException("Http error " + response.getStatusLine().getStatusCode() + " "
                            + response.getStatusLine().getReasonPhrase());
                }

                final String responseJson = android.support.v4.content.a_2.fromInputStream(response.getEntity()
                        .getContent());

                final JSONObject jsonResponse = new JSONObject(responseJson);
                // The upid is saved only after the whole response has parsed, and ok becomes true
                // only at that point.
                accountManager.setUpid(jsonResponse.getInt("upid"));
                ok = true;

            } catch (final Exception e) {
                Log.e(GOAccountService.TAG, "exception", e);
            }

        }

        return ok;
    }

    /**
     * Append the auth parameters to request .
     * 
     * @param nameValuePairs
     *            : the list to which we append the parameters
     */
    protected final void addAuthParams(final List<NameValuePair> nameValuePairs) {
        nameValuePairs.add(new BasicNameValuePair("auth_token", AccountManager.getInstance(this).getUserJson()));
        nameValuePairs.add(new BasicNameValuePair("auth_type", "facebook-mobile"));
    }
}
