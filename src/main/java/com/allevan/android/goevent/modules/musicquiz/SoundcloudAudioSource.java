/*
 * SoundCloud-backed quiz audio source: its intent targets SoundcloudService with the stream URL in
 * the service URL extra, and its header key is soundcloud_logo_small.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudService;

public final class SoundcloudAudioSource extends AudioSource {
    public SoundcloudAudioSource(String url) {
        super(url);
    }

    @Override
    public final String getHeaderKey() {
        return "soundcloud_logo_small";
    }

    /**
     * Each call builds a fresh intent, so callers can add extras without affecting other callers.
     */
    @Override
    public final Intent createServiceIntent(Context context) {
        Intent intent = new Intent(context, SoundcloudService.class);
        intent.putExtra("com.allevan.android.goevent.service.URL", this.url);
        return intent;
    }
}
