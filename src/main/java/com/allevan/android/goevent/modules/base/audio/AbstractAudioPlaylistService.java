/*
 * Runs one playlist load per intent and reports the outcome through the ResultReceiver found in
 * the intent extras. onHandleIntent reads the URL, sends code 48879 with an empty bundle, asks the
 * subclass's loadTracks for the tracks, then sends 51966 with the list or, on any Throwable, 57005
 * built by sendError. Without a receiver the load still runs and failures still go to Analytics,
 * but nothing is reported back.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.allevan.android.goevent.gcframework.util.GCSyncService;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;

import java.util.ArrayList;

public abstract class AbstractAudioPlaylistService extends GCSyncService {

    // Logs
    private static final String logTag = AbstractAudioPlaylistService.class
	    .getSimpleName();

    /**
     * Subclasses may throw PlaylistException to choose the error title and subtitle that are sent;
     * any other exception falls back to the generic texts.
     */
    public abstract ArrayList<GOAudioTrackItem> loadTracks(String url)
	    throws Exception;

    public AbstractAudioPlaylistService(final String name) {
	super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
	// Get extras
	final String url = intent.getStringExtra("com.allevan.android.goevent.service.URL");
	final ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

	// Start
	if (receiver != null) {
	    receiver.send(48879, Bundle.EMPTY);
	}

	// Catching Throwable rather than Exception means errors thrown by loadTracks also end in an
	// error report instead of escaping onHandleIntent.
	try {

	    final ArrayList<GOAudioTrackItem> tracks = this.loadTracks(url);
	    if (receiver != null) {
		// Post result
		final Bundle b = new Bundle();
		b.putParcelableArrayList("com.allevan.android.goevent.service.RESULT", tracks);
		receiver.send(51966, b);
	    }

	} catch (final Throwable e) {

	    if (receiver != null) {
		Log.e(logTag, "An error occured while retrieving podcasts", e);

		// A PlaylistException is reported with error id 900 and its own texts; other failures get
		// no error id, because -1 makes sendError leave ERROR_ID out.
		if (e instanceof PlaylistException) {
		    PlaylistException pe = ((PlaylistException) e);
		    this.sendError(receiver, e.getMessage(), 900,
			    pe.getErrorTitle(), pe.getErrorSubtitle());

		} else {
		    this.sendError(receiver, e.getMessage(), -1, null, null);
		}
	    }

	    Analytics.getInstance(this).trackException(
		    "AbstractAudioPlaylistService Service - error - " + e.getMessage());
	}

    }

    private void sendError(final ResultReceiver receiver,
	    final String errorMessage, final int errorCode,
	    final String errorTitle, final String errorSubtitle) {
	if (receiver != null) {
	    final Bundle b = new Bundle();
	    b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION",errorMessage);
	    if (errorCode != -1) {
		b.putInt("com.allevan.android.goevent.util.GCSyncService.ERROR_ID", errorCode);
	    }
	    // A null title or subtitle is replaced by text 101105 or 101106 from TextManager, so the
	    // bundle always carries both keys.
	    b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE", errorTitle == null ? TextManager.getInstance(this).getText(101105) : errorTitle);
	    b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE", errorSubtitle == null ? TextManager.getInstance(this).getText(101106) : errorSubtitle);

	    receiver.send(57005, b);
	}
    }
}
