/*
 * Holds three fixed sequences of tab ids and maps a tab id to the detail fragment class for it.
 * getFragmentClass knows only ids 0, 2 and 4. Every other id returns null, including most values
 * in the arrays such as 1, 3 and 6, so callers must handle a missing class.
 */
package com.allevan.android.goevent.deeplink;

import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.modules.base.schedule.artist.ArtistDetail;
import com.allevan.android.goevent.modules.base.schedule.list.EventDetailFragment;
import com.allevan.android.goevent.modules.base.schedule.venues.VenueDetailFragment;

public final class ScheduleRoutes {

    // Tab ids
    public static final int[] primaryTabs = new int[] {
            1,
            2,
            3,
            8,
            6,
            4
    };

    public static final int[] secondaryTabs = new int[] {
            1,
            2,
            3,
            7,
            6,
            4
    };

    public static final int[] tertiaryTabs = new int[] {
            3,
            1,
            6,
            5,
    };

    /**
     * For example, 2 returns ArtistDetail.class, while 8, the fourth primary tab, falls to the
     * default case and returns null.
     */
    public static Class<? extends BaseGoeventFragment> getFragmentClass(int tabId) {
        Class<? extends BaseGoeventFragment> theClass = null;
        switch(tabId) {
            case 0:
                theClass = EventDetailFragment.class;
                break;
            case 2:
                theClass = ArtistDetail.class;
                break;
            case 4:
                theClass = VenueDetailFragment.class;
                break;
            default:
                break;
        }

        return theClass;
    }

}
