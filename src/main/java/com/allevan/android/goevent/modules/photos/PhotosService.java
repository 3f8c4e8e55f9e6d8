/*
 * Runs as a background sync that downloads one album's photo list for the selected language and
 * hands it to PhotoListParser. The album's server id and its internal id come from intent extras.
 * The server id and language index build the request URL; the internal id goes to the parser. The
 * receiver hears 48879 at start, 51966 after parsing, and 57005 with an error description on a
 * non-200 status or any thrown Throwable.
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

public class PhotosService extends GCSyncService {
    // Tag
    private static final String TAG = PhotosService.class.getSimpleName();

    /**
     * Constructor
     */
    public PhotosService() {
        super(TAG);
    }

    /**
     * Fills the photos table by calling webserver
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // May be null; every send except the non-200 branch is guarded against that.
        final ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

        // Notify the receiver that syncing started
        if (receiver != null)
            receiver.send(48879, Bundle.EMPTY);

        try {
            //Retrieve parameters
            final String albumId = intent.getStringExtra("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID");
            // Falls back to -1 when the extra is absent, and that value is still passed to the
            // parser.
            final int internalId = intent.getIntExtra("com.allevan.android.goevent.extra.ALBUM_ID", -1);

            //Build url
            final LanguageManager languageManager = LanguageManager.getInstance(this);

            // Formatted with Locale.US from the server album id, the selected language index and
            // an empty string.
            final String apiUrl = String.format(Locale.US, ServerUrls.albumPicturesListUrlFormat, albumId, languageManager.getSelectedIndex(), "");
            final HttpGet request = new HttpGet(apiUrl);

            //Http request
            final HttpResponse response = getHttpClient().execute(request);

            final int statusCode = response.getStatusLine().getStatusCode();
            // Only exactly 200 counts as success. For example, a 500 sends 57005 with "Http error
            // 500".
            if (statusCode != HttpStatus.SC_OK) {
                final Bundle error = new Bundle();
                error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + statusCode);
                receiver.send(57005, error);
            } else {
                final InputStream xml = response.getEntity().getContent();

                final PhotoListParser parser = new PhotoListParser(internalId);
                // Whatever read returns is ignored. Parse failures reach the catch block below.
                parser.read(xml, getContentResolver());

                if (receiver != null) {
                    receiver.send(51966, Bundle.EMPTY);
                }
            }
        } catch (Throwable t) {
            // The error is logged only when someone is listening.
            if (receiver != null) {
                // Send error to interested callers
                Log.e(PhotosService.TAG, "An error occured while retrieving photos", t);

                final Bundle error = new Bundle();
                error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", t.toString());
                receiver.send(57005, error);
            }
        }
    }
}
