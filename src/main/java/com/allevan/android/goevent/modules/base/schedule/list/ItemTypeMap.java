/*
 * Maps a section value minus one to the case number switched on in
 * EventDetailFragment.getSectionItems; unassigned slots stay 0 and reach no case.
 */
package com.allevan.android.goevent.modules.base.schedule.list;

import com.allevan.android.goevent.deeplink.DetailSection;

// Maps detail section values to the cases handled by EventDetailFragment.
final class ItemTypeMap {
    static final int[] typeMap;

    static {
        // The array is sized by the DetailSection count, so it needs at least eight constants for
        // index 7 below; each store catches only NoSuchFieldError.
        typeMap = new int[DetailSection.values().length];

        try {
            typeMap[2] = 1;
        }
        catch (final NoSuchFieldError reflectex) {}

        try {
            typeMap[1] = 2;
        }
        catch (final NoSuchFieldError reflectex) {}

        try {
            typeMap[5] = 3;
        }
        catch (final NoSuchFieldError reflectex) {}

        try {
            typeMap[7] = 4;
        }
        catch (final NoSuchFieldError reflectex) {}

        try {
            typeMap[3] = 5;
        }
        catch (final NoSuchFieldError reflectex) {}

        try {
            typeMap[0] = 6;
        }
        catch (final NoSuchFieldError reflectex) {}
    }
}
