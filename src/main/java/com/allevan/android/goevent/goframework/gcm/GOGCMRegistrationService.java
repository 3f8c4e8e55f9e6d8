/*
 * Keeps the app's push server in step with the device's GCM registration. Register and unregister
 * intents are handled one at a time on the IntentService worker thread, and each posts a form to
 * the server with the shared HTTP client. On a 200 response the outcome is recorded in the GCM
 * preferences and that action's backoff is cleared. Any exception or other status schedules the
 * same intent again with a doubling delay. The stored id is tied to the language index it was
 * registered with, which loadRegistrationId and isRegistered both check.
 */
package com.allevan.android.goevent.goframework.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.allevan.android.goevent.gcframework.util.DeviceInfo;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.AnalyticsKeys;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class GOGCMRegistrationService extends IntentService {
	/**
	 * Created in onCreate and closed in onDestroy, so it lives only as long as the service
	 * instance.
	 */
	private AndroidHttpClient httpClient;

	public GOGCMRegistrationService() {
		super("C2DMRegisteringService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		httpClient = AndroidHttpClient.newInstance(android.support.v4.content.a_2.buildFromContext(this));
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// Lowers the worker thread's priority so network calls do not compete with the UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		final String action = intent.getAction();

		if (RegistrationActions.getRegisterAction(getApplicationContext()).equals(action)) {

			try {
				final int languageIndex = LanguageManager.getInstance(this).getSelectedIndex();

				final String registrationId = intent.getStringExtra("com.allevan.android.goevent.extra.REGISTRATION_ID");

				// An empty id does nothing and schedules no retry.
				if (!TextUtils.isEmpty(registrationId)) {

					final HttpResponse response = postRegistration(ServerUrls.registerAlertUrl, registrationId, languageIndex, "1");

					// Analytics are tracked right after the post, before the status is checked, so
					// a registration the server rejects is tracked too.
					final Bundle bundle = new Bundle();
					bundle.putString(AnalyticsKeys.pushIdKey, registrationId);
					bundle.putString(AnalyticsKeys.pushTargetKey, "1");
					bundle.putString(AnalyticsKeys.pushLangKey, LanguageManager.getInstance(this).getCurrentLanguageName());
					Analytics.getInstance(this).trackProperties(bundle);

					final int statusCode = response.getStatusLine().getStatusCode();
					// A non-200 status becomes an exception so it shares the catch block's retry
					// path, with the response body included in the message.
					if (statusCode != 200) {
						throw new Exception("Wrong status code returned with status code: " + statusCode + " and response "
								+ android.support.v4.content.a_2.fromInputStream(response.getEntity().getContent()));
					}

					// Saved only after a 200 response, together with the language index that was
					// sent.
					saveRegistration(this, registrationId, languageIndex);
					clearBackoff("registering_backoff");
				}
			} catch (final Exception e) {
				Log.e("C2DMRegisteringService", "Third-party server registration failed", e);

				scheduleRetry("registering_backoff", intent);
			}
		} else if (RegistrationActions.getUnregisterAction(getApplicationContext()).equals(action)) {
			try {
				final int languageIndex = LanguageManager.getInstance(this).getSelectedIndex();
				// Only an id saved for the current language is found. After a language change the
				// lookup gives null and nothing is sent.
				final String registrationId = loadRegistrationId(this, languageIndex);

				if (!TextUtils.isEmpty(registrationId)) {

					final HttpResponse response = postRegistration(ServerUrls.unregisterAlertUrl, registrationId, languageIndex, null);

					final int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode != 200) {
						throw new Exception("Wrong status code returned with status code: " + statusCode + " and response "
								+ android.support.v4.content.a_2.fromInputStream(response.getEntity().getContent()));
					}

					// Clears the stored id and sets the language to -1 and the state to 0.
					saveRegistration(this, null, -1);
					clearBackoff("unregistering_backoff");
				}
			} catch (final Exception e) {
				Log.e("C2DMRegisteringService", "Third-party server unregistration failed", e);
				scheduleRetry("unregistering_backoff", intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (httpClient != null) {
			httpClient.close();
		}
	}

	/**
	 * Every post carries the registration id, project id and token, plus the device id when one is
	 * available. Only registration adds make, model, SDK level, language index and type, so the
	 * null type used for unregistration is never sent.
	 */
	private HttpResponse postRegistration(final String url, final String registrationId, final int languageIndex, final String type) throws IOException {
		final HttpPost post = new HttpPost(url);
		final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(10);
		valuePairs.add(new BasicNameValuePair("registration_id", registrationId));
		valuePairs.add(new BasicNameValuePair("project_id", "YOUR_PROJECT_ID"));
		valuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));

		final String deviceId = DeviceInfo.getDeviceId(getApplicationContext());
		if (!TextUtils.isEmpty(deviceId)) {
			valuePairs.add(new BasicNameValuePair("android_id", deviceId));
		}

		if (ServerUrls.registerAlertUrl.equals(url)) {
			valuePairs.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
			valuePairs.add(new BasicNameValuePair("model", Build.MODEL));
			valuePairs.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
			valuePairs.add(new BasicNameValuePair("lang", Integer.toString(languageIndex)));
			valuePairs.add(new BasicNameValuePair("type", type));
		}
		post.setEntity(new UrlEncodedFormEntity(valuePairs));
		return httpClient.execute(post);
	}

	/**
	 * The delay starts at 30000 ms and doubles after each failure (30 s, 60 s, 120 s, and so on)
	 * until clearBackoff removes the key. RTC alarms fire at the wall-clock time without waking a
	 * sleeping device, and they re-send the original intent to this service.
	 */
	private void scheduleRetry(final String key, final Intent retryIntent) {
		final SharedPreferences prefs = getSharedPreferences(PreferenceKeys.getGcmKey(), MODE_PRIVATE);
		final long backoff = prefs.getLong(key, 30000L);
		final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + backoff,
				PendingIntent.getService(this, 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		prefs.edit().putLong(key, backoff * 2).commit();
	}

	private void clearBackoff(final String key) {
		getSharedPreferences(PreferenceKeys.getGcmKey(), MODE_PRIVATE).edit().remove(key).commit();
	}

	public static boolean isRegistered(final Context context, final int languageIndex) {
		// True only when an id is stored for this language and it equals the id GCMRegistrar
		// currently holds.
		return !TextUtils.isEmpty(loadRegistrationId(context, languageIndex)) && loadRegistrationId(context, languageIndex).equals(GCMRegistrar.getRegistrationId(context));
	}

	private static void saveRegistration(final Context applicationContext, final String registrationId, final int languageIndex) {
		// state: 2 when registered, 0 when not
		applicationContext.getSharedPreferences(PreferenceKeys.getGcmKey(), Context.MODE_PRIVATE).edit().putString("registration_id", registrationId)
				.putInt("registration_lang", languageIndex).putInt("state", registrationId != null ? 2 : 0).commit();
	}

	/**
	 * A stored id counts only for the language it was registered with; any other index gives null.
	 */
	private static String loadRegistrationId(final Context applicationContext, final int languageIndex) {
		final SharedPreferences sp = applicationContext.getSharedPreferences(PreferenceKeys.getGcmKey(), Context.MODE_PRIVATE);

		final String regId = (sp.getInt("registration_lang", -1) == languageIndex ? sp.getString("registration_id", null) : null);

		return regId;
	}
}
