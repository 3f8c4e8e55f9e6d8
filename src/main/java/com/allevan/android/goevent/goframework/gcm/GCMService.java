/*
 * Handles GCM callbacks. Registration results are forwarded to GOGCMRegistrationService as
 * register or unregister intents, and incoming messages trigger a sync. Text messages also raise a
 * user notification. The message type comes from the "type" extra: types 0 and 1 build a
 * RichPushFragment deep-link intent carrying the message, which showNotification wraps inside an
 * intent for the main activity. Sound and vibration follow the user's preferences, and both
 * default to on.
 */
package com.allevan.android.goevent.goframework.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.managers.SyncManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.richpush.RichPushFragment;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import java.util.UUID;

public class GCMService extends GCMBaseIntentService {

	/**
	 * Timings in milliseconds, alternating wait and buzz: no initial wait, then four 600 ms buzzes
	 * separated by 400 ms pauses.
	 */
	private long[] vibratePattern = new long[] { 0, 600, 400, 600, 400, 600, 400, 600 };

	public GCMService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	public void onRegistered(final Context context, final String registrationId) {
		// The new registration id travels as an extra, and the registration service posts it to
		// the server.
		final Intent intent = new Intent(this, GOGCMRegistrationService.class);
		intent.setAction(RegistrationActions.getRegisterAction(getApplicationContext()));
		intent.putExtra("com.allevan.android.goevent.extra.REGISTRATION_ID", registrationId);
		startService(intent);
	}

	@Override
	protected void onError(final Context context, final String errorCode) {
		Log.e("GCMBaseIntentService", "GCM Error Code: " + errorCode);
		// Any GCM error is handled the same way as an unregistration, so the server-side record is
		// removed.
		startUnregistration();
	}

	@Override
	protected void onUnregistered(final Context context, final String registrationId) {
		startUnregistration();
	}

	private void startUnregistration() {
		final Intent intent = new Intent(this, GOGCMRegistrationService.class);
		intent.setAction(RegistrationActions.getUnregisterAction(getApplicationContext()));

		startService(intent);
	}

	@Override
	protected void onDeletedMessages(final Context context, final int total) {
	}

	@Override
	public void onMessage(final Context context, final Intent intent) {
		final int type = android.support.v4.content.a_2.parseInt(intent.getStringExtra("type"), -1);

		String message;

		switch (type) {
		// Types 0 and 1 differ only in that type 1 also passes the message id. Both still sync
		// when the message is empty, just without a notification.
		case 0:
			message = intent.getStringExtra("message");
			if (!TextUtils.isEmpty(message)) {
				final Bundle bundle = new Bundle();
				bundle.putString("com.allevan.android.goevent.extra.GCM_MESSAGE", message);
				bundle.putInt("com.allevan.android.goevent.extra.GCM_TYPE", 0);
				final Intent creationfragmentIntent = DeepLinkRouter.createIntentWithArgs(this, RichPushFragment.class, bundle);
				showNotification(creationfragmentIntent, message);
			}
			SyncManager.getInstance(this).sync(true);
			break;
		case 1:
			message = intent.getStringExtra("message");
			if (!TextUtils.isEmpty(message)) {
				final Bundle bundle = new Bundle();
				bundle.putString("com.allevan.android.goevent.extra.GCM_MESSAGE", message);
				bundle.putInt("com.allevan.android.goevent.extra.GCM_TYPE", 1);
				bundle.putString("com.allevan.android.goevent.extra.GCM_ID", intent.getStringExtra("id"));

				final Intent creationfragmentIntent = DeepLinkRouter.createIntentWithArgs(this, RichPushFragment.class, bundle);
				showNotification(creationfragmentIntent, message);
			}
			SyncManager.getInstance(this).sync(true);
			break;
		// Type 2 is a sync with no notification.
		case 2:
			SyncManager.getInstance(this).sync(true);
			break;
		// Any other type is only logged and triggers no sync.
		default:
			Log.e("GCMBaseIntentService", "Unknown action received: " + type);
		}
	}

	private void showNotification(final Intent intent, final String message) {
		// A random id lets each notification stand alone instead of replacing the previous one.
		// Reusing it as the PendingIntent request code ties each notification to its own wrapped
		// intent.
		final int id = UUID.randomUUID().hashCode();
		final Intent startIntent = new Intent(this, GOMainMobileActivity.class);
		// NEW_TASK is needed to start an activity from a service; CLEAR_TOP brings an existing
		// main activity to the top instead of stacking another.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The deep-link intent is not launched directly; it rides as an extra for the main
		// activity to handle.
		startIntent.putExtra("com.allevan.android.goevent.extra.INTENT", intent);

		final SharedPreferences sp = getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE);
		Boolean soundEnabled = true;
		Boolean vibrationEnabled = true;

		// Both settings default to enabled when no value is stored.
		soundEnabled = sp.getBoolean(PreferenceKeys.getNotificationSoundKey(), true);
		vibrationEnabled = sp.getBoolean(PreferenceKeys.getNotificationVibrationKey(), true);

		// A null vibrate pattern or sound leaves that effect off, and auto-cancel removes the
		// notification when it is tapped.
		final Builder builder = new Builder(this).setSmallIcon(R.drawable.ic_stat_bar)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS)
				.setVibrate(vibrationEnabled ? vibratePattern : null)
				.setSound(soundEnabled ? Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm1) : null)
				.setContentTitle(getString(R.string.app_name)).setContentText(message).setTicker(message)
				.setContentIntent(PendingIntent.getActivity(this, id, startIntent, 0));

		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder.build());
	}
}
