package com.allevan.android.goevent.modules.base.discover;

import java.util.Date;

final class SectionInfo {

    /** Used for main header. */
    String iconName = null;
    /** Used for date headers. */
    Date date = null;
    /** The number of items after this header. */
    int count;

}
