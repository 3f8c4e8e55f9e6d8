/*
 * Turns a stream holding a JSON object into a list of GOAudioTrackItem by passing its tracks array
 * to SoundcloudUrls.parseTracks. JSONException is rethrown as WrappedIOException, which
 * @SneakyThrows lets escape undeclared.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud;

import com.allevan.android.goevent.gcframework.util.AbstractUtilBase;
import com.allevan.android.goevent.gcframework.util.WrappedIOException;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.io.InputStream;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoundcloudTracksParser extends AbstractUtilBase {

	@SneakyThrows
	public static ArrayList<GOAudioTrackItem> parse(String url, InputStream stream) {
        ArrayList<GOAudioTrackItem> tracks = new ArrayList<GOAudioTrackItem>();

        try {
            JSONObject rootElement = new JSONObject(android.support.v4.content.a_2.fromInputStream(stream));
            // A missing or non-array tracks key throws JSONException, so the load fails instead of
            // returning an empty list.
            JSONArray tracksElement = rootElement.getJSONArray("tracks");
            SoundcloudUrls.parseTracks(url, tracksElement, tracks);
        } catch (JSONException e) {
            throw new WrappedIOException("Unable to parse JSON stream", e);
        }

        return tracks;
    }
}
