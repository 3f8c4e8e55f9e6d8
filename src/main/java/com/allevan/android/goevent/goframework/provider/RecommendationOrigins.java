/*
 * Exposes the content Uri of recommendation origins, which is the user-data provider Uri with
 * "recommendationsfroms" appended.
 */
package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RecommendationOrigins implements BaseColumns {

    public static final Uri contentUri = UserDataContract.contentUri.buildUpon().appendPath("recommendationsfroms").build();

}
