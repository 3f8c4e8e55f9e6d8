/*
 * Holds the user-data provider's base content Uri, which FavoriteActions, Markers, Recommendations
 * and RecommendationOrigins extend.
 */
package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;

public final class UserDataContract {

	private static final String contentAuthority = "com.allevan.android.linkopingstadsfest.userdata";
    static final Uri contentUri = Uri.parse("content://" + contentAuthority);

}
