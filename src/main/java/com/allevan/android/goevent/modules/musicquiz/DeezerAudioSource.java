/*
 * Deezer-backed quiz audio source: its intent targets DeezerService with the stream URL in the
 * service URL extra, and its header key is deezer_header.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerService;

public final class DeezerAudioSource extends AudioSource {
    public DeezerAudioSource(String url) {
        super(url);
    }

    @Override
    public final String getHeaderKey() {
        return "deezer_header";
    }

    /**
     * Each call builds a new intent, so callers can add extras without affecting other callers.
     */
    @Override
    public final Intent createServiceIntent(Context context) {
        Intent intent;
        (intent = new Intent(context, DeezerService.class)).putExtra("com.allevan.android.goevent.service.URL", this.url);
        return intent;
    }
}
