/*
 * Base for quiz audio sources: it holds a stream URL, and each subclass passes that URL in a
 * service intent and names a header key.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.Intent;

public abstract class AudioSource {
    protected String url;

    public AudioSource(String url) {
        this.url = url;
    }

    public abstract Intent createServiceIntent(Context context);

    public abstract String getHeaderKey();
}
