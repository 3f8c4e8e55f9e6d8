/*
 * Turns a stream holding a JSON array of track objects into a new list of GOAudioTrackItem via
 * SoundcloudUrls.parseTracks. Any JSONException is rethrown as WrappedIOException, which
 * @SneakyThrows lets escape without a throws clause.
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

public final class SoundcloudArrayParser extends AbstractUtilBase {

	@SneakyThrows
	public static ArrayList<GOAudioTrackItem> parse(String url, InputStream stream) {
        ArrayList<GOAudioTrackItem> tracks = new ArrayList<GOAudioTrackItem>();

        try {
            JSONArray rootElement = new JSONArray(android.support.v4.content.a_2.fromInputStream(stream));
            SoundcloudUrls.parseTracks(url, rootElement, tracks);
        } catch (JSONException e) {
            throw new WrappedIOException("Unable to parse JSON stream", e);
        }

        // May be empty, since elements missing a title, permalink or stream URL add nothing.
        return tracks;
    }
}
