/*
 * Downloads the video feed for the selected language and stores it through VideoXmlParser,
 * reporting to an optional ResultReceiver passed in the intent. The receiver gets code 48879 on
 * start, 51966 after a successful parse, and 57005 with an error description on a non-200 status
 * or on any thrown error. Extends GCSyncService, which supplies getHttpClient.
 */
package com.allevan.android.goevent.modules.videos;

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

public class VideosService extends GCSyncService {

    private static final String LOG_TAG = VideosService.class.getSimpleName();

    public VideosService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");
        if (receiver != null) {
            // Sent before any network work begins.
            receiver.send(48879, Bundle.EMPTY);
        }

        try {
            // The selected language index fills the format's first argument and an empty string
            // fills its second.
            final String urlApi = String.format(Locale.US, ServerUrls.videoListUrlFormat, LanguageManager.getInstance(VideosService.this).getSelectedIndex(), "");
            Log.i(LOG_TAG, "API URL : " + urlApi);

            final HttpGet httpGet = new HttpGet(urlApi);

            final HttpResponse httpResponse = getHttpClient().execute(httpGet);
            final int statusCode = httpResponse.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {

                final Bundle resultData = new Bundle();
                // Example: a 404 response gives the description "Http error 404".
                resultData.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + statusCode);

                receiver.send(57005, resultData);

            } else {

                final InputStream inputStream = httpResponse.getEntity().getContent();
                // The parser's inserted-row count is not used; a parse failure throws
                // WrappedIOException, which the catch below handles.
                new VideoXmlParser().read(inputStream,getContentResolver());

                if (receiver != null) {
                    receiver.send(51966, Bundle.EMPTY);
                }

            }
        } catch (Throwable e)
        {
            // Catching Throwable routes every failure, including runtime errors, to the error
            // code; when there is no receiver, the failure is neither logged nor reported.
            if (receiver != null)
            {
                Log.e(LOG_TAG, "An error occured while retrieving videos", e);
                final Bundle resultData = new Bundle();
                resultData.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", e.toString());
                receiver.send(57005, resultData);
            }
        }
    }
}
