/*
 * Lists the Tweets table columns, as FeedDatabaseHelper creates them, for use as a projection.
 */
package com.allevan.android.goevent.goframework.provider;

public interface TweetColumns {

	public static String[] projection = new String[]{
		"_id",
		"user_name",
		"user_id",
		"text",
		"created_at",
		"profile_image_url",
		"header_flag"
	};
	
}
