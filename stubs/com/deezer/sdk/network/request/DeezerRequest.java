// Stand-in for the Deezer SDK (com.deezer.sdk.network.request.DeezerRequest): a Deezer API path (e.g.
// "playlist/<id>/tracks") with its query parameters.
package com.deezer.sdk.network.request;

import android.os.Bundle;

public class DeezerRequest {

    private final String path;
    private final Bundle params;

    public DeezerRequest(String path, Bundle params) {
        this.path = path;
        this.params = params;
    }

    public final String getPath() {
        return path;
    }

    public final Bundle getParams() {
        return params;
    }
}
