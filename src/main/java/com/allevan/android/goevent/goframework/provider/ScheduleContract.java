/*
 * Holds the schedule provider's base content Uri, which Performances and Shows extend with their
 * own paths.
 */
package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;

public final class ScheduleContract {

	private static final String contentAuthority = "com.allevan.android.linkopingstadsfest.schedule";
    static final Uri contentUri = Uri.parse("content://" + contentAuthority);

}
