/*
 * Returns a per-installation device id, kept in a static field and in the "goevent" shared
 * preferences. It falls back to ANDROID_ID and replaces one specific ANDROID_ID value with a
 * random UUID.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.util.UUID;

public class DeviceInfo {

    private static String cachedDeviceId = null;

    /**
     * Method returns the device id, which is unique to each device.
     */
    public static String getDeviceId(final Context context) {
        // Only a call with an empty static cache takes the lock, and the saved preference is read
        // before ANDROID_ID, so a value stored once is reused on later launches.
        if (cachedDeviceId == null) {
            synchronized (DeviceInfo.class) {

                final SharedPreferences info = context.getSharedPreferences("goevent", 0);
                cachedDeviceId = info.getString(PreferenceKeys.getDeviceIdKey(), null);

                if (cachedDeviceId == null) {
                    cachedDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                    // Buggy device ID.
                    if ("9774d56d682e549c".equals(cachedDeviceId)) {
                        // The generated value is saved below like any other, so it stays stable
                        // across launches.
                        cachedDeviceId = "FAKE-" + UUID.randomUUID().toString();
                    }

                    info.edit().putString(PreferenceKeys.getDeviceIdKey(), cachedDeviceId).commit();
                }
            }
        }

        return cachedDeviceId;
    }
}
