/*
 * Exposes the content Uri of shows, which is the schedule provider Uri with "shows" appended.
 */
package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Shows implements BaseColumns {

	public static final Uri contentUri = ScheduleContract.contentUri.buildUpon().appendPath("shows").build();

}
