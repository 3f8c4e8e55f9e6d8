/*
 * Loads the tracks for a soundcloud page URL. The URL is rewritten to its tracks form and sent
 * through the resolve endpoint with an HTTP GET. The response body then goes to the parser chosen
 * from the original URL's shape. A set URL is read as an object holding a tracks array and a track
 * URL as one track object. Any other URL, such as a user URL rewritten to its tracks listing, is
 * read as an array of tracks.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;

public class SoundcloudService extends AbstractAudioPlaylistService {

    private static final String TAG = SoundcloudService.class.getSimpleName();

	public SoundcloudService() {
		super(TAG);
	}

	@Override
	public final ArrayList<GOAudioTrackItem> loadTracks(String url) throws IOException {

		InputStream stream = null;
		// A user URL gains a trailing tracks segment here, while set and track URLs pass
		// unchanged.
		String json = SoundcloudUrls.toTracksUrl(url);
		URI uri = SoundcloudUrls.resolveUrl(json);

        HttpResponse response = getHttpClient().execute(new HttpGet(uri));
	    final int statusCode = response.getStatusLine().getStatusCode();
	    // Any status but 200 ends the load with HttpResponseException before the body is read.
	    if (statusCode != HttpStatus.SC_OK) {
	        throw new HttpResponseException(statusCode, "Unable to get:" + json);
	    }
		
		HttpEntity entity = response.getEntity();
        stream = entity.getContent();
		
		ArrayList<GOAudioTrackItem> tracks = null;

		// The parser instance and the content resolver are not used; parsing is static.
		if (SoundcloudUrls.isSetUrl(url)) {
            new SoundcloudTracksParser();
            getContentResolver();
            tracks = SoundcloudTracksParser.parse(url, stream);
		} else if (SoundcloudUrls.isTrackUrl(url)) {
            new SoundcloudObjectParser();
            getContentResolver();
            tracks = SoundcloudObjectParser.parse(url, stream);
		} else {
            new SoundcloudArrayParser();
            getContentResolver();
            tracks = SoundcloudArrayParser.parse(url, stream);
		}

		return tracks;
	}

}
