package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.os.Bundle;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.util.AudioSingleton;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The {@link DeezerService} is an implementation of {@link AbstractAudioPlaylistService}. It can parse Deezer Urls and get the track items from them.
 * The supported urls are artists, playlists, albums and radios.
 */
public class DeezerService extends AbstractAudioPlaylistService {

	/**
	 * The tag.
	 */
	private static final String TAG = DeezerService.class.getSimpleName();
	
	/**
	 * Constructor.
	 */
	public DeezerService() {
		super(TAG);
	}

	@Override
	public final ArrayList<GOAudioTrackItem> loadTracks(String url) throws Exception {
		// Urls outside the deezer.com host pattern are rejected before any request is made.
		boolean isDeezerUrl = DeezerUrls.isDeezerUrl(url);
		if (!isDeezerUrl) {
			throw new Exception("Incorrect deezer url: " + url);
		}
		Bundle params = null;
		// Only playlist requests get the "nb_items" parameter of 150; other kinds send no
		// parameters.
		if (DeezerUrls.isPlaylistUrl(url)) {
			params = new Bundle();
			params.putString("nb_items", "150");
		}
		// Album detection happens on the original url because album responses nest tracks under
		// "tracks" and carry album data at the top level.
		boolean isAlbumUrl = DeezerUrls.isAlbumUrl(url);
		String actualUrl = DeezerUrls.buildApiUrl(url);
		final String response = AudioSingleton.getInstance(this).getAudioManager().request(actualUrl, params);
		final JSONObject json = new JSONObject(response);
		ArrayList<GOAudioTrackItem> tmp = new ArrayList<GOAudioTrackItem>();
		// The original url, not the api path, is recorded on each track.
		DeezerUrls.addTracks(this, url, json, isAlbumUrl, tmp);
		return tmp;
	}
}
