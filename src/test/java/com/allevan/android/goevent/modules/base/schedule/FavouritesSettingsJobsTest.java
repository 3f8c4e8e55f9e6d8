/*
 * Drives favourites, reminders, sync and settings through the running app on a 360 × 1400 dp
 * screen. Each test begins with startWithFavourites, which opens the shows list, picks day 3 and
 * taps the star of each named show. The tests then use the right menu, the share dialog, alarms
 * and notifications, an HTTP post acting as a second phone, and the settings screen. They check
 * both what is shown and what FavoritesManager, AlarmManager and AccountManager hold. Shows 13 and
 * 15 are Kite Parade and Fireworks throughout.
 */
package com.allevan.android.goevent.modules.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import de.timroes.android.listview.EnhancedListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

/** Favourites, the right menu, the reminders, the favourites sync and the settings, from the app's start. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FavouritesSettingsJobsTest {

    /** Stars the shows of the 15th with these titles in the shows list, as a user taps them. */
    static GOMainMobileActivity startWithFavourites(String... titles) throws Exception {
        // Each star tap is followed by a settle, so its work is done before the next tap.
        GOMainMobileActivity main = JobSteps.start();
        View shows = JobSteps.screen(AppHost.open(main, "shows"));
        JobSteps.pickDay(shows, 3);
        for (String title : titles) {
            ((AccessoryListCell) JobSteps.row(JobSteps.list(shows), title)).getRightAccessory().getChildAt(0).performClick();
            AppHost.settle(2000);
        }
        return main;
    }

    @Test
    public void favouritesFromTheShowsListInTheRightMenuSwipedAndShared() throws Exception {
        GOMainMobileActivity main = startWithFavourites("Kite Parade", "Fireworks");
        String day3 = JobSteps.day(3, DateFormatStyle.dMMM);
        // Kite Parade and Fireworks are shows 13 and 15.
        assertEquals(new HashSet<String>(Arrays.asList("13", "15")), FavoritesManager.getInstance(main).getShowIds());

        // The action bar button opens the right menu, which lists each favourite by title, stage,
        // day and start time.
        main.findViewById(R.id.action_bar_right_menu).performClick();
        AppHost.settle(3000);
        EnhancedListView favourites = (EnhancedListView) main.findViewById(R.id.menu_frame_two).findViewById(android.R.id.list);
        assertEquals("Kite Parade\nRiver Stage\n" + day3 + "\n18:00\nFireworks\nMain Stage\n" + day3 + "\n21:00\n", AppHost.texts(favourites));

        // Swiping the Fireworks row drops it both from the favourites and from the list.
        swipe(favourites, JobSteps.row(favourites, "Fireworks"));
        assertEquals(Collections.singleton("13"), FavoritesManager.getInstance(main).getShowIds());
        assertEquals("Kite Parade\nRiver Stage\n" + day3 + "\n18:00\n", AppHost.texts(favourites));

        // A notes activity that accepts plain-text sends is registered, so the share dialog has a
        // row to tap.
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.ShareActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(notes, sends);
        main.findViewById(R.id.action_bar_share).performClick();
        AppHost.settle(2000);
        // The latest dialog is the share chooser, and tapping the notes row starts that activity
        // with the text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        JobSteps.tapRow(dialog.getListView(), "org.example.notes.ShareActivity");
        // Only Kite Parade remains, with its start and end time, followed by the store link.
        assertEquals("My favourites at ExampleFest 2026:\n\n" + JobSteps.day(3, DateFormatStyle.EEEdMMM) + "\n\n• Kite Parade (18:00 - 19:15)\n"
                + "https://play.google.com/store/apps/details?id=com.allevan.android.linkopingstadsfest",
                shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A finger swipes the row most of the list's width to the right. */
    static void swipe(View list, View row) throws Exception {
        // The vertical middle of the row.
        float y = row.getTop() + row.getHeight() / 2f;
        // All events share one down time t, and their event times count from it.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves in 40 px steps from x = 40 up to three quarters of the list's width, each step x
        // ms after the down.
        for (int x = 40; x <= list.getWidth() * 3 / 4; x += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts 400 ms after the down, at the same three-quarter point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, list.getWidth() * 3 / 4, y, 0));
        AppHost.settle(3000);
    }

    @Test
    public void remindersForFavouriteShowsNotifyAndComeBackAfterABoot() throws Exception {
        GOMainMobileActivity main = startWithFavourites("Kite Parade");
        AlarmManager alarmManager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // One favourite gives one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getScheduledAlarms().get(0);
        // Kite Parade starts at 18:00 on day 3, and the default of 15 minutes earlier gives 17:45,
        // (17 × 60 + 45) minutes after the time festivalDay(3) returns.
        assertEquals(JobSteps.festivalDay(3).getTime() + (17 * 60 + 45) * 60000L, reminder.getTriggerAtMs());

        // Fires exactly this alarm, so one alarm is delivered.
        assertEquals(1, AppHost.deliverAlarmsDueBy(reminder.getTriggerAtMs()));
        AppHost.settle(1000);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder texts = new StringBuilder();
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            texts.append(shadowOf(posted).getContentText()).append('\n');
        }
        // The wording depends on how far ahead of the show the clock stands, which is why the
        // pattern allows hours or minutes.
        assertTrue(texts.toString(), Pattern.compile("^Kite Parade starts in \\d+ (hours?|minutes?)$", Pattern.MULTILINE).matcher(texts).find());

        // Once the alarm is cancelled, the boot broadcast must schedule the reminder again at the
        // same time.
        alarmManager.cancel(reminder.operation);
        main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.settle(2000);
        assertEquals(reminder.getTriggerAtMs(), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void favouritesSyncWithTheAccountServer() throws Exception {
        GOMainMobileActivity main = startWithFavourites("Kite Parade");
        String day3 = JobSteps.day(3, DateFormatStyle.dMMM);
        main.findViewById(R.id.action_bar_right_menu).performClick();
        AppHost.settle(3000);
        // Logs in with Facebook; after the settle nothing is left waiting to be sent.
        main.findViewById(R.id.facebook_login_button).performClick();
        AppHost.settle(5000);
        AccountManager account = AccountManager.getInstance(main);
        assertFalse(account.hasPendingChanges());

        // The same user's other phone stars Fireworks: the server answers with what it stored.
        HttpURLConnection other = (HttpURLConnection) new URL(String.format(Locale.US, ServerUrls.favoritesUpdateUrlFormat, account.getUpid())).openConnection();
        other.setDoOutput(true);
        // Marks object 15, Fireworks, as a favourite.
        other.getOutputStream().write(("auth_type=facebook&auth_token=" + URLEncoder.encode(account.getUserJson(), "UTF-8")
                + "&data=" + URLEncoder.encode("[{\"object_id\":15,\"object_type\":1,\"delta\":0,\"is_favorite\":1}]", "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode());
        // The reference date header holds digits only.
        assertTrue(other.getHeaderField("Gc-Reference-Date").matches("\\d+"));
        String stored = new String(other.getInputStream().readAllBytes(), "UTF-8");
        // The stored list the server returns already holds show 13, starred on this phone.
        assertTrue(stored, stored.contains("\"object_type\": 1, \"object_id\": 13,"));

        // After the right menu is closed and opened again, both shows are favourites and both are
        // listed.
        main.getSlidingMenu().showContent();
        AppHost.settle(2000);
        main.findViewById(R.id.action_bar_right_menu).performClick();
        AppHost.settle(4000);
        assertTrue(FavoritesManager.getInstance(main).getShowIds().containsAll(Arrays.asList("13", "15")));
        String menu = AppHost.texts(main.findViewById(R.id.menu_frame_two));
        assertTrue(menu, menu.contains("Kite Parade\nRiver Stage\n" + day3 + "\n18:00\nFireworks\nMain Stage\n" + day3 + "\n21:00\n"));
    }

    @Test
    public void settingsReminderOffsetAnalyticsAndFacebookLogout() throws Exception {
        GOMainMobileActivity main = startWithFavourites("Kite Parade");
        main.findViewById(R.id.action_bar_right_menu).performClick();
        AppHost.settle(3000);
        main.findViewById(R.id.facebook_login_button).performClick();
        AppHost.settle(4000);
        // Settings open as a separate PreferenceActivity, which AppHost.startedActivity returns.
        main.findViewById(R.id.settings).performClick();
        PreferenceActivity settings = (PreferenceActivity) AppHost.startedActivity(main);
        ListView list = settings.getListView();
        // While logged in, an Accounts section with a logout row is shown, and the reminder is at
        // its default of 15 minutes.
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains("Accounts\nLog out of Facebook\nFavourites\nReminder\nReminder: 15 minutes before\n"));

        JobSteps.tapRow(list, "Reminder");
        // Choosing 1 hour moves the alarm to 17:00, 17 × 3600000 ms after the day's start.
        JobSteps.tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "1 hour before");
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains("Reminder: 1 hour before\n"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        assertEquals(JobSteps.festivalDay(3).getTime() + 17 * 3600000L, alarms.getScheduledAlarms().get(0).getTriggerAtMs());

        // Tapping the row turns usage statistics off.
        JobSteps.tapRow(list, "Send anonymous usage statistics");
        assertFalse(Analytics.getInstance(main).isTrackingEnabled());
        JobSteps.tapRow(list, "Log out of Facebook");
        assertTrue(FacebookManager.isLoggedOut(main));
        // After logout the Accounts section is gone from the list.
        assertFalse(AppHost.texts(list), AppHost.texts(list).contains("Accounts"));
        JobSteps.tapRow(list, "Privacy policy");
        // The privacy link is the server root from the goevent.server property followed by a path.
        assertEquals(System.getProperty("goevent.server") + "examplefest.example.org/privacy", shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
