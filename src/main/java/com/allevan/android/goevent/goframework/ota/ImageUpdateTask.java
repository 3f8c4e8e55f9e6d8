package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Applies every image zip between the local and server versions in order, so later zips overwrite
 * earlier files with the same path.
 */
public class ImageUpdateTask extends VersionedOtaTask {

	private static Pattern imageFilePattern = Pattern.compile("([^@]*)(@2x)?\\.(jpg|jpeg|png|gif)");

	public ImageUpdateTask(Context context, String latestVersionUrl, String dataZipUrlFormat, String keyCurrentVersion) {
		super(context, latestVersionUrl, dataZipUrlFormat, keyCurrentVersion);
	}

	@Override
	protected final int download() throws IOException {
		// Initialize tools.
		final String tmpImagesPath = a_2.getTempImagesPath(context);

		// Clean temp dir.
		a_2.deleteHierarchy(new File(tmpImagesPath));

		final byte[] buffer = new byte[1024];

		// Example: local 3, server 5 fetches zips 4 and 5; local -1 starts at 0.
		for (int i = getLocalVersion() + 1; i <= getServerVersion(); ++i) {
			final String urlTemplate = getDataUrl();
			final String url = String.format(Locale.US, urlTemplate, i);
			try {
				// Open the connection and avoid the cache.
				final URL theURL = new URL(url);
				final HttpURLConnection connection = (HttpURLConnection) theURL.openConnection();
				connection.setUseCaches(false);

				// Open the zip stream.
				final InputStream is = connection.getInputStream();
				final ZipInputStream zis = new ZipInputStream(is);

				// Iterate on every file in the zip.
				ZipEntry ze = zis.getNextEntry();
				while (ze != null) {
					// Initialize the temp file output stream.
					final String filename = ze.getName();
					final File entryFile = new File(tmpImagesPath + File.separator + filename);
					// Skips names starting with "__" or "." and any entry whose canonical path
					// leaves the temp directory, such as "../x".
					if (!filename.startsWith("__") && !filename.startsWith(".") && isWithinDirectory(new File(tmpImagesPath), entryFile)) {
						if (!ze.isDirectory()) {
							final File file = entryFile;
							final File dir = file.getParentFile();
							if (dir != null) {
								dir.mkdirs();
							}
							final OutputStream fos = new BufferedOutputStream(new FileOutputStream(file), 8192);

							// Write the bytes of the entry into the file output stream, in blocks.
							int readBytes = zis.read(buffer);
							while (readBytes >= 0) {
								fos.write(buffer, 0, readBytes);
								readBytes = zis.read(buffer);
							}

							// Close the file output stream.
							fos.close();
						} else {
							final File file = entryFile;
							file.mkdir();
						}
					}
					// Close this entry.
					zis.closeEntry();
					ze = zis.getNextEntry();
				}

				// Close the iostream.
				is.close();
				zis.close();
			} catch (FileNotFoundException e) {
				// Ignore, the data was never created.
			} catch (Exception e) {
				// Other errors are logged and passed on, so execute reports FAIL and nothing is
				// installed.
				Log.e(ImageUpdateTask.class.getSimpleName(), "An error occured while retrieving data file", e);
				throw new IOException(e);
			}
		}

		// Remove filename conflicts
		cleanupImageFiles(tmpImagesPath);

		return SUCCESS;
	}

	private static boolean isWithinDirectory(File baseDir, File file) throws IOException {
		final String basePath = baseDir.getCanonicalPath();
		final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// The trailing separator stops a sibling such as "images2" from matching the base
		// "images".
		return file.getCanonicalPath().startsWith(prefix);
	}

	private static void cleanupImageFiles(String tmpImagesPath) {
		final File designDir = new File(tmpImagesPath + File.separator + "Design");
		// Files, classified by base name.
		final HashMap<String, File> files = new HashMap<String, File>();
		// Files to be deleted.
		final ArrayList<File> deletedFiles = new ArrayList<File>();
		// Files to be renamed (remove the @2x suffix)
		final ArrayList<File> renamedFiles = new ArrayList<File>();
		if (designDir.exists() && designDir.isDirectory()) {
			// Get the files, and keep the highest res versions.
			final File[] designFiles = designDir.listFiles();
			for (File file : designFiles) {
				final Matcher matcher = imageFilePattern.matcher(file.getName());
				if (matcher.find()) {
					final boolean is2x = !TextUtils.isEmpty(matcher.group(2));
					final String basename = matcher.group(1);
					if (files.containsKey(basename)) {
						// Keep the 2x version if any, else remove.
						if (is2x) {
							// Remove the old version
							deletedFiles.add(files.get(basename));
							// This one is kept and renamed.
							renamedFiles.add(file);
							// Save it as the kept version.
							files.put(basename, file);
						} else {
							// This is not the highest res, remove.
							deletedFiles.add(file);
						}
					} else {
						// Keep it, even if renaming is required.
						if (is2x) {
							renamedFiles.add(file);
						}
						files.put(basename, file);
					}
				} else {
					// the file does not match the image filename pattern, remove.
					deletedFiles.add(file);
				}
			}
		}

		// Delete files.
		for (File file : deletedFiles) {
			file.delete();
		}
		// Rename files.
		for (File file : renamedFiles) {
			// Replaces every "@2x" in the absolute path, not only the suffix.
			a_2.renameFile(file, new File(file.getAbsolutePath().replace("@2x", "")));
		}
	}

	@Override
	protected final int install() {
		int out = SUCCESS;

		// Initialize tools.
		final String tmpImagesPath = a_2.getTempImagesPath(context);
		final String imagesPath = a_2.getResourcesPath(context);

		// Copy files
		boolean success = true;
		// Non-short-circuit & runs deleteHierarchy even when the move failed.
		success = success & a_2.moveFiles(new File(tmpImagesPath), new File(imagesPath));
		success = success & a_2.deleteHierarchy(new File(tmpImagesPath));

		if (!success) {
			// Data copy failed.
			out = NOT_UPDATED;
			Log.e(ImageUpdateTask.class.getSimpleName(), "Copying resources failed");
		} else {

			// Runs only after a successful move, so cached images are not dropped while the old
			// files are still in place.
			a_2.getImageCache$26117293(context).b();

			// Mark as updated
			context.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(getVersionPreferenceKey(), getServerVersion()).commit();
		}

		return out;
	}

	@Override
	protected final int getOtaType() {
		return 1;
	}

	@Override
	protected final String getLogTag() {
		return ImageUpdateTask.class.getSimpleName();
	}
}
