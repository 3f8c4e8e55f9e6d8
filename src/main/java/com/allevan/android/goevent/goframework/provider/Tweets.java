/*
 * Content uri for the tweets path of the feed provider, which FeedProvider maps to its Tweets
 * table.
 */
package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Tweets implements BaseColumns {

	public static final Uri CONTENT_URI = ProviderContract.contentUri.buildUpon().appendPath("tweets").build();

}
