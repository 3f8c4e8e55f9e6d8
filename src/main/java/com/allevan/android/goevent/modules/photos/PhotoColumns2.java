/*
 * Projection shared by the photo loader and adapter; the adapter reads cells by their position in
 * this array.
 */
package com.allevan.android.goevent.modules.photos;

interface PhotoColumns2 {

    String[] COLUMNS = new String[]{

            "_id", // 0
            "goevent_id", // 1
            "thumbnail_url", // 2
            "image_url", // 3
            "title", // 4
            "datetime", // 5
            "author" // 6

    };

}
