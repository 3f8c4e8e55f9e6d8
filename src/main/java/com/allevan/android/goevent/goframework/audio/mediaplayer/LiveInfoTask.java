/*
 * Fetches live metadata for a streaming track on a background thread and reports the outcome to
 * the player listener. The track's source id is used as the URL of an XML document whose first
 * live element carries version and active attributes. When the element is active, its title,
 * artist and cover children are written into the track. onPostExecute then reports state 1 for
 * true and 3 for false, with the track's numeric id.
 */
package com.allevan.android.goevent.goframework.audio.mediaplayer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.goframework.audio.AudioServiceListener;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class LiveInfoTask extends AsyncTask<Void, Void, Boolean> {

	private final GOAudioTrackItem track;
	/**
	 * Weak so that a pending task does not keep the listener alive; null when no listener was
	 * given.
	 */
	private WeakReference<AudioServiceListener> playerRef;

	public LiveInfoTask(AudioServiceListener listener, GOAudioTrackItem track) {
		this.playerRef = listener == null ? null : new WeakReference<AudioServiceListener>(listener);
		this.track = track;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		return fetchLiveInfo(params);
	}

	private Boolean fetchLiveInfo(Void... params) {
		Boolean res = false;

		// Work happens only with at least one argument; PlayerHandler passes a single null, giving
		// length 1.
		if (params != null && params.length > 0) {
			String streamingURL = track.getSourceId();
			BufferedInputStream bis = null;
			HttpURLConnection connection = null;

			// Any exception below, such as a bad URL, a network error or no live element, is
			// swallowed, and the method returns whatever res held at that point.
			try {
				final URL url = new URL(streamingURL);
				connection = (HttpURLConnection) url.openConnection();
				connection.setUseCaches(false);

				bis = new BufferedInputStream(connection.getInputStream());
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				DocumentBuilder b = f.newDocumentBuilder();
				Document doc = b.parse(bis);

				NodeList list = doc.getElementsByTagName("live");
				Node liveNode = list.item(0);
				NamedNodeMap attrs = liveNode.getAttributes();
				float version = a_2.getAttrFloatValue(attrs, "version");

				// Only versions above zero up to 1.0 are accepted; 1.5 or 0 throws here, is caught
				// below, and leaves the result false.
				if (version == 0 || version > 1.0f) {
					throw new Exception("Unknown version : "
							+ a_2.getAttrFloatValue(attrs, "version"));
				}

				boolean active = a_2.getAttrBoolValue(attrs, "active");
				res = active;

				if (active) {
					NodeList nodes = liveNode.getChildNodes();
					int count = nodes != null ? nodes.getLength() : 0;
					for (int i = 0; i < count; i++) {
						Node n = nodes.item(i);
						String name = n.getNodeName();

						if ("title".equals(name)) {
							track.setTitle(n.getFirstChild().getNodeValue());
						} else if ("artist".equals(name)) {
							track.setArtistName(n.getFirstChild().getNodeValue());
						} else if ("cover".equals(name)) {
							track.setArtworkUrl(n.getFirstChild()
									.getNodeValue());
						}
					}
					res = true;
				}
			} catch (Exception e) {
				// do nothing
			} finally {
				// Runs whether or not parsing failed, so the connection and stream are released on
				// every path.
				if (connection != null) {
					connection.disconnect();
				}
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (IOException e) {
					// do nothing
				}
			}
		}
		return res;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (playerRef != null) {
			AudioServiceListener listener = playerRef.get();

			if (listener != null) {
				if (result) {
					listener.onPlaybackStateChanged(
							1,
							track.getNumericId(), Bundle.EMPTY);
				} else {
					listener.onPlaybackStateChanged(
							3,
							track.getNumericId(), Bundle.EMPTY);
				}
			}
		}

	}
}
