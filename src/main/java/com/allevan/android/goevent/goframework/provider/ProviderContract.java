package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;

/**
 * Uris of the feed provider: the Rss items (CONTENT_URI) and, through {@link Tweets}, the tweets.
 */
public final class ProviderContract {

	private static final String contentAuthority = "com.allevan.android.linkopingstadsfest.feed";
	/**
	 * Base uri for the feed paths.
	 */
	static final Uri contentUri = Uri.parse("content://" + contentAuthority);

	public static final Uri CONTENT_URI = contentUri.buildUpon().appendPath("rss").build();

}
