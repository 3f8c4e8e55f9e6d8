/*
 * Receives the current-user profile request started after login and finishes the caller's login.
 * DeezerUrls.toStatusBundle turns the JSON response into a Bundle, which is passed to the caller's
 * onComplete. Request failures go to the caller's onException.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.os.Bundle;

import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.RequestListener;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;

import org.json.JSONException;
import org.json.JSONObject;

final class ProfileRequestListener implements RequestListener {

	private LoginListener loginListener;

	ProfileRequestListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public final void onComplete(String response, Object object) {
		try {
			final JSONObject resp = new JSONObject(response);
			final Bundle BundleResp = DeezerUrls.toStatusBundle(resp);
			loginListener.listener.onComplete(BundleResp);
		} catch (JSONException e) {
			// A malformed response becomes a DeezerError, so the caller sees a login failure
			// rather than a completion.
			loginListener.listener.onException(new DeezerError("JSONException",
					e));
		}
	}

	@Override
	public final void onException(Exception e, Object object) {
		loginListener.listener.onException(e);
	}
}
