package com.ads.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.a_2;
import android.util.Log;

import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.ads.Pub;
import com.allevan.android.goevent.modules.ads.PubRotation;
import com.allevan.android.goevent.modules.ads.PubService;
import com.allevan.android.goevent.modules.ads.PubXmlParser;

import java.io.FileInputStream;

/**
 * Keeps the pub list that PubService downloads: the date of the last list (sent back as
 * If-Modified-Since) and the rotation of pubs. A new list is offered once all its images are
 * downloaded; until then the previous one stays in use.
 */
public final class PubStore {

	private static final String TAG = PubStore.class.getSimpleName();

	private static PubStore instance;

	private final Context context;
	private PubRotation rotation;
	private PubRotation pendingRotation;
	private int pendingDownloads;

	private PubStore(final Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls still share one instance.
	 */
	public static synchronized PubStore getInstance(final Context context) {
		if (instance == null) {
			instance = new PubStore(context);
		}
		return instance;
	}

	/**
	 * Date of the last downloaded list, kept in the "goevent" preferences; null when unknown.
	 */
	public final String getLastModified() {
		return getPreferences().getString(PreferenceKeys.getPubsKey(), null);
	}

	public final void setLastModified(final String lastModified) {
		if (lastModified == null) {
			// A null date removes the key so that getLastModified reports it unknown; commit
			// writes at once.
			getPreferences().edit().remove(PreferenceKeys.getPubsKey()).commit();
		} else {
			getPreferences().edit().putString(PreferenceKeys.getPubsKey(), lastModified).commit();
		}
	}

	/**
	 * The list on the server is the one downloaded before: when none is in use yet (after a
	 * restart), it is read again from the kept pub.xml.
	 */
	public final synchronized void onNotModified() {
		// A list already in memory is kept as it is.
		if (rotation == null) {
			try {
				rotation = PubXmlParser.parse2(new FileInputStream(a_2.getPubXmlResPath(context)), context);
			} catch (final Exception ex) {
				// If the kept file is missing or unreadable, there is still no rotation.
				Log.e(TAG, "Unable to read the kept pub list", ex);
			}
		}
	}

	/**
	 * Takes a newly downloaded list and starts the download of each pub image, one per pub and
	 * language.
	 */
	public final synchronized void setRotation(final PubRotation newRotation) {
		pendingRotation = newRotation;
		// A newer list replaces any list still waiting, along with its count.
		pendingDownloads = 0;
		for (final Pub pub : newRotation.getPubs()) {
			for (final int language : pub.getLanguages()) {
				final Intent intent = new Intent(context, PubService.class);
				intent.putExtra("com.allevan.android.goevent.extra.JOB_TYPE", 1026);
				intent.putExtra("com.allevan.android.goevent.extra.URL", pub.getImageName(language));
				intent.putExtra("com.allevan.android.goevent.extra.NAME", pub.getFileName(language));
				context.startService(intent);
				// One download per pub and language: 3 pubs in 2 languages each start 6.
				pendingDownloads++;
			}
		}
		// A list with no images takes effect at once.
		if (pendingDownloads == 0) {
			rotation = pendingRotation;
			pendingRotation = null;
		}
	}

	/**
	 * One pub image is on disk; after the last one the new list replaces the one in use.
	 */
	public final synchronized void onPubDownloaded() {
		// The null check ignores downloads that finish after the swap; "<= 0" also covers extra
		// calls.
		if (pendingRotation != null && --pendingDownloads <= 0) {
			rotation = pendingRotation;
			pendingRotation = null;
		}
	}

	/**
	 * The list in use, or null when no list has been loaded.
	 */
	public final synchronized PubRotation getRotation() {
		return rotation;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
	}
}
