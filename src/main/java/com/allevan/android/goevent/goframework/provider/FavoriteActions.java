/*
 * Exposes the content Uri of favorite actions, which is the user-data provider Uri with
 * "favorite_actions" appended.
 */
package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FavoriteActions implements BaseColumns {

	public static final Uri contentUri = UserDataContract.contentUri.buildUpon().appendPath("favorite_actions").build();

}
