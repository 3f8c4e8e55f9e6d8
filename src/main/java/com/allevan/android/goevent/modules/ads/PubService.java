/*
 * Runs background jobs chosen by an integer job-type extra: fetching the pub list, downloading one
 * pub image, and reporting a pub display to the server. As an IntentService it handles each intent
 * on a worker thread, one after another, so a list fetch and an image download never overlap
 * within one instance. The list fetch uses a conditional GET, saves the body to the pub XML path,
 * parses that file with PubXmlParser, and hands the PubRotation and Last-Modified value to
 * PubStore. Image downloads are written under the pub resource folder, and PubStore is told once
 * the file is complete.
 */
package com.allevan.android.goevent.modules.ads;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;
import android.support.v4.content.a_2;
import android.util.Log;

import com.ads.store.PubStore;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PubService extends IntentService {

	private static final String TAG = PubService.class.getSimpleName();

	/**
	 * Default constructor
	 */
	public PubService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Run this job at background priority
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		// Retrieve information from intent
		final int jobType = intent.getIntExtra("com.allevan.android.goevent.extra.JOB_TYPE",
				-1);

		// A missing job-type extra reads as -1, which matches no case, so such an intent does
		// nothing.
		switch (jobType) {
		// Fetch the pub list
		case 1025: {

			// Retrieve the pub store
			final PubStore pubStore = PubStore
					.getInstance(this);

			String lastModified = intent
					.getStringExtra("com.allevan.android.goevent.extra.LAST_MODIFIED");
			try {

				// Executes a GET request to the server. The request includes
				// the If-Modified-Since header when a date is known.
				String url = String.format(ServerUrls.pubListUrlFormat,
						"");

				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(url);
				// Sending the stored Last-Modified value lets the server answer 304 with no body
				// when the list is unchanged; with no stored value the request is unconditional.
				if (lastModified != null)
					getRequest.addHeader("If-Modified-Since", lastModified);

				HttpResponse httpResponse = client.execute(getRequest);

				// On 304 the date just sent is stored again and no rotation is passed; only
				// PubStore.onNotModified is signalled.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {

					// The pub list is unchanged
					pubStore.setLastModified(lastModified);
					pubStore.onNotModified();

				} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					// Retrieve last modification date
					if (httpResponse.getHeaders("Last-Modified").length > 0) {
						// Only the first Last-Modified header is kept; when the server sends none,
						// null is stored, so the next fetch goes out without If-Modified-Since.
						lastModified = httpResponse.getHeaders("Last-Modified")[0]
								.getValue();
					} else
						lastModified = null;

					@SuppressWarnings("unused")
					final Header[] headers = httpResponse
							.getHeaders("Last-Modified");

					// Download the response to the pub.xml file
					byte[] buffer = new byte[1024];

					InputStream in = new BufferedInputStream(
							httpResponse.getEntity().getContent());

					// The list is written to disk before parsing so the parser reads it back from
					// the same path; the parent folder is created first because FileOutputStream
					// does not create missing directories.
					File tmpFile = new File(a_2.getPubXmlResPath(getApplicationContext()));
					File targetDir = tmpFile.getParentFile();

					// Make sure the files directory has been created
					if (targetDir != null)
						targetDir.mkdirs();

					OutputStream out = new BufferedOutputStream(
							new FileOutputStream(tmpFile),
							8192);

					// Copy the file contents
					int readed;
					// read returns -1 only at end of stream, so the loop copies every chunk,
					// including a short last one, writing just the count actually read.
					while ((readed = in.read(buffer)) >= 0)
						out.write(buffer, 0, readed);

					in.close();
					out.close();

					// Parse this file with the parser
					PubXmlParser parser = new PubXmlParser();
					PubRotation rotation = parser
							.parse2(new FileInputStream(
									a_2.getPubXmlResPath(getApplicationContext())),
									getApplicationContext());

					// Sets the pub store parameters
					pubStore.setLastModified(lastModified);
					// The rotation is stored only after a successful parse; a PubParseException
					// jumps to the catch below, which stores the date that was sent instead.
					pubStore.setRotation(rotation);

				} else {
					Log.e(TAG, "Unable to get pubs:"
							+ httpResponse.getStatusLine().getStatusCode());
					// For any other status the date sent with the request is kept, so the next
					// fetch repeats the same conditional request.
					pubStore.setLastModified(lastModified);
				}

			} catch (Exception ex) {
				Log.e(TAG, "An error occured while retrieving the new pub", ex);
				pubStore.setLastModified(lastModified);
			}

			break;
		}
		// Download a pub image
		case 1026: {

			downloadPub(intent);
			break;
		}
		// Report a pub display
		case 1027: {

			final int id = intent.getIntExtra("com.allevan.android.goevent.extra.ID", -1);
			final int language = intent.getIntExtra(
					"com.allevan.android.goevent.extra.LANGUAGE", -1);

			// Both the pub ID and the language must be present; -1 is the default for a missing
			// extra.
			if (id != -1 && language != -1) {

				try {

					// Sends the DISPLAY request to the server
					String uri = String.format(ServerUrls.pubViewUrlFormat, id,
							language, "");

					URL url = new URL(uri);
					HttpURLConnection httpConnection = (HttpURLConnection) url
							.openConnection();
					httpConnection.setUseCaches(false);

					// getResponseCode is what sends the request and waits for the reply; a non-200
					// answer is only logged, not retried.
					if (httpConnection.getResponseCode() != HttpStatus.SC_OK)
						Log.e(TAG, "An error occured while trying to send a DISPLAY request to server");

					// Close connection properly
					httpConnection.disconnect();

				} catch (Exception ex) {
					Log.e(TAG,
							"An error occured while trying to send a DISPLAY request to server",
							ex);
				}

			}

			break;
		}
		}
	}

	private void downloadPub(Intent intent) {

		String url = intent.getStringExtra("com.allevan.android.goevent.extra.URL");
		final String fileName = intent.getStringExtra("com.allevan.android.goevent.extra.NAME");

		// Without a URL extra nothing is downloaded and PubStore is not notified.
		if (url != null) {

			try {

				// Parse url
				URL imageUrl = new URL(url);

				// Open a http connection
				HttpURLConnection httpConnection = (HttpURLConnection) imageUrl
						.openConnection();
				httpConnection.setUseCaches(false);
				
				// Download the response to the pub file
				byte[] buffer = new byte[1024];

				InputStream in = new BufferedInputStream(httpConnection
						.getInputStream());

				final String pubResPath = a_2
						.getPubResPath(getApplicationContext());
				File tmpFile = new File(pubResPath
						+ File.separator + fileName);
				// The name comes from the intent and may contain path segments; this check stops
				// any write outside the pub folder, and the connection is dropped before anything
				// is read.
				if (!isInsideFolder(new File(pubResPath + File.separator), tmpFile)) {
					in.close();
					httpConnection.disconnect();
					throw new IOException("Pub file name out of the pub folder: " + fileName);
				}
				File targetDir = tmpFile.getParentFile();

				// Make sure the files directory has been created
				if (targetDir != null)
					targetDir.mkdirs();

				OutputStream out = new BufferedOutputStream(
						new FileOutputStream(tmpFile), 8192);

				// Copy the file contents
				int readed;
				while ((readed = in.read(buffer)) >= 0)
					out.write(buffer, 0, readed);

				in.close();
				out.close();

				// Close connection properly
				httpConnection.disconnect();

				// Notify the pub store
				final PubStore pubStore = PubStore
						.getInstance(this);
				// PubStore is notified only after the file is fully written and closed; any
				// exception skips this and is only logged.
				pubStore.onPubDownloaded();

			} catch (Exception ex) {
				Log.e(TAG, "An error occured while trying to download the pub",
						ex);
			}

		}
	}

	/**
	 * Compares canonical paths, which resolve ".", ".." and symbolic links. The folder path gets a
	 * trailing separator so a sibling such as "pubs2/a.png" is not taken as inside "pubs".
	 * Example: folder /x/pubs with name "../a.png" gives /x/a.png, which does not start with
	 * "/x/pubs/", so the result is false.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator))
			folderPath += File.separator;
		return file.getCanonicalPath().startsWith(folderPath);
	}
}
