// Stand-in for the Deezer SDK (com.deezer.sdk.model.Artist): an artist as the Deezer API answers it.
package com.deezer.sdk.model;

import org.json.JSONObject;

public class Artist {

    private final String name;
    private final String pictureUrl;

    public Artist(JSONObject json) {
        name = json.optString("name", null);
        pictureUrl = json.optString("picture", null);
    }

    public final String getName() {
        return name;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }
}
