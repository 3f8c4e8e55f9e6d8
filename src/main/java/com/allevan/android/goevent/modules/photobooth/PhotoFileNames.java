package com.allevan.android.goevent.modules.photobooth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class taking care of the names of our photos :-)
 * 
 */
public class PhotoFileNames {

	private PhotoFileNames() {
	}

	/*
	 * We are creating a hierarchy for our photos like this:
	 * 
	 * <external storage>/Applicationname/IMG_yyyyMMdd_HHmmss.jpg
	 */

	/**
	 * Returns a filename including the full path to the file.
	**/
	public static String createFileName(final Context context, final long timestamp) {

		// Resolved before formatting, so the directory exists or creation was attempted before the
		// name is built.
		final String directoryName = getStorageDirectory(context);

		Date d = new Date(timestamp);
		// Uses the default locale and time zone, so the name follows device settings; two shots in
		// the same second get the same name and the later one overwrites.
		SimpleDateFormat fmt = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'");
		final String fileName = fmt.format(d);
		
		// Example: a timestamp at 14:05:09 on the 3rd of May 2021 local time gives
		// "<dir>/IMG_20210503_140509.jpg".
		return directoryName + "/" + fileName;
	}

	/**
	 * Returns true if external storage is available and we can write to it
	 */
	public static boolean isStorageAvailable(final Context context) {
		
		/* Check if external storage is mounted and available and return our
		 * result accordingly.
		 */
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// This checks the app-specific directory, not the label-named one that
			// getStorageDirectory prefers, so a true result does not prove that directory is
			// writable.
			String directoryName = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName();
			if (ensureDirectory(directoryName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the directory name where we want to store our photos.
	 */
	private static String getStorageDirectory(final Context context) {

		String directoryName = null;

		try {
			/*
			 * We use the application label as name for our storage directory, at the root of the external
			 * storage.
			 */
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			// If the label directory cannot be created or written, control falls through to the
			// app-specific fallback below.
			if (info != null) {
				directoryName = Environment.getExternalStorageDirectory().toString() + "/"
						+ context.getPackageManager().getApplicationLabel(info);
				if (ensureDirectory(directoryName)) {
					return directoryName;
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
		}

		/*
		 * Fall back to store in app specific external storage.
		 */
		directoryName = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName();

		return directoryName;
	}

	/**
	 * Test if we can create files in the named path.
	 */
	private static boolean ensureDirectory(final String directoryName) {
		final File directory = new File(directoryName);

		// A path that exists as a regular file fails here as well, because mkdirs cannot replace
		// it.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			return false;
		}

		// Even a freshly created directory is checked, since creation does not guarantee write
		// access.
		return directory.canWrite();
	}

}
