/*
 * Static helpers for Rdio URLs. Two regexes test a whole string, and buildIntent picks a VIEW
 * target. That target is the given URL when the package check finds the Rdio app, and the store
 * page otherwise.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.rdio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allevan.android.goevent.goframework.util.TwitterAppPackages;

import java.util.regex.Pattern;

public final class RdioLinks {

    private static final Pattern RDIO_PATTERN = Pattern.compile("(.*rd\\.io/.+)|(.*www\\.rdio\\.com/.+)");
    private static final Pattern RDIO_ALBUM_PATTERN = Pattern.compile("(.*rdio\\.com/.+/album/.+)");

    public static boolean isRdioLink(CharSequence str) {
        return RDIO_PATTERN.matcher(str).matches();
    }

    public static boolean isRdioAlbum(CharSequence str) {
        return RDIO_ALBUM_PATTERN.matcher(str).matches();
    }

    public static Intent buildIntent(Context context, String url) {
        return TwitterAppPackages.isPackageInstalled(context, "com.rdio.android.ui")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rdio.android.ui"));
    }
}
