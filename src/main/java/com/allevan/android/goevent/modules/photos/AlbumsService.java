/*
 * Runs as a background sync that downloads the album list for the selected language and stores it
 * through AlbumsParser. It reads a ResultReceiver from the intent and sends 48879 before any
 * network work. It sends 51966 after a successful parse, or 57005 with an error description
 * bundle. Both a non-200 status and any thrown Throwable lead to the 57005 message.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.allevan.android.goevent.gcframework.util.GCSyncService;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class AlbumsService extends GCSyncService {
    //Tag
    private static final String TAG = AlbumsService.class.getSimpleName();

    /**
     * Constructor
     */
    public AlbumsService() {
        super(TAG);
    }

    /**
     * Fills the albums table by calling webserver
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // May be null; every send except the non-200 branch is guarded against that.
        final ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

        // Notify the receiver that syncing started
        if (receiver != null) receiver.send(48879, Bundle.EMPTY);

        try {
            //Build url
            final LanguageManager languageManager = LanguageManager.getInstance(this);

            // The format is applied with Locale.US so numeric arguments are not rendered with
            // locale-specific digits. Its arguments are the selected language index and an empty
            // string.
            final String apiUrl = String.format(Locale.US, ServerUrls.photoListUrlFormat, languageManager.getSelectedIndex(), "");
            Log.i(TAG, "API URL : " + apiUrl);
            final HttpGet request = new HttpGet(apiUrl);

            //Http request
            final HttpResponse response = getHttpClient().execute(request);

            final int statusCode = response.getStatusLine().getStatusCode();
            // Only exactly 200 counts as success. For example, a 404 sends 57005 with "Http error
            // 404".
            if (statusCode != HttpStatus.SC_OK) {
                final Bundle error = new Bundle();
                error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + statusCode);
                receiver.send(57005, error);
            } else {
                final InputStream xml = response.getEntity().getContent();


                final AlbumsParser parser = new AlbumsParser();
                // The inserted-row count that read returns is not used. Parse errors reach the
                // catch block below.
                parser.read(xml, getContentResolver());

                if (receiver != null) {
                    receiver.send(51966, Bundle.EMPTY);
                }
            }
        } catch (Throwable t) {
            // The failure is logged only when a receiver is present.
            if (receiver != null) {
                // Send error to interested callers
                Log.e(AlbumsService.TAG, "An error occured while retrieving albums", t);

                final Bundle error = new Bundle();
                error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", t.toString());
                receiver.send(57005, error);
            }
        }
    }
}
