/*
 * Loads a custom podcast playlist by fetching its url with an HTTP GET from the base service's
 * client and handing the response body to PodcastXmlParser, which builds the track list.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.custom;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;

/**
 * The {@link PodcastsService} is an implementation of {@link AbstractAudioPlaylistService}. It can parse
 * XML files provided by the client's server.
 */
public class PodcastsService extends AbstractAudioPlaylistService {

	/**
	 * The tag.
	 */
	private static final String TAG = PodcastsService.class.getSimpleName();

	/**
	 * Constructor.
	 */
	public PodcastsService() {
		super(TAG);
	}

	@Override
	public final ArrayList<GOAudioTrackItem> loadTracks(String url) throws Exception {
		HttpResponse response = getHttpClient().execute(new HttpGet(url));
	    int statusCode = response.getStatusLine().getStatusCode();
	    // Any status other than 200 aborts with an HttpResponseException carrying that status,
	    // before the body is read.
	    if (statusCode != HttpStatus.SC_OK) {
	    	throw new HttpResponseException(statusCode, "Unable to get:" + url);
	    }
		// The body stream goes straight to the parser, so parse errors surface as
		// WrappedIOException.
		InputStream content = response.getEntity().getContent();
		PodcastXmlParser parser = new PodcastXmlParser();
		getContentResolver();
		return parser.parseTracks(url, content);
	}
}
