package com.allevan.android.goevent.modules.photos;

/**
 * DO NOT CHANGE ORDER OR ADD ELEMENTS IN THE FRONT. ONLY ADDING ELEMENTS AT THE END IS ALLOWED.
 */
interface AlbumColumns {
	/**
	 * Positions here are read by index in PhotoCursorAdapter, so inserting or reordering entries
	 * shifts every column read.
	 */
	public final String[] projection = {
			"_id",
			"goevent_id",
			"title",
			"subtitle",
			"image_url",
			"nb_photos",
			"can_comment",
			"can_upload"
		};
}
