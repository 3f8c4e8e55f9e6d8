/*
 * Uploads one photo file to an album as a multipart POST and reports progress and the outcome
 * through status-bar notifications. onHandleIntent first shows an ongoing notification with
 * indeterminate progress, then builds the request and stores its length in totalBytes. The
 * counting entity calls transferred back as bytes are written, and that method updates the same
 * notification at most about once a second. When the request finishes, a result notification
 * replaces the progress one under the same id; on success, analytics events are also recorded.
 * transferred depends on notificationManager, progressBuilder, totalBytes and lastUpdateTime, all
 * of which onHandleIntent sets before the request starts.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.Log;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.linkopingstadsfest.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.CountingMultipartEntity;
import org.apache.http.entity.mime.CountingMultipartEntity.ProgressListener;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhotoSendService extends IntentService implements ProgressListener {
    // Tag
    private static final String TAG = PhotoSendService.class.getSimpleName();

    // Total bytes to transfer
    private long totalBytes = 0;

    // Notification manager to handle progress
    NotificationManager notificationManager;

    // Builder for progress notifications
    private Builder progressBuilder;

    // Handler for notification cancellation
    private Handler handler = new Handler();

    // Last time notification receiverd an update
    private long lastUpdateTime;

    /**
     * Constructor
     */
    public PhotoSendService() {
        super(TAG);
    }

    /**
     * Sends the selected photo to the server
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Shows 0% with indeterminate progress until transferred reports real byte counts;
        // setOngoing keeps the user from dismissing it while the upload runs.
        progressBuilder = new Builder(this).setSmallIcon(R.drawable.ic_stat_bar).setWhen(System.currentTimeMillis()).setOngoing(true)
                .setContentTitle(TextManager.getInstance(this).getText(121))
                .setContentText(String.format(Locale.US, "%d%%", 0)).setProgress(100, 0, true)
                .setTicker(TextManager.getInstance(this).getText(121))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0));

        // Display notification
        notificationManager.notify(51966, progressBuilder.build());

        // Get parameters
        final String photoPath = intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH");
        final String albumId = intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID");
        final String title = intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_TITLE");
        final String author = intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_COPYRIGHT");

        // The album id fills the URL format, followed by an empty string argument.
        final String apiUrl = String.format(Locale.US, ServerUrls.albumPicturesAddUrlFormat, albumId, "");

        // Stays false if anything throws or the response is not 200, which selects the failure
        // notification below.
        boolean status = false;
        try {
            // Send POST request
            final HttpClient httpClient = new DefaultHttpClient();
            final HttpPost httpPost = new HttpPost(apiUrl);
            final FileBody fileBody = new FileBody(new File(photoPath), "application/jpeg");

            // Passing this as the listener makes the entity call transferred while the body is
            // written.
            final CountingMultipartEntity multiPart = new CountingMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, this);
            multiPart.addPart("image", fileBody);
            multiPart.addPart("title", new StringBody(title, Charset.forName("UTF-8")));
            multiPart.addPart("copyright", new StringBody(author, Charset.forName("UTF-8")));
            httpPost.setEntity(multiPart);

            // Set before execute so transferred has a denominator once bytes flow. Resetting
            // lastUpdateTime delays the first progress update by at least a second.
            totalBytes = multiPart.getContentLength();
            lastUpdateTime = System.currentTimeMillis();

            Log.i(TAG, "Photo upload : about to execute");
            HttpResponse response = httpClient.execute(httpPost);
            Log.i(TAG, "Photo upload : executed");
            Log.i(TAG, "Photo upload : response code: " + response.getStatusLine().toString());

            // Only exactly 200 counts as success.
            status = response.getStatusLine().getStatusCode() == 200;
        } catch (Exception ex) {
            Log.e(TAG, "An error occured while sending photos", ex);
        }

        if (status) {
            showNotification(TextManager.getInstance(this).getText(102414));
            // The runnable is posted through handler and runs 2000 ms after the success
            // notification is shown.
            handler.postDelayed(new CancelNotificationRunnable(this), 2000);

            Analytics.getInstance(this).trackSocial("gomanager", "share_media",
                    String.format(Locale.US, "/media/album/%s/post", intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID")));

            final Bundle bundle = new Bundle();
            bundle.putString("event_service", "gomanager");
            bundle.putString("event_type", Analytics.getShareType("share_media"));
            // The identifier is explicitly stored as null.
            bundle.putString("event_identifier", null);
            Analytics.getInstance(this).trackEventWithParams("share", bundle);
        } else {
            showNotification(TextManager.getInstance(this).getText(102420));
        }
    }

    /**
     * Shows a notification
     *
     * @param text Text of the notification
     */
    private void showNotification(String text) {
        // Unlike the progress notification, this one auto-cancels, is not ongoing and has no
        // progress bar.
        Notification notification = new Builder(this).setSmallIcon(R.drawable.ic_stat_bar).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name)).setContentText(text).setTicker(text)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0)).build();
        notificationManager.notify(51966, notification);
    }

    @Override
    public void transferred(long num) {
        final long now = System.currentTimeMillis();

        // Throttle: callbacks that arrive within a second of the last update are dropped.
        if (now - lastUpdateTime > 1000) {
            lastUpdateTime = now;

            // Multiplying before dividing keeps precision in long arithmetic. For example, 512000
            // bytes sent of 2048000 gives 512000*100/2048000 = 25, shown as "25%".
            int p = (int) (num * 100 / totalBytes);

            progressBuilder.setContentText(String.format(Locale.US, "%d%%", p));
            progressBuilder.setProgress(100, p, false);
            notificationManager.notify(51966, progressBuilder.build());
        }
    }
}
