package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Photos implements BaseColumns{
    
	/**
	 * Photo uris are built on a separate "photos" path under the multimedia authority.
	 */
	private static Uri photosUri = MultimediaContract.contentUri.buildUpon().appendPath("photos").build();
	
	/**    
     * Builds the uri of a photo, or null for a negative id.
     * 
     * @param id the photo id
     */
    public static Uri buildPhotoUri(long id) {
    	if(0 > id){
    		return null;
    	}
    	return photosUri.buildUpon().appendPath(Long.toString(id)).build();
    }
    
    /**    
     * Builds the uri of the photos of an album, or null for a negative id.
     * 
     * @param album_id the album id
     */
    public static Uri buildAlbumPhotosUri(long album_id) {
    	if(0 > album_id){
    		return null;
    	}
    	// Album photos nest under the album path, for example album 7 gives .../albums/7/photos.
    	return Albums.contentUri.buildUpon().appendPath(Long.toString(album_id)).appendPath("photos").build();
    }   
}
