package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Albums implements BaseColumns {
	
    public static final Uri contentUri = MultimediaContract.contentUri.buildUpon().appendPath("albums").build();
    
    /**    
     * Builds the uri of an album, or null for a negative id.
     * 
     * @param id the album id
     */
    public static Uri buildAlbumUri(long id) {
    	// Zero is accepted here, unlike the marker and recommendation builders, which need a
    	// positive id.
    	if(0 > id){
    		return null;
    	}
    	return contentUri.buildUpon().appendPath(Long.toString(id)).build();
    }
    
}
