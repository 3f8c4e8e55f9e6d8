/*
 * Keeps the AppConfiguration table in memory as string pairs and offers typed reads with fallback
 * defaults. The singleton loads the table on construction and reloads it on each onAttach.
 * getEventPhase works out whether the event is before, during or after from the configured start
 * and end dates.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.allevan.android.goevent.deeplink.EventTiming;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ConfigManager implements ContextAware {
    private static ConfigManager instance;
    /**
     * Replaced as a whole on each load and never edited in place, so a reader sees either the old
     * or the new full set.
     */
    private HashMap<String, String> values;

    private ConfigManager(Context context) {
        // preload configuration values into memory
        loadConfig(context);
    }

    private void loadConfig(Context context) {
        System.currentTimeMillis();

        // make a new hashmap
        HashMap<String, String> values = new HashMap<String, String>();

        // fetch data
        String selection = "SELECT config_key, value FROM AppConfiguration";
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        Cursor c = SqliteUtils.rawQuery(
                databaseManager.getDatabase(), selection);

        if (c != null) {
            while (c.moveToNext()) {
                String key = c.getString(0);
                String value = c.getString(1);
                if (!android.text.TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // only add <string,string> configuration parameters that have a value.
                    values.put(key, value);
                }
            }

            c.close();
        }

        // store the values
        this.values = values;
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }

        return instance;
    }

    public final String getString(String key) {
        // Returns null for keys that are absent or were stored with an empty value.
        return values.get(key);
    }

    public final boolean getBoolean(String key) {
        boolean val = false;

        try {
            String valString = getString(key);

            // Only "true" in any letter case gives true; a missing key parses as false.
            val = Boolean.parseBoolean(valString);
        } catch (Exception exception) {
            // ignore
        }

        return val;

    }

    public final int getInt(String key) {
        int val = 0;

        try {
            String valString = getString(key);
            // A missing key or non-numeric text throws and leaves the default 0.
            val = Integer.parseInt(valString);
        } catch (Exception exception) {
            // ignore
        }

        return val;
    }

    public final EventTiming getEventPhase() {
        EventTiming phase;

        String eventStartString = getString("general_date_start");
        if (TextUtils.isEmpty(eventStartString)) {
            phase = EventTiming.Before;
        } else {
            Date now = new Date();
            Date eventStart = SqliteUtils.parseDate(eventStartString);
            // The end is pushed two days later. With an end date of day D, the phase stays During
            // through D plus two days and becomes After only once that moment has passed.
            Date eventEnd = DateUtils.addDays(SqliteUtils.parseDate(getString("general_date_end")), 2L);

            if (now.before(eventStart)) {
                phase = EventTiming.Before;
            } else if (now.after(eventEnd)) {
                phase = EventTiming.After;
            } else {
                phase = EventTiming.During;
            }
        }

        return phase;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ConfigManager [\n");

        // print all the values
        for (Map.Entry<String, String> entry : values.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=>");
            builder.append(entry.getValue());
            builder.append("\n");
        }

        builder.append("]");

        return builder.toString();
    }

    @Override
    public final void onAttach(Context context) {
        // Re-reads the table so that rows written since the last load become visible.
        loadConfig(context);
    }
}
