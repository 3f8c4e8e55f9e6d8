/*
 * Projection for the videos list loader; VideosAdapter and VideosFragment read cursor columns by
 * their index in this array, so reordering it changes what they show.
 */
package com.allevan.android.goevent.modules.videos;

interface VideoColumns {

    String[] COLUMNS =
            new String[] { "_id", "goevent_id", "title",
            			   "copyright", "video_url", "datetime", "thumbnail_url", "hosted_by" };
}
