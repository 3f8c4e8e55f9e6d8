/*
 * Classifies Spotify URIs with anchored regexes and builds a VIEW intent. buildIntent uses the
 * given URI when the package check finds the Spotify app; otherwise it uses the store page and
 * ignores url.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allevan.android.goevent.goframework.util.TwitterAppPackages;

import java.util.regex.Pattern;

public final class SpotifyLinks {

    private static final Pattern PLAYLIST_PATTERN = Pattern.compile("(spotify:(user:.+:)?playlist:.+)");
    private static final Pattern TRACK_PATTERN = Pattern.compile("(spotify:track:.+)");
    private static final Pattern ALBUM_PATTERN = Pattern.compile("(spotify:album:.+)");
    private static final Pattern ARTIST_PATTERN = Pattern.compile("(spotify:artist:.+)");

    public static boolean isPlaylist(String url) {
        return PLAYLIST_PATTERN.matcher(url).matches();
    }

    public static boolean isAlbum(String url) {
        return ALBUM_PATTERN.matcher(url).matches();
    }

    public static boolean isTrack(String url) {
        return TRACK_PATTERN.matcher(url).matches();
    }

    public static boolean isArtist(String url) {
        return ARTIST_PATTERN.matcher(url).matches();
    }

    public static Intent buildIntent(Context context, String url) {
        return TwitterAppPackages.isPackageInstalled(context, "com.spotify.music")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.spotify.music"));
    }

}
