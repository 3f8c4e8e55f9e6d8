/*
 * Checks the rules behind the schedule and favourites features: which section header each cursor
 * row gets and where a shows list starts, which alarms favourite shows get for each reminder
 * choice and how reminder lengths read, and how a sync merges the server's favourites with a star
 * added while it runs. rows builds in-memory cursors, and headers reads an indexer back over one.
 * triggers reduces the shadowed alarm manager to a set of trigger times. post calls the app's
 * server root directly to seed an account before the app syncs.
 */
package com.allevan.android.goevent.modules.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.Base64;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.formatter.ColumnFormatter;
import com.allevan.android.goevent.goframework.indexer.ChangeSectionIndexer;
import com.allevan.android.goevent.goframework.indexer.DateRangeIndexer;
import com.allevan.android.goevent.goframework.indexer.LetterSectionIndexer;
import com.allevan.android.goevent.goframework.indexer.SectionIndexer;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.managers.AlarmScheduler;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/** The rules the schedule and favourites jobs rest on. */
@RunWith(AppTestRunner.class)
public class ScheduleRulesTest {

    /**
     * Builds an in-memory cursor with these columns and one row per array, in order; each array
     * must match the column count, as MatrixCursor.addRow rejects other lengths.
     */
    private static MatrixCursor rows(String[] columns, Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    /** The header each row of the cursor gets from the indexer ("" when it starts no section). */
    private static String headers(Cursor cursor, SectionIndexer<?> indexer) {
        StringBuilder all = new StringBuilder();
        // Walks from the first row to past the last and ends every formatted header with '|', so n
        // rows give n bars. For venue ids 1, 3, 3, 2 that is "Main Stage|Market Square||River
        // Stage|". The cursor is left past its end.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            all.append(indexer.format(RuntimeEnvironment.getApplication(), cursor, new StringBuilder())).append('|');
        }
        return all.toString();
    }

    @Test
    public void showsListSectionsByTimeOrVenueAndTitlesByLetter() {
        // By time: the list opens on the first show not started yet, -2 before them all, -1 after.
        MatrixCursor shows = rows(new String[] {"ShowDateStart", "ShowTimeStart", "VenueId", "VenueTitle"},
                new Object[] {"2026-12-13", "21:30:00", 1, "Main Stage"},
                new Object[] {"2026-12-14", "11:00:00", 3, "Market Square"},
                new Object[] {"2026-12-14", "15:00:00", 3, "Market Square"},
                new Object[] {"2026-12-15", "18:00:00", 2, "River Stage"});
        // Each pair is a current time and the expected position. At 13:30 on the 14th the 11:00
        // show has begun, so row 2 (15:00) comes first. At exactly 11:00, row 1 still counts as
        // not started. A time before every show gives -2, and one after every show gives -1.
        String[][] nowAndPosition = {{"2026-12-14 13:30", "2"}, {"2026-12-14 11:00", "1"}, {"2026-12-13 08:00", "-2"}, {"2026-12-16 08:00", "-1"}};
        for (String[] check : nowAndPosition) {
            // A new indexer is built per check because the current time is passed in at
            // construction; ":00" adds the seconds to the time string.
            DateRangeIndexer byTime = new DateRangeIndexer(shows, "ShowDateStart", "ShowTimeStart", SqliteUtils.parseDateTime(check[0] + ":00"));
            assertEquals(check[0], Integer.parseInt(check[1]), byTime.findPosition());
        }
        // By venue: a header where the venue changes from the row before.
        assertEquals("Main Stage|Market Square||River Stage|", headers(shows, new ChangeSectionIndexer(shows, "VenueId", new ColumnFormatter("VenueTitle"))));

        // A to Z: first letter without its accent, '#' for what is no letter.
        MatrixCursor titles = rows(new String[] {"Title"}, new Object[] {"42nd Street"}, new Object[] {"Écho"},
                new Object[] {"elf"}, new Object[] {"Öl"}, new Object[] {"Oak"});
        // Headers follow a change from the row before, not a sorted order. "42nd Street" gives
        // '#', "Écho" gives 'E' and "elf" repeats it so gets "". "Öl" opens 'O' and "Oak" gets
        // none.
        assertEquals("#|E||O||", headers(titles, new LetterSectionIndexer(titles, "Title")));
    }

    @Test
    public void remindersComeTheChosenTimeBeforeFutureFavouriteShows() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // Show 4 (day 1, 21:30) is over; shows 13 (day 3, 18:00) and 12 (day 3, 00:15) are ahead.
        FavoritesManager.getInstance(main).edit().addShow("The Northern Lights", 4).addShow("Kite Parade", 13).addShow("DJ Lumen", 12).commit();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        long day3 = JobSteps.festivalDay(3).getTime();
        // By default each future show gets an alarm 15 minutes ahead: 18:00 gives 17:45, and 00:15
        // gives day 3's midnight. Show 4 is already over and gets none.
        assertEquals(new HashSet<Long>(Arrays.asList(day3 + (17 * 60 + 45) * 60000L, day3)), triggers(alarms));

        AlarmScheduler scheduler = AlarmScheduler.getInstance(main);
        // Index 4 gives an hour ahead: 18:00 becomes 17:00, and 00:15 becomes 23:15 on day 2, i.e.
        // day3 minus 45 minutes. Index 0 clears every alarm.
        scheduler.setReminderIndex(4);
        assertEquals(new HashSet<Long>(Arrays.asList(day3 + 17 * 3600000L, day3 - 45 * 60000L)), triggers(alarms));
        scheduler.setReminderIndex(0);
        assertEquals(new HashSet<Long>(), triggers(alarms));

        // -1 reads as no reminder. 90000 ms (1.5 minutes) reads as 2 minutes and 5400000 ms (1.5
        // hours) as 2 hours, so halves round up.
        assertEquals("No reminder", AlarmScheduler.formatReminderTime(main, -1));
        assertEquals("2 minutes before", AlarmScheduler.formatReminderTime(main, 90000));
        assertEquals("1 hour before", AlarmScheduler.formatReminderTime(main, 3600000));
        assertEquals("2 hours before", AlarmScheduler.formatReminderTime(main, 5400000));
    }

    /**
     * A set ignores order, and alarms due at the same instant count once.
     */
    private static HashSet<Long> triggers(ShadowAlarmManager alarms) {
        HashSet<Long> times = new HashSet<Long>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        return times;
    }

    @Test
    public void syncTakesTheServersListAndKeepsWhatChangedMeanwhile() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // An account of its own on the stand-in server, whose list holds show 13 and event 2.
        String token = Base64.encodeToString("{\"user_id\":\"rules-sync\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        // The token is the user's JSON in Base64 with no line breaks. Stripping every non-digit
        // from the account call's reply leaves the upid.
        String upid = post(ServerUrls.serverRoot("http://api3.vendor.example/") + "account/examplefest-2015/user/", token, null).replaceAll("\\D", "");
        // Seeds the account's server list with show 13 (object_type 1) and event 2 (object_type
        // 0), both starred.
        post(String.format(Locale.US, ServerUrls.favoritesUpdateUrlFormat, Integer.parseInt(upid)), token,
                "[{\"object_id\":13,\"object_type\":1,\"delta\":0,\"is_favorite\":1},{\"object_id\":2,\"object_type\":0,\"delta\":0,\"is_favorite\":1}]");
        AccountManager account = AccountManager.getInstance(main);
        account.saveUser("rules-sync", "token");
        account.setUpid(Integer.parseInt(upid));

        // A sync starts; before it runs, the user stars show 15: kept apart, sent at the next sync.
        account.syncIfNeeded(true);
        // Committed after syncIfNeeded(true) but before settle lets the sync run, so the star
        // lands while the sync is under way.
        FavoritesManager.getInstance(main).edit().addShow("Fireworks", 15).commit();
        AppHost.settle(3000);
        // Afterwards the shows hold the server's 13 plus the local 15, and the events hold the
        // server's 2. Show 15 stays a pending action, and its delta may be any number.
        assertEquals(new HashSet<String>(Arrays.asList("13", "15")), FavoritesManager.getInstance(main).getShowIds());
        assertEquals(new HashSet<String>(Arrays.asList("2")), FavoritesManager.getInstance(main).getEventIds());
        assertTrue(account.hasPendingChanges());
        assertTrue(account.getPendingActionsJson(), account.getPendingActionsJson().matches("\\[\\{\"object_id\":15,\"object_type\":1,\"delta\":\\d+,\"is_favorite\":1\\}\\]"));
    }

    /**
     * Posts a form to url and returns the reply body, failing unless the status is 200.
     * setDoOutput makes HttpURLConnection send a POST, and data, when given, is added as one more
     * URL-encoded field.
     */
    private static String post(String url, String token, String data) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        String form = "auth_type=facebook-mobile&auth_token=" + URLEncoder.encode(token, "UTF-8")
                + (data == null ? "" : "&data=" + URLEncoder.encode(data, "UTF-8"));
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }
}
