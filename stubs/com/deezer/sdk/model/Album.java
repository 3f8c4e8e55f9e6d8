// Stand-in for the Deezer SDK (com.deezer.sdk.model.Album): an album as the Deezer API answers it.
package com.deezer.sdk.model;

import org.json.JSONObject;

public class Album {

    private final String title;
    private final String coverUrl;

    public Album(JSONObject json) {
        title = json.optString("title", null);
        coverUrl = json.optString("cover", null);
    }

    public final String getTitle() {
        return title;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }
}
