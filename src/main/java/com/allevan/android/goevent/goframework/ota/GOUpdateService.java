/*
 * Runs the over-the-air update on the IntentService worker thread: a schedule-database task, then
 * an image task, each comparing a server version with a version stored in the "goevent"
 * preferences. After a task installs something, the application's modules are restarted and a
 * local broadcast carries that task's OTA type. A task that fails marks the sync failed and ends
 * the run, so later tasks are skipped. The static helpers read and write the same preference keys
 * the tasks use to record installed versions.
 */
package com.allevan.android.goevent.goframework.ota;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.allevan.android.goevent.goframework.managers.SyncManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.root.GoeventApplication;

public class GOUpdateService extends IntentService {

	private static final String TAG = GOUpdateService.class.getSimpleName();

	/**
	 * Matches the -1 default that VersionedOtaTask.needsUpdate uses, so a stored -1 makes any
	 * server version of 0 or more look newer.
	 */
	public static int defaultVersion = -1;

	public GOUpdateService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		// The order matters: a schedule FAIL returns before the image task is tried.
		final OtaTask[] tasks = {
				new ScheduleUpdateTask(this, ServerUrls.latestVersionUrl, ServerUrls.scheduleZipUrl, "current_database_version_linkopingstadsfest-2015"),
				new ImageUpdateTask(this, ServerUrls.latestVersionUrl, ServerUrls.dataZipUrlFormat, "current_image_version_linkopingstadsfest-2015"),
		};

		for (OtaTask task : tasks) {
			// NOT_UPDATED has no case, so the loop just moves on to the next task.
			switch (task.execute()) {
				case OtaTask.SUCCESS: {
					((GoeventApplication) getApplicationContext()).startModules();

					final Intent persistentIntent = new Intent("com.allevan.android.goevent.gcframework.action.OTA");
					persistentIntent.putExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", task.getOtaType());
					LocalBroadcastManager.getInstance(this).sendBroadcast(persistentIntent);
					break;
				}
				case OtaTask.FAIL:
					SyncManager.getInstance(this).markSyncFailed();
					return;
			}
		}

		// Reached only when no task returned FAIL, including the case where neither task updated
		// anything.
		SyncManager.getInstance(this).markSyncStarted();
	}

	public static int getDatabaseVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
		return prefs.getInt("current_database_version_linkopingstadsfest-2015", GOUpdateService.defaultVersion);
	}

	public static void resetDatabaseVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
		prefs.edit().putInt("current_database_version_linkopingstadsfest-2015", GOUpdateService.defaultVersion).commit();
	}

	public static void markDatabaseUpdated(Context context) {
		// Writes 1 rather than a server version, so the next check treats any server version above
		// 1 as newer.
		context.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt("current_database_version_linkopingstadsfest-2015", 1).commit();
	}

	public static void markImageUpdated(Context context) {
		context.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt("current_image_version_linkopingstadsfest-2015", 1).commit();
	}

	public static int getImageVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
		return prefs.getInt("current_image_version_linkopingstadsfest-2015", GOUpdateService.defaultVersion);
	}
}
