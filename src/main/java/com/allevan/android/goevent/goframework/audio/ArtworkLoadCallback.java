/*
 * Receives a loaded artwork bitmap, sets it as the player notification's large icon and posts the
 * notification again. Two static helpers derive a track's numeric id and an analytics provider
 * label.
 */
package com.allevan.android.goevent.goframework.audio;

import android.graphics.Bitmap;
import android.text.TextUtils;

public final class ArtworkLoadCallback implements greendroid.a.f {

	private GOAudioService service;

	/**
	 * Returns -1 for a null or empty source id, otherwise the absolute value of its hash code;
	 * GOAudioTrackItem stores this as its numeric id.
	 */
	public static int hashSourceId(String sourceId) {
		return TextUtils.isEmpty(sourceId) ? -1 : Math.abs(sourceId.hashCode());
	}

	public static String getProviderName(AudioType audioType) {
		switch (audioType) {
		case AudioTypeSoundcloud:
			return "soundcloud";
		case AudioTypeDeezerPlaylist:
		case AudioTypeDeezerLive:
		case AudioTypeDeezerArtistLive:
			return "deezer";
		default:
			return "custom";
		}
	}

	ArtworkLoadCallback(GOAudioService service) {
		this.service = service;
	}

	@Override
	public void a() {

	}

	@Override
	public void b() {

	}

	@Override
	public void a(Bitmap bitmap) {
		service.notificationBuilder.setLargeIcon(bitmap);
		service.notificationManager.notify(GOAudioService.PLAYER_NOTIFICATION, service.notificationBuilder.build());
	}

	@Override
	public void c() {

	}
}
