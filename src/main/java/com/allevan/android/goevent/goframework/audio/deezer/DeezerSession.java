/*
 * Holds one DeezerConnect and wraps login, logout and API requests around it. The constructor
 * restores any session saved by SessionStore, so isSessionValid can return true before login is
 * called. Login saves the session again through LoginListener, and logout clears it.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.RequestListener;

public class DeezerSession {

	static final String TAG = DeezerSession.class.getSimpleName();
	/**
	 * Scopes requested on each authorize call.
	 */
	private static final String[] permissions = new String[] {
			"basic_access", "offline_access" };
	final DeezerConnect connect;

	public DeezerSession(Context context) {
		this.connect = new DeezerConnect(context, "YOUR_DEEZER_APP_ID");
		// restore session from its persisted state
		SessionStore sessionStore = new SessionStore();
		sessionStore.restore(connect, context);
	}

	public final DeezerConnect getConnect() {
		return connect;
	}

	public final void logout(Activity activity) {
		connect.logout(activity);
		// Clearing the store matters: without it, the next DeezerSession would restore the session
		// that was just logged out.
		new SessionStore().clear(activity);
	}

	public final void login(Activity activity, DialogListener loginListener) {
		connect.authorize(activity, permissions, new LoginListener(this,
				activity, loginListener));
	}

	public final boolean isSessionValid() {
		return connect.isSessionValid();
	}

	public final String request(String path, Bundle params)
			throws DeezerError {
		DeezerRequest request = new DeezerRequest(path, params);
		// Blocks until the response arrives and returns it as a string; failures surface as
		// DeezerError.
		return connect.requestSync(request);
	}

	public final void requestAsync(String path, Bundle params,
			RequestListener requestListener) {
		DeezerRequest request = new DeezerRequest(path, params);
		connect.requestAsync(request, requestListener);
	}

}
