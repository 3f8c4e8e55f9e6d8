/*
 * Lists the Rss table columns, as FeedDatabaseHelper creates them, for use as a query projection.
 */
package com.allevan.android.goevent.goframework.provider;

public interface RssColumns {

	public static String[] projection = new String[]{
		"_id",
		"title",
		"subtitle",
		"thumbnail_url",
		"image_url",
		"content",
		"content_url",
		"rss_type",
		"date",
		"priority",
		"header_flag"
	};
	
}
