/*
 * Turns a stream holding one JSON track object into a list of at most one GOAudioTrackItem via
 * SoundcloudUrls.parseTrack. Any JSONException is rethrown as WrappedIOException, which
 * @SneakyThrows lets escape without a throws clause.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud;

import com.allevan.android.goevent.gcframework.util.AbstractUtilBase;
import com.allevan.android.goevent.gcframework.util.WrappedIOException;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.io.InputStream;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public final class SoundcloudObjectParser extends AbstractUtilBase {

	@SneakyThrows
	public static ArrayList<GOAudioTrackItem> parse(String url, InputStream stream) {
        ArrayList<GOAudioTrackItem> tracks = new ArrayList<GOAudioTrackItem>();

        try {
            JSONObject rootElement = new JSONObject(android.support.v4.content.a_2.fromInputStream(stream));
            SoundcloudUrls.parseTrack(url, rootElement, tracks);
        } catch (JSONException e) {
            throw new WrappedIOException("Unable to parse JSON stream", e);
        }

        // Empty when the object lacks a title, permalink_url or stream_url.
        return tracks;
    }
}
