/*
 * Handles the Deezer login dialog's callbacks. A completed login saves the returned status in
 * private preferences, records an analytics event and asks the audio listener to stop. An error
 * asks it to play, and a cancel does nothing.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.content.Context;
import android.os.Bundle;

import com.deezer.sdk.network.connect.event.DialogListener;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.audio.AudioActionListener;

import java.lang.ref.WeakReference;

/**
 * A {@link DeezerLoginListener} is a DialogListener handling the Deezer login process.
 */
final class DeezerLoginListener implements DialogListener {
	/**
	 * The context weak reference.
	 */
	private WeakReference<Context> contextRef;
	
	/**
	 * An {@link AudioActionListener} instance.
	 */
	private AudioActionListener listener;
	
	/**
	 * Creates a new {@link DeezerLoginListener}
	 * @param context
	 * @param listener 
	 */
	public DeezerLoginListener(Context context, AudioActionListener listener) {
		// Held weakly so this listener does not keep the context alive; once the context is
		// collected, saving and tracking are skipped.
		contextRef = new WeakReference<Context>(context);
		this.listener = listener;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Bundle values) {
		final Context context = contextRef.get();
		if (context != null) {
			// Bundle.getInt gives 0 when the status key is absent.
			final int success = values.getInt("status");
			context.getSharedPreferences(PreferenceKeys.getDeezerKey(), Context.MODE_PRIVATE).edit().putInt("status", success).commit();

			Analytics.getInstance(context).trackEvent("user_deezer", "login", null); 
		}
		// Runs even when the context is gone, so the audio listener is always told.
		listener.onStopRequested();
	}

	@Override
	public void onException(Exception e) {
		listener.onPlayRequested();
	}
}
