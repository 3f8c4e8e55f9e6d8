/*
 * Analytics entry point for the app: each track method builds a text line and passes it through
 * record, which writes it to the Android log at info level only while tracking is on. The on/off
 * flag is read once from the goevent preferences when the singleton is built and written back by
 * setTrackingEnabled. Timings pair startTiming and endTiming through a map keyed by category, name
 * and label. installExceptionReporter chains an ExceptionReporter in front of the existing default
 * handler.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.allevan.android.goevent.goframework.util.LinkType;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

/**
 * Singleton recording screens, events, timings and exceptions to the log while tracking is
 * enabled; the user's choice is kept in the "goevent" preferences.
 */
public final class Analytics implements ContextAware {

	private static final String TAG = "Analytics";

	private static Analytics instance;

	private Context context;
	private boolean trackingEnabled;
	private boolean exceptionReporterInstalled;
	/**
	 * Start times in milliseconds keyed "category/name/label"; starting the same key again
	 * overwrites the earlier start.
	 */
	private final HashMap<String, Long> timingStarts = new HashMap<String, Long>();

	public static Analytics getInstance(Context context) {
		if (instance == null) {
			instance = new Analytics(context);
		}

		return instance;
	}

	private Analytics(Context context) {
		this.context = context.getApplicationContext();
		// Tracking defaults to on when the preference has never been stored.
		trackingEnabled = this.context.getSharedPreferences("goevent", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.getMetricsKey(), true);
	}

	public final boolean isTrackingEnabled() {
		return trackingEnabled;
	}

	public final void setTrackingEnabled(boolean enabled) {
		trackingEnabled = enabled;
		SharedPreferences prefs = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
		// commit writes synchronously, so the choice is stored before the method returns.
		prefs.edit().putBoolean(PreferenceKeys.getMetricsKey(), enabled).commit();
	}

	private void record(String kind, String text) {
		if (trackingEnabled) {
			Log.i(TAG, kind + ": " + text);
		}
	}

	public final void trackEvent(String category, String action, String label) {
		record("event", category + " / " + action + " / " + label);
	}

	public final void trackEventWithParams(String name, Bundle params) {
		record("event", name + " " + params);
	}

	public final void trackScreen(String screenName) {
		record("screen", screenName);
	}

	public final void trackException(String description) {
		record("exception", description);
	}

	public final void trackSocial(String network, String action, String target) {
		record("social", network + " / " + action + " / " + target);
	}

	public final void trackProperties(Bundle properties) {
		record("properties", String.valueOf(properties));
	}

	public final void startTiming(String category, String name, String label) {
		timingStarts.put(category + "/" + name + "/" + label, System.currentTimeMillis());
	}

	/**
	 * Records the time since the matching startTiming; a timing that was never started is ignored.
	 */
	public final void endTiming(String category, String name, String label) {
		// remove, not get, so a second endTiming for the same key records nothing.
		Long start = timingStarts.remove(category + "/" + name + "/" + label);
		if (start != null) {
			record("timing", category + " / " + name + " / " + label + " = " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	public final void startSession() {
		record("session", "start");
	}

	public final void endSession() {
		record("session", "end");
	}

	/**
	 * Records uncaught exceptions, then hands them to the handler that was installed before.
	 */
	public final void installExceptionReporter() {
		// The flag keeps a repeated call from wrapping the reporter around itself, which would
		// record each crash twice.
		if (!exceptionReporterInstalled) {
			exceptionReporterInstalled = true;
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(this, Thread.getDefaultUncaughtExceptionHandler()));
		}
	}

	/**
	 * "share_game" gives "game"; a type without the prefix is returned as it is.
	 */
	public static String getShareType(String eventType) {
		return eventType != null && eventType.startsWith("share_") ? eventType.substring(6) : eventType;
	}

	/**
	 * Network name of a link type as returned by MediaUrlClassifier.classifyUrl, e.g. "facebook".
	 */
	public static String getShareTypeName(int linkType) {
		// linkType counts from 1: 1 gives the first LinkType constant; 0 or a value above the
		// constant count throws ArrayIndexOutOfBoundsException.
		return LinkType.values()[linkType - 1].name().toLowerCase(Locale.US);
	}

	public static void trackLink(Context context, String url) {
		getInstance(context).trackScreen(String.format(Locale.US, "/external/%s", urlEncode(url)));
	}

	public static String urlEncode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public final void onAttach(Context context) {
		// nothing to reload
	}
}
