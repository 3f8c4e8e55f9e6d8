/*
 * Reminder offsets in milliseconds. The first entry is -1 rather than a duration, and the default
 * is index 2, which is 900000 ms or 15 minutes.
 */
package com.allevan.android.goevent.deeplink;

public interface RefreshIntervals {

    long[] reminderOffsets = new long[] {
            -1L,
            1000L * 60L * 5L, // 5 Minutes
            1000L * 60L * 15L, // 15 Minutes
            1000L * 60L * 30L, // 30 Minutes
            1000L * 60L * 60L, // 1 Hour
    };

    long defaultReminderOffset = reminderOffsets[2];
}
