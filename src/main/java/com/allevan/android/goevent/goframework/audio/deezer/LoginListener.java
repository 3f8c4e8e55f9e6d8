/*
 * Wraps the caller's login DialogListener. On success it persists the session and requests the
 * current user's profile, and the caller hears of completion only after ProfileRequestListener has
 * that profile. The dialog's own values are not forwarded. Cancels and exceptions go straight
 * through to the caller.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;

final class LoginListener implements DialogListener {

	private DeezerSession session;
	/**
	 * Package-private so ProfileRequestListener can report to the caller directly.
	 */
	DialogListener listener;
	private Context context;

	public LoginListener(DeezerSession session, Context context,
			DialogListener listener) {
		this.session = session;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void onComplete(Bundle values) {
		// save session
		new SessionStore().save(session.connect, context);
		Bundle params = new Bundle();
		params.putString("nb_items", "150");
		session.requestAsync(DeezerUrls.getCurrentUserPath(), params,
				new ProfileRequestListener(this));
	}

	@Override
	public final void onCancel() {
		listener.onCancel();
	}

	@Override
	public final void onException(Exception e) {
		Log.e(DeezerSession.TAG, "LoginDialogListener onException -", e);
		listener.onException(e);
	}
}
