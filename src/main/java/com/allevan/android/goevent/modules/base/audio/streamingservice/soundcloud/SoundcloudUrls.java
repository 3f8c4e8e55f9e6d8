/*
 * Holds the soundcloud URL rules: regex checks that tell set, track and user profile URLs apart,
 * rewriting of a user URL to its tracks listing, building of the resolve request URI, and
 * conversion of track JSON into GOAudioTrackItem. The user, track and set patterns take one, two
 * and three path segments after soundcloud.com, the set's middle one being sets, each with an
 * optional trailing slash. So a plain profile, track or set URL matches only its own pattern.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud;

import com.allevan.android.goevent.goframework.util.ServerUrls;
import android.net.Uri;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoundcloudUrls {

	private static final String CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";

	private static final Pattern SET_PATTERN = Pattern.compile(".*soundcloud.com/[^/]+/sets/[^/]+[/]?");
	private static final Pattern TRACK_PATTERN = Pattern.compile(".*soundcloud.com/[^/]+/[^/]+[/]?");
	private static final Pattern USER_PATTERN = Pattern.compile(".*soundcloud.com/[^/]+[/]?");

    public static boolean isSetUrl(String uri) {
        return SET_PATTERN.matcher(uri).matches();
    }

    public static boolean isTrackUrl(String uri) {
        return TRACK_PATTERN.matcher(uri).matches();
    }

    /**
     * A soundcloud URL the loader accepts: a set, a track or a user profile.
     */
    public static boolean isSoundcloudUrl(String uri) {
        return isSetUrl(uri) || isTrackUrl(uri) || USER_PATTERN.matcher(uri).matches();
    }

    public static String toTracksUrl(String uri) {
        Matcher matcher = USER_PATTERN.matcher(uri);
        if (matcher.matches()) {
            if (!uri.endsWith("/")) {
                uri = uri + "/";
            }
            uri = uri + "tracks";
        }
        return uri;
    }

    /**
     * The format arguments are indexed, so %2$s takes the encoded URL and %1$s the client id,
     * despite their order in the string.
     */
    public static URI resolveUrl(String uri) {
        // The URL is percent-encoded before it is inserted as the url query parameter.
        return URI.create(String.format(Locale.US,
                ServerUrls.serverRoot("http://api.soundcloud.com/") + "resolve.json?url=%2$s&client_id=%1$s",
                CLIENT_ID,
                Uri.encode(uri)));
    }

	public static final void parseTracks(String feedUri, JSONArray tracksElement, ArrayList<GOAudioTrackItem> tracks) throws JSONException {
        for (int i = 0; i < tracksElement.length(); i++) {
            // Each element must be a JSON object; the cast throws ClassCastException otherwise,
            // and that is not turned into WrappedIOException.
            JSONObject trackObject = (JSONObject) tracksElement.get(i);
            parseTrack(feedUri, trackObject, tracks);
        }
    }

    public static final void parseTrack(String feedUri, JSONObject trackObject, ArrayList<GOAudioTrackItem> tracks) throws JSONException {
        String title = null;
        String permalinkUri = null;
        String streamUri = null;

        String artistName = null;
        String artworkUri = null;
        String artworkThumbnailUri = null;
        String artistAvatarUri = null;
        String artistAvatarThumbnailUri = null;
        long duration = 0;

        // isNull is true for a missing key as well as for JSON null, so a track without a title,
        // permalink_url or stream_url is dropped and nothing is added.
        if (trackObject.isNull("title")) {
            return;
        }

        if (trackObject.isNull("permalink_url")) {
            return;
        }

        if (trackObject.isNull("stream_url")) {
            return;
        }

        JSONObject artistObject = null;

        if (!trackObject.isNull("user")) {
            artistObject = trackObject.getJSONObject("user");
        }

        title = trackObject.getString("title");
        permalinkUri = trackObject.getString("permalink_url");
        // Example: a stream_url ending in /tracks/1/stream becomes /tracks/1/stream?client_id=
        // followed by CLIENT_ID.
        streamUri = trackObject.getString("stream_url") + "?client_id=" + CLIENT_ID;
        if (artistObject != null) {
            // Once a user object is present, username is required: getString throws JSONException
            // if it is absent, which aborts the whole list, not just this track.
            artistName = artistObject.getString("username");
        }
        if (!trackObject.isNull("artwork_url")) {
            artworkUri = trackObject.getString("artwork_url");
            if (!TextUtils.isEmpty(artworkUri)) {
                // replaceAll takes a regex, but -large has no special characters; e.g.
                // artworks-1-large.jpg gives artworks-1-t300x300.jpg, and a URL without -large
                // keeps the same URL as thumbnail.
                artworkThumbnailUri = artworkUri.replaceAll("-large", "-t300x300");
            } else {
                // An empty artwork_url becomes null, so no artwork or thumbnail is set on the item
                // below.
                artworkUri = null;
            }
        }
        if ((artistObject != null) && (!artistObject.isNull("avatar_url"))) {
            artistAvatarUri = artistObject.getString("avatar_url");
            if (!TextUtils.isEmpty(artistAvatarUri)) {
                artistAvatarThumbnailUri = artistAvatarUri.replaceAll("-large", "-t300x300");
            } else {
                artistAvatarUri = null;
            }
        }
        if (!trackObject.isNull("duration")) {
            duration = trackObject.getLong("duration");
        }

        // Each item carries feedUri, the URL the caller passed in, and uses permalink_url as its
        // identifier.
        GOAudioTrackItem item = new GOAudioTrackItem(AudioType.AudioTypeSoundcloud, feedUri);
        item.setTitle(title);
        item.setIdentifier(permalinkUri);
        item.setStreamUrl(streamUri);
        if (artistName != null) {
            item.setArtistName(artistName);
        }
        if (!TextUtils.isEmpty(artworkUri)) {
            item.setArtworkUrl(artworkUri);
            item.setArtworkThumbnailUrl(artworkThumbnailUri);
        }
        if (!TextUtils.isEmpty(artistAvatarUri)) {
            item.setArtistPictureUrl(artistAvatarUri);
            item.setArtistThumbnailUrl(artistAvatarThumbnailUri);
        }
        item.setDuration(duration);

        tracks.add(item);
    }

}
