package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Videos implements BaseColumns {
	
    /**
     * Base uri for videos under the multimedia authority.
     */
    public static final Uri contentUri = MultimediaContract.contentUri.buildUpon().appendPath("videos").build();

    /**    
     * Builds the uri of a video, or null for a negative id.
     * 
     * @param id the video id
     */
    public static Uri buildVideoUri(long id) {
    	// Negative ids give null, so callers must check the result before using it.
    	if(0 > id){
    		return null;
    	}
    	return contentUri.buildUpon().appendPath(Long.toString(id)).build();
    }
    
    
}
