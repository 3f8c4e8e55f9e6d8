/*
 * Checks a remote map version number and, when it is newer than the one kept in shared
 * preferences, downloads each missing map version as a zip archive, extracts it into a temporary
 * directory and then moves the result into place. Intents are handled one at a time on the
 * IntentService worker thread, and the JOB_TYPE extra picks either a check-only job (513) or a
 * check-and-download job (514). checkForUpdate stores the server version in preferences, and the
 * download job reads that value back, so the download must follow a successful check. Progress,
 * errors and completion are shown as status bar notifications, and each outcome is also written to
 * MapCache's sync state.
 */
package com.allevan.android.goevent.goframework.map;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat.Builder;
import android.support.v4.content.a_2;
import android.util.Log;

import com.allevan.android.goevent.goframework.maps.MapCache;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.linkopingstadsfest.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MapSyncingService extends IntentService {

    /**
     * Used as the log tag and, through the constructor, as the name of the worker thread that
     * IntentService creates.
     */
    private static final String logTag = MapSyncingService.class.getSimpleName();

    public MapSyncingService() {
        super(logTag);
    }

    /**
     * Set at the start of every onHandleIntent call and read later by checkForUpdate and the
     * download code, so it must be assigned before either of them runs.
     */
    private NotificationManager notificationManager;

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Lowers the worker thread's priority so that downloading and unzipping compete less with
        // the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // A missing extra gives -1, which matches no case and reaches default, so the intent is
        // ignored.
        final int typeOfJob = intent.getIntExtra("com.allevan.android.goevent.extra.JOB_TYPE", -1);
        switch (typeOfJob) {
            // Check-only job: checkForUpdate(true) posts a notification whose tap starts this
            // service with job 514. The sync state becomes 2 when a newer version exists and -1
            // otherwise.
            case 513: {
                final MapCache cache = MapCache.getInstance(MapSyncingService.this);
                final boolean isNewMapAvailable = checkForUpdate(true);
                if (isNewMapAvailable) {
                    cache.setSyncState(2);
                } else {
                    cache.setSyncState(-1);
                }
                break;
            }

            // Download job: the check runs again without a notification, so the server number in
            // preferences is current before the missing versions are fetched.
            case 514: {
                final MapCache cache = MapCache.getInstance(MapSyncingService.this);
                final SharedPreferences prefs = getSharedPreferences("goevent", MODE_PRIVATE);
                final boolean isNewMapAvailable = checkForUpdate(false);
                if (isNewMapAvailable) {
                    cache.setSyncState(3);
                    try {
                        // Get the temporary map directory and erase it.
                        final String extractDir = a_2.getTempMapPath(MapSyncingService.this);
                        a_2.deleteHierarchy(new File(extractDir));

                        final byte[] tmp = new byte[1024];

                        // Both keys are written by checkForUpdate. A value of -1 means a key is
                        // absent, and the job then ends with an error notification instead of
                        // downloading.
                        final int serverVersionNumber = prefs.getInt(PreferenceKeys.getMapServerKey(), -1);
                        final int androidAppVersionNumber = prefs.getInt(PreferenceKeys.getMapVersionKey(), -1);
                        if (serverVersionNumber == -1 || androidAppVersionNumber == -1) {
                            cache.setSyncState(-1);
                            showMapErrorNotification(notificationManager);
                            return;
                        }
                        // Divisor that splits the 0-100 progress bar across the archives. It is
                        // positive here because the check above only returns true when the server
                        // number exceeds the local one.
                        final int numberOfMissingVersions = serverVersionNumber - androidAppVersionNumber;
                        // The progress is spread over all missing versions, downloaded one by one.
                        int progress = 0;
                        // Holds the last tens digit that was reported, so the notification is
                        // refreshed only when progress crosses a new multiple of 10.
                        int progressMod10 = 0;

                        // Each version is a separate archive. With local version 3 and server
                        // version 5, the loop fetches 4 and then 5 into the same temporary
                        // directory, so files from a later version replace those from an earlier
                        // one.
                        for (int i = (androidAppVersionNumber + 1); i <= serverVersionNumber; i++) {
                            try {
                                final String zipPath = String.format(Locale.US, ServerUrls.mapsZipUrlFormat, Integer.valueOf(i));
                                // Cancel the notification
                                notificationManager.cancel(R.id.notification_show_map_fetching);

                                final PendingIntent pendingIntent = PendingIntent.getActivity(MapSyncingService.this,
                                        0 /* no requestCode */, new Intent() /* Empty intent, do nothing */, 0 /* no flags */);
                                // The progress notification is rebuilt for each archive, starting
                                // at the progress the earlier archives reached. It is marked
                                // ongoing so the user cannot swipe it away during the download.
                                final Builder builder = new Builder(MapSyncingService.this).setSmallIcon(R.drawable.ic_stat_bar)
                                        .setWhen(System.currentTimeMillis()).setOngoing(true)
                                        .setContentTitle(TextManager.getInstance(MapSyncingService.this).getText(102715))
                                        .setContentText(String.format(Locale.US, "%d%%", Integer.valueOf(progress)))
                                        .setProgress(100, progress, false)
                                        .setTicker(TextManager.getInstance(MapSyncingService.this).getText(102715))
                                        .setContentIntent(pendingIntent);
                                notificationManager.notify(R.id.notification_show_map_downloading,
                                        builder.build());

                                final URL url = new URL(zipPath);
                                final URLConnection connection = url.openConnection();
                                connection.connect();

                                // Connection info
                                final int fileLength = connection.getContentLength();

                                // The archive is unzipped while it streams in, and the zip itself
                                // is never saved to disk.
                                final InputStream is = url.openStream();

                                final ZipInputStream zis = new ZipInputStream(is);
                                long total = 0;
                                int currentProgress = progress;
                                ZipEntry zipentry;
                                // getNextEntry returns null after the last entry of the archive.
                                while ((zipentry = zis.getNextEntry()) != null) {
                                    final String filePath = zipentry.getName();
                                    // For a thumbnail.png entry, the existing directory that would
                                    // hold it is passed to a_2.deleteHierarchy before extraction.
                                    // resolveEntry runs first and throws if the name leads outside
                                    // the temporary directory.
                                    if (filePath.endsWith("thumbnail.png")) {
                                        final File parent = resolveEntry(extractDir, filePath).getParentFile();
                                        if (parent.exists()) {
                                            a_2.deleteHierarchy(parent, true);
                                        }
                                    }

                                    // The thumbnail check above also runs for hidden entries, but
                                    // nothing is written for names that start with two underscores
                                    // or a dot.
                                    if (filePath.startsWith("__") || filePath.startsWith(".")) {
                                        // Skip hidden entries
                                    } else if (!zipentry.isDirectory()) {// entry is not a directory
                                        // resolveEntry throws IOException for names that resolve
                                        // outside extractDir, and the per-version catch then
                                        // aborts the whole job.
                                        final File newFile = resolveEntry(extractDir, filePath);
                                        final File parentDir = newFile.getParentFile();
                                        // Parent folders are created here because a file entry can
                                        // come before, or without, a directory entry for its
                                        // folder.
                                        if (parentDir != null) {
                                            parentDir.mkdirs();
                                        }

                                        // A copy already in the temporary directory, for example
                                        // one from an earlier version in this run, is removed
                                        // before the new copy is written.
                                        if (newFile.exists()) {
                                            newFile.delete();
                                        }

                                        // Open the file to write in.
                                        final OutputStream fos = new BufferedOutputStream(new FileOutputStream(newFile), 8192);
                                        int size = 0;
                                        // read returns -1 at the end of the current entry, so each
                                        // pass of this loop copies exactly one entry through the
                                        // shared 1 KB buffer.
                                        while ((size = zis.read(tmp)) >= 0) {
                                            fos.write(tmp, 0, size);
                                            total += size;

                                            // Set progress and notify at every 10th percent.
                                            if (total < fileLength) {
                                                // total counts bytes across all entries of this
                                                // archive. Example: with two missing versions,
                                                // fileLength 1000, total 500 and progress 0, the
                                                // result is 500*100/1000/2 + 0 = 25. Once total
                                                // reaches fileLength the value stops changing, so
                                                // the first of two archives ends at 49 at most.
                                                currentProgress = (int) ((total * 100) / fileLength / numberOfMissingVersions) + progress;
                                            }
                                            // With progressMod10 at 2, a value of 25 causes no
                                            // update, while 30 sets it to 3 and reposts the
                                            // notification. This allows at most ten updates per
                                            // run.
                                            if (currentProgress / 10 > progressMod10) {
                                                progressMod10 = currentProgress / 10;
                                                builder.setContentText(String.format(Locale.US, "%d%%", Integer.valueOf(currentProgress)));
                                                builder.setProgress(100, currentProgress, false);
                                                notificationManager.notify(R.id.notification_show_map_downloading,
                                                        builder.build());
                                            }
                                        }
                                        // Closing the output stream flushes its 8 KB buffer into
                                        // the file.
                                        fos.close();
                                    } else {
                                        final File newDir = resolveEntry(extractDir, filePath);
                                        // A tiles directory that already exists is passed to
                                        // a_2.deleteHierarchy and is then created again below if
                                        // it no longer exists.
                                        if (filePath.endsWith("tiles/") && newDir.exists()) {
                                            a_2.deleteHierarchy(newDir);
                                        }
                                        if (!newDir.exists()) {
                                            newDir.mkdir();
                                        }
                                    }
                                    // closeEntry skips any unread data, so the next getNextEntry
                                    // starts at the following entry.
                                    zis.closeEntry();
                                }
                                is.close();
                                zis.close();
                                // The next archive's progress continues from where this one ended.
                                progress = currentProgress;
                            } catch (final Exception e) {
                                // A failure on any version aborts the whole job. The temporary
                                // directory is passed to deleteHierarchy, the progress
                                // notification is replaced by the error notification and the sync
                                // state is set to -1, so nothing is merged.
                                Log.e(logTag, "An error occured while retrieving data file", e);
                                a_2.deleteHierarchy(new File(extractDir));
                                notificationManager.cancel(R.id.notification_show_map_downloading);
                                showMapErrorNotification(notificationManager);
                                cache.setSyncState(-1);
                                return;
                            }
                        }
                        // Cancel the notification
                        notificationManager.cancel(R.id.notification_show_map_downloading);
                    } catch (final Exception e) {
                        // Covers failures outside the per-version try, such as preparing the
                        // temporary directory. They are reported the same way, and the job returns
                        // before the merge.
                        notificationManager.cancel(R.id.notification_show_map_downloading);
                        showMapErrorNotification(notificationManager);
                        cache.setSyncState(-1);
                        return;
                    }

                    // Reached only when every archive was extracted, because each failure above
                    // returns. The extracted tree is moved to the apply path, and then the local
                    // version is set to the server number, which the next check compares against.
                    try {
                        final String extractDir = a_2.getTempMapPath(MapSyncingService.this);
                        final String mapPathToApply = a_2.getMapPathToApply(MapSyncingService.this);
                        a_2.moveFiles(new File(extractDir), new File(mapPathToApply));
                        a_2.deleteHierarchy(new File(a_2.getTempMapPath(MapSyncingService.this)));
                        final int serverVersionNumber = prefs.getInt(PreferenceKeys.getMapServerKey(), -1);
                        prefs.edit().putInt(PreferenceKeys.getMapVersionKey(), serverVersionNumber).commit();
                        cache.setSyncState(-1);
                    } catch (final Exception e) {
                        Log.e(logTag, "An error occured while merging the new map", e);
                        a_2.deleteHierarchy(new File(a_2.getTempMapPath(MapSyncingService.this)));
                        showMapErrorNotification(notificationManager);
                        cache.setSyncState(-1);
                    } finally {
                        // This finally block also runs after a failed merge, so the ready
                        // notification and the onAttach call happen either way.
                        final Notification noti = new Builder(MapSyncingService.this).setSmallIcon(R.drawable.ic_stat_bar)
                                .setAutoCancel(true)
                                .setWhen(System.currentTimeMillis())
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(TextManager.getInstance(MapSyncingService.this).getText(102711))
                                .setTicker(TextManager.getInstance(MapSyncingService.this).getText(102711))
                                .setContentIntent(
                                        PendingIntent.getService(MapSyncingService.this, 0, new Intent(), 0)).build();
                        notificationManager.notify(R.id.notification_show_new_map_ready, noti);

                        MapCache.getInstance(MapSyncingService.this).onAttach(MapSyncingService.this);
                    }
                } else {
                    // The second check found no newer version or failed, so the stored server
                    // number is removed and the job ends with an error notification.
                    prefs.edit().remove(PreferenceKeys.getMapServerKey()).commit();
                    showMapErrorNotification(notificationManager);
                    cache.setSyncState(-1);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns true only when the integer on the first line of the version URL's response is larger
     * than the local map version. A missing or non-positive local version is first stored as 1.
     * Any exception is caught and gives false. Example: with local 2 and server text "4", the
     * value 4 is stored under the server key and the method returns true.
     */
    private boolean checkForUpdate(final boolean displayNotificationIfUpdateAvailable) {
        final SharedPreferences prefs = getSharedPreferences("goevent", MODE_PRIVATE);
        int androidAppVersionNumber = prefs.getInt(PreferenceKeys.getMapVersionKey(), -1);
        if (androidAppVersionNumber == -1 || androidAppVersionNumber <= 0) {
            prefs.edit().putInt(PreferenceKeys.getMapVersionKey(), 1).commit();
            androidAppVersionNumber = 1;
        }
        final String url = ServerUrls.mapsVersionUrl;
        try {
            final URL instance = new URL(url);

            final InputStream inputStream = instance.openStream();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
            final String str = reader.readLine();

            // readLine returns null for an empty response, and parseInt then throws, which the
            // catch turns into "no update".
            final int serverVersionNumber = Integer.parseInt(str);
            if (serverVersionNumber > androidAppVersionNumber) {
                // The download job reads this value to know the last version it must fetch.
                prefs.edit().putInt(PreferenceKeys.getMapServerKey(), serverVersionNumber).commit();
                if (displayNotificationIfUpdateAvailable) {
                    final Intent synchronizeIntent = new Intent(MapSyncingService.this, MapSyncingService.class);
                    synchronizeIntent.putExtra("com.allevan.android.goevent.extra.JOB_TYPE", 514);
                    final Notification noti = new Builder(MapSyncingService.this).setSmallIcon(R.drawable.ic_stat_bar)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(TextManager.getInstance(MapSyncingService.this).getText(102710))
                            .setTicker(TextManager.getInstance(MapSyncingService.this).getText(102709))
                            .setContentIntent(
                                    PendingIntent.getService(MapSyncingService.this, 0, synchronizeIntent,
                                            0)).build();
                    // Posted under the fetching id, which the download job cancels before it shows
                    // its progress notification.
                    notificationManager.notify(R.id.notification_show_map_fetching, noti);
                }
                return true;
            } else {
                return false;
            }
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Builds the file for a zip entry under baseDir and rejects any name whose canonical path
     * leaves it. Example: base /x/tmp and entry ../a resolve to /x/a, which fails both tests and
     * throws. The added separator stops a sibling such as /x/tmpfoo from passing the prefix test,
     * and a path equal to the base itself is accepted.
     */
    private static File resolveEntry(final String baseDir, final String entryName) throws IOException {
        final String basePath = new File(baseDir).getCanonicalPath();
        final File target = new File(baseDir + File.separator + entryName);
        final String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside of target directory: " + entryName);
        }
        return target;
    }

    /**
     * Always posts under the same error id, so repeated failures replace one auto-cancelling
     * notification instead of stacking.
     */
    private final void showMapErrorNotification(final NotificationManager notificationManager) {
        final Notification noti = new Builder(MapSyncingService.this)
                .setSmallIcon(R.drawable.ic_stat_bar)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(TextManager.getInstance(MapSyncingService.this).getText(102714))
                .setTicker(TextManager.getInstance(MapSyncingService.this).getText(102714))
                .setContentIntent(
                        PendingIntent.getService(MapSyncingService.this, 0, new Intent(), 0)).build();

        notificationManager.notify(R.id.notification_show_map_error, noti);
    }

}
