// Stand-in for the Deezer SDK (com.deezer.sdk.model.Track): a track as the Deezer API answers it (id, title,
// preview, stream, duration in seconds, artist{name,picture}, album{title,cover}).
package com.deezer.sdk.model;

import org.json.JSONObject;

/**
 * Keeps no id, though the Deezer answer carries one; the SDK's Track also offers getId.
 */
public class Track {

    private final String title;
    private final String previewUrl;
    private final String stream;
    private final long duration;
    private final Artist artist;
    private final Album album;

    public Track(JSONObject json) {
        title = json.optString("title", null);
        previewUrl = json.optString("preview", null);
        stream = json.optString("stream", null);
        duration = json.optLong("duration");
        JSONObject artistJson = json.optJSONObject("artist");
        artist = artistJson == null ? null : new Artist(artistJson);
        JSONObject albumJson = json.optJSONObject("album");
        album = albumJson == null ? null : new Album(albumJson);
    }

    public final String getTitle() {
        return title;
    }

    public final Artist getArtist() {
        return artist;
    }

    public final Album getAlbum() {
        return album;
    }

    public final String getPreviewUrl() {
        return previewUrl;
    }

    public final String getStream() {
        return stream;
    }

    /**
     * In seconds.
     */
    public final long getDuration() {
        return duration;
    }
}
