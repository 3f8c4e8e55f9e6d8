package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.deezer.sdk.model.Album;
import com.deezer.sdk.model.Artist;
import com.deezer.sdk.model.Track;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.modules.base.audio.PlaylistException;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link DeezerUrls} is a helper class for Deezer related operations
 * 
 */
public final class DeezerUrls {
	/**
	 * The deezer url pattern
	 */
	private static final Pattern URL_PATTERN = Pattern.compile(".*\\.deezer\\.com/(.+)");

	/**
	 * The playlist url pattern
	 */
	private static final Pattern PLAYLIST_PATTERN = Pattern.compile("([^/]*/)*(playlist/(\\d+))");

	/**
	 * The album url pattern
	 */
	private static final Pattern ALBUM_PATTERN = Pattern.compile("([^/]*/)*(album/(\\d+))");

	/**
	 * The artist url pattern
	 */
	private static final Pattern ARTIST_PATTERN = Pattern.compile("([^/]*/)*(artist/(\\d+))");

	/**
	 * The user url pattern
	 */
	private static final Pattern USER_PATTERN = Pattern.compile("([^/]*/)*(user/(\\d+))");

	/**
	 * The radio url pattern
	 */
	private static final Pattern RADIO_PATTERN = Pattern.compile("([^/]*/)*radio/((radio-(\\d+))|(genre/(\\d+)))");

	/**
	 * The artist radio url pattern
	 */
	private static final Pattern ARTIST_RADIO_PATTERN = Pattern.compile("([^/]*/)*radio/artist-(\\d+)");

	/**
	 * The builder for the api urls
	 */
	private static StringBuilder urlBuilder = new StringBuilder();

	/**
	 * Checks if the given url is a deezer url.
	 * @param url The url.
	 * @return If the url is a deezer url.
	 */
	public static boolean isDeezerUrl(String url) {
		// matches() needs the whole string to fit, so a url is accepted only if the host ends in
		// ".deezer.com" and a path follows the slash.
		final Matcher matcher = URL_PATTERN.matcher(url);
		return matcher.matches();
	}

	/**
	 * Checks if the given url is a playlist url.
	 * @param url The url.
	 * @return If the url is a playlist url.
	 */
	public static boolean isPlaylistUrl(String url) {
		final Matcher urlMatcher = URL_PATTERN.matcher(url);
		boolean result = false;
		if (urlMatcher.matches()) {
			final Matcher playlistMatcher = PLAYLIST_PATTERN.matcher(urlMatcher.group(1));
			result = playlistMatcher.matches();
		}
		return result;
	}

	/**
	 * Checks if the given url is an album url.
	 * @param url The url.
	 * @return If the url is an album url.
	 */
	public static boolean isAlbumUrl(String url) {
		final Matcher urlMatcher = URL_PATTERN.matcher(url);
		boolean result = false;
		if (urlMatcher.matches()) {
			final Matcher playlistMatcher = ALBUM_PATTERN.matcher(urlMatcher.group(1));
			result = playlistMatcher.matches();
		}
		return result;
	}

	/**
	 * Checks if the given url is a user url.
	 * @param url The url.
	 * @return If the url is a user url.
	 */
	public static boolean isUserUrl(String url) {
		final Matcher urlMatcher = URL_PATTERN.matcher(url);
		boolean result = false;
		if (urlMatcher.matches()) {
			final Matcher userMatcher = USER_PATTERN.matcher(urlMatcher.group(1));
			result = userMatcher.matches();
		}
		return result;
	}

	/**
	 * Checks if the given url is an artist url.
	 * @param url The url.
	 * @return If the url is an artist url.
	 */
	public static boolean isArtistUrl(String url) {
		final Matcher urlMatcher = URL_PATTERN.matcher(url);
		boolean result = false;
		if (urlMatcher.matches()) {
			final Matcher playlistMatcher = ARTIST_PATTERN.matcher(urlMatcher.group(1));
			result = playlistMatcher.matches();
		}
		return result;
	}

	/**
	 * Checks if the given url is a radio url.
	 * @param url The url.
	 * @return If the url is a radio url.
	 */
	public static boolean isRadioUrl(String url) {
		boolean result = false;
		if (!TextUtils.isEmpty(url)) {
			final Matcher urlMatcher = URL_PATTERN.matcher(url);
			if (urlMatcher.matches()) {
				final Matcher playlistMatcher = RADIO_PATTERN.matcher(urlMatcher.group(1));
				result = playlistMatcher.matches();
			}
		}
		return result;
	}

	/**
	 * Checks if the given url is an artist radio url.
	 * @param url The url.
	 * @return If the url is an artist radio url.
	 */
	public static boolean isArtistRadioUrl(String url) {
		boolean result = false;
		if (!TextUtils.isEmpty(url)) {
			final Matcher urlMatcher = URL_PATTERN.matcher(url);
			if (urlMatcher.matches()) {
				final Matcher playlistMatcher = ARTIST_RADIO_PATTERN.matcher(urlMatcher.group(1));
				result = playlistMatcher.matches();
			}
		}
		return result;
	}

	/**
	 * Returns the radio id if the url is a radio url. -1 otherwise
	 * @param url The url
	 * @return The id.
	 */
	public static int getRadioId(String url) {
		// -1 is returned for empty, non-Deezer or non-radio urls.
		int id = -1;
		if (!TextUtils.isEmpty(url)) {
			final Matcher urlMatcher = URL_PATTERN.matcher(url);
			if (urlMatcher.matches()) {
				final Matcher radioMatcher = RADIO_PATTERN.matcher(urlMatcher.group(1));
				if (radioMatcher.matches()) {
					// Group 4 holds the id of "radio-<n>" and group 6 the id of "genre/<n>";
					// exactly one is set when the pattern matches. An id beyond int range throws
					// NumberFormatException.
					id = Integer.parseInt(radioMatcher.group(4) != null ? radioMatcher.group(4) : radioMatcher.group(6));
				}
			}
		}
		return id;
	}

	/**
	 * Returns the artist radio id if the url is an artist radio url. -1 otherwise
	 * @param url The url
	 * @return The id.
	 */
	public static int getArtistRadioId(String url) {
		int id = -1;
		if (!TextUtils.isEmpty(url)) {
			final Matcher urlMatcher = URL_PATTERN.matcher(url);
			if (urlMatcher.matches()) {
				final Matcher radioMatcher = ARTIST_RADIO_PATTERN.matcher(urlMatcher.group(1));
				if (radioMatcher.matches()) {
					id = Integer.parseInt(radioMatcher.group(2));
				}
			}
		}
		return id;
	}

	/**
	 * Build an api url from a deezer url
	 * @param apiUrl the deezer url
	 * @return the api url.
	 */
	public static synchronized String buildApiUrl(String apiUrl) {
		if (TextUtils.isEmpty(apiUrl)) {
			throw new IllegalArgumentException("apiURL must match the deezer url pattern");
		}
		final Matcher matcher = URL_PATTERN.matcher(apiUrl);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("apiURL must match the deezer url pattern");
		}
		// The shared builder is cleared first; the method is synchronized because every caller
		// reuses this single static builder.
		urlBuilder.setLength(0);
		final String url = matcher.group(1);
		// Kinds are tried in the order artist, playlist, album, radio; the first match decides the
		// api path.
		final Matcher artistMatcher = ARTIST_PATTERN.matcher(url);
		if (artistMatcher.matches()) {
			urlBuilder.append(artistMatcher.group(2)).append("/top");
		} else {
			final Matcher playlistMatcher = PLAYLIST_PATTERN.matcher(url);
			if (playlistMatcher.matches()) {
				urlBuilder.append(playlistMatcher.group(2)).append("/tracks");
			} else {
				final Matcher albumMatcher = ALBUM_PATTERN.matcher(url);
				if (albumMatcher.matches()) {
					urlBuilder.append(albumMatcher.group(2));
				} else {
					final Matcher radioMatcher = RADIO_PATTERN.matcher(url);
					if (radioMatcher.matches()) {
						try {
							// Both radio-<n> and genre/<n> map to "radio/<n>/tracks"; an id out of
							// int range becomes "Malformed deezer URL".
							int radioId = Integer.valueOf(radioMatcher.group(4) != null ? radioMatcher.group(4) : radioMatcher.group(6));
							urlBuilder.append("radio/").append(radioId).append("/tracks");
						} catch (Exception e) {
							throw new IllegalArgumentException("Malformed deezer URL");
						}
					} else {
						// Artist radio urls match none of these patterns and are rejected here.
						throw new IllegalArgumentException("apiURL must match the deezer url pattern");
					}
				}
			}
		}
		return urlBuilder.toString();
	}

	/**
	 * Returns the api path for current user.
	 * @return the path.
	 */
	public static String getCurrentUserPath() {
		return "user/me";
	}

	/**
	 * Returns the items from a Deezer response.
	 * @param context 
	 * @param json
	 * @param isAlbumUrl 
	 * @param deezerUrl 
	 * @param trackItems
	 * @throws PlaylistException in case of failure.
	 * @throws JSONException in case of json parsing exception.
	 */
	public static final void addTracks(Context context, String deezerUrl, JSONObject json, boolean isAlbumUrl, ArrayList<GOAudioTrackItem> trackItems) throws PlaylistException, JSONException {
		JSONArray itemsJSONArray = null;
		// Check album availability
		if (isAlbumUrl) {
			// An album response lacking "tracks" leaves the array null, so the loop below throws a
			// NullPointerException.
			JSONObject tracksObj = json.optJSONObject("tracks");
			if (tracksObj != null) {
				// Availability is read from the album object itself; a missing flag counts as
				// unavailable.
				boolean available = json.optBoolean("available");
				if (!available) {
					throw new PlaylistException("Album not available", TextManager.getInstance(context).getText(112), TextManager
							.getInstance(context).getText(101108));
				}
				itemsJSONArray = tracksObj.getJSONArray("data");
			}
		} else {
			itemsJSONArray = json.getJSONArray("data");
		}
		for (int i = 0; i < itemsJSONArray.length(); i++) {
			JSONObject itemObj = (JSONObject) itemsJSONArray.get(i);
			JSONObject albumObj = null;
			JSONObject artistObj = itemObj.optJSONObject("artist");
			if (isAlbumUrl) {
				// For albums every track shares the top-level album object for subtitle and cover.
				albumObj = json;
			} else {
				albumObj = itemObj.optJSONObject("album");
			}
			GOAudioTrackItem track = new GOAudioTrackItem(AudioType.AudioTypeDeezerPlaylist, deezerUrl);
			track.setId(itemObj.getLong("id"));
			track.setTitle(itemObj.getString("title"));
			track.setIdentifier(itemObj.getString("link")); // Share url

			if (artistObj != null && artistObj.has("name")) {
				track.setArtistName(artistObj.getString("name"));
				if (artistObj.has("picture")) {
					String thumb = artistObj.getString("picture");
					if (!TextUtils.isEmpty(thumb)) {
						track.setArtistThumbnailUrl(thumb);
						// The bare url is kept as the thumbnail and the "?size=big" variant as the
						// full picture; Locale.US keeps formatting independent of the device
						// locale.
						thumb = String.format(Locale.US, "%s?size=big", thumb);
						track.setArtistPictureUrl(thumb);
					}
				}
			}
			if (albumObj != null && albumObj.has("title")) {
				track.setSubtitle(albumObj.getString("title"));
				if (albumObj.has("cover")) {
					String artworkUrl = albumObj.getString("cover");
					if (!TextUtils.isEmpty(artworkUrl)) {
						track.setArtworkThumbnailUrl(artworkUrl);
						artworkUrl = String.format(Locale.US, "%s?size=big", artworkUrl);
						track.setArtworkUrl(artworkUrl);
					}
				}
			}
			// Preview url
			if (itemObj.has("preview")) {
				track.setStreamUrl(itemObj.getString("preview"));
				// Previews are a fixed 30000 ms; a real stream below overrides both url and
				// duration.
				long duration = 30000;
				track.setDuration(duration);
			}
			// The string "false" means no stream is available, so the preview stays.
			if (itemObj.has("stream") && !"false".equals(itemObj.getString("stream"))) {
				track.setStreamUrl(itemObj.getString("stream"));
				if (itemObj.has("duration")) {
					long duration = itemObj.getLong("duration");
					// The api duration is in seconds and is stored in milliseconds, e.g. 215
					// becomes 215000.
					track.setDuration(duration * 1000);
				}
			}
			trackItems.add(track);
		}
	}

	/**
	 * Fill the given track item with all the information provided by a deezer track.
	 * @param track The deezer track
	 * @param item The corresponding track item.
	 */
	public static void fillTrackItem(Track track, GOAudioTrackItem item) {
		String title = track.getTitle();
		item.setTitle(title);
		Artist artist = track.getArtist();
		if (artist != null) {
			String artistName = artist.getName();
			item.setArtistName(artistName);
			String thumb = artist.getPictureUrl();
			if (!TextUtils.isEmpty(thumb)) {
				item.setArtistThumbnailUrl(thumb);
				thumb = String.format(Locale.US, "%s?size=big", thumb);
				item.setArtistPictureUrl(thumb);
			}
		}
		Album album = track.getAlbum();
		if (album != null) {
			String subtitle = album.getTitle();
			item.setSubtitle(subtitle);
			String artworkUrl = album.getCoverUrl();
			if (!TextUtils.isEmpty(artworkUrl)) {
				item.setArtworkThumbnailUrl(artworkUrl);
				artworkUrl = String.format(Locale.US, "%s?size=big", artworkUrl);
				item.setArtworkUrl(artworkUrl);
			}
		}
		if (!TextUtils.isEmpty(track.getPreviewUrl())) {
			item.setStreamUrl(track.getPreviewUrl());
			long duration = 30000;
			item.setDuration(duration);
		}
		if (!TextUtils.isEmpty(track.getStream()) && !"false".equals(track.getStream())) {
			item.setStreamUrl(track.getStream());
			long duration = track.getDuration();
			// A non-positive duration leaves the preview duration of 30000 ms in place.
			if (duration > 0) {
				item.setDuration(duration * 1000);
			}
		}
	}

	/**
	 * Returns the status bundle from the given user json object.
	 * @param json the json object
	 * @return The bundle.
	 */
	public static final Bundle toStatusBundle(JSONObject json) throws JSONException {
		final Bundle bundle = new Bundle();
		// Without a "status" key the bundle is empty.
		if (json.has("status")) {
			bundle.putInt("status", json.getInt("status"));
		}
		return bundle;
	}
}
