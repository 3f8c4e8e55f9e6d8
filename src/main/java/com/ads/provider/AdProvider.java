package com.ads.provider;

import android.content.Context;
import android.content.Intent;

import com.ads.store.PubStore;
import com.allevan.android.goevent.goframework.managers.ContextAware;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.modules.ads.Pub;
import com.allevan.android.goevent.modules.ads.PubRotation;
import com.allevan.android.goevent.modules.ads.PubService;

import java.util.Locale;

/**
 * Start-up module that serves the pubs of the splash screen: it asks PubService for the pub list
 * when attached, picks the next pub from the PubStore's rotation, reports displays and builds the
 * click-through link.
 */
public final class AdProvider implements ContextAware {

	private static AdProvider instance;

	private final Context context;

	private AdProvider(final Context context) {
		// The application context is kept so the singleton never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	public static AdProvider getInstance(final Context context) {
		if (instance == null) {
			instance = new AdProvider(context);
		}
		return instance;
	}

	/**
	 * Fetches the pub list, conditional on the date of the list already kept.
	 */
	@Override
	public final void onAttach(final Context context) {
		final Intent intent = new Intent(context, PubService.class);
		// PubService tells jobs apart by this number; the image downloads and display reports send
		// 1026 and 1027.
		intent.putExtra("com.allevan.android.goevent.extra.JOB_TYPE", 1025);
		// This is null while no list date has been kept yet.
		intent.putExtra("com.allevan.android.goevent.extra.LAST_MODIFIED", PubStore.getInstance(context).getLastModified());
		context.startService(intent);
	}

	/**
	 * The next pub for the language, picked by weight; null when there is none.
	 */
	public final Pub getPub(final int language) {
		final PubRotation rotation = PubStore.getInstance(context).getRotation();
		// There is no rotation until a list has been loaded or read back from pub.xml.
		return rotation == null ? null : rotation.pickPub(language);
	}

	/**
	 * Reports the display of the pub to the server.
	 */
	public final void markShown(final Pub pub, final int language) {
		final Intent intent = new Intent(context, PubService.class);
		intent.putExtra("com.allevan.android.goevent.extra.JOB_TYPE", 1027);
		intent.putExtra("com.allevan.android.goevent.extra.ID", pub.getPubId());
		intent.putExtra("com.allevan.android.goevent.extra.LANGUAGE", language);
		context.startService(intent);
	}

	/**
	 * How long a pub stays on screen, in milliseconds; the list gives its display time in
	 * seconds.
	 */
	public final long getDisplayDuration() {
		// Expects a loaded rotation; getRotation() is null before that. 5 s gives 5000 ms, and
		// 1000L keeps the product a long.
		return PubStore.getInstance(context).getRotation().getDisplayTime() * 1000L;
	}

	/**
	 * The server link a tap on the pub opens.
	 */
	public final String getLink(final Pub pub, final int language) {
		// The format arguments are the pub id, the language and an empty string, in that order.
		return String.format(Locale.US, ServerUrls.pubUrlFormat, pub.getPubId(), language, "");
	}
}
