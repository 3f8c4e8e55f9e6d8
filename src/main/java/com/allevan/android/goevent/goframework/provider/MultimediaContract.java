/*
 * Holds the multimedia provider's base content Uri, which Albums, Photos and Videos extend with
 * their own paths.
 */
package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;

public final class MultimediaContract {
	
	private static final String contentAuthority = "com.allevan.android.linkopingstadsfest.multimedia";
    static final Uri contentUri = Uri.parse("content://" + contentAuthority);

}
