package com.allevan.android.goevent.modules.photos;

/**
 * DO NOT CHANGE ORDER OR ADD ELEMENTS IN THE FRONT. ONLY ADDING ELEMENTS AT THE END IS ALLOWED.
 */
interface PhotoColumns {
		/**
		 * Positions are read by index in PhotoPagerFragment, PageChangeListener and
		 * PhotoItemAdapter, so only appending is safe.
		 */
		public final String[] projection = { "_id",
				"goevent_id",
				"thumbnail_url",
				"image_url",
				"title",
				"datetime",
				"author"};
		
}
