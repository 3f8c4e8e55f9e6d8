/*
 * Drives the schedule screens end to end under Robolectric. Each test starts the main activity
 * through JobSteps and opens a menu feature through AppHost by its key. It then reads the visible
 * text of a list, detail or dialog as one newline-joined string and asserts on substrings, their
 * order or the whole string. Taps go through JobSteps helpers that find rows by their text.
 * Outside actions are checked through the intents the shadow activity records, so no other app
 * runs. deviceAtTheFestival is called before the app starts in the location tests, and the search
 * test swaps in SearchDialogShadow to catch the app data handed to the search dialog.
 */
package com.allevan.android.goevent.modules.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.Activity;
import android.app.SearchManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The schedule jobs as a user reaches them from the app's start (the stand-in server's sample festival). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScheduleJobsTest {

    @Test
    public void showsOfADayBySectionsAndTag() throws Exception {
        GOMainMobileActivity main = JobSteps.start();
        View screen = JobSteps.screen(AppHost.open(main, "shows"));
        // Day 1 lists each show as its title, then the time range and the venue, each on its own
        // line after a space, then the performer.
        JobSteps.pickDay(screen, 1);
        String day = AppHost.texts(JobSteps.list(screen));
        assertTrue(day, day.contains("Opening Parade\n 16:00 - 17:00\n Market Square\nCopper Kettle Band"));
        // If The Northern Lights were absent, its index would be -1 and the comparison would fail,
        // so this line also proves that row is listed.
        assertTrue(day, day.indexOf("Copper Kettle Band") < day.indexOf("The Northern Lights"));

        JobSteps.tap(screen, "By venue");
        String byVenue = AppHost.texts(JobSteps.list(screen));
        assertTrue(byVenue, byVenue.contains("Main Stage\nMaja Berg"));
        // This passes only if a River Stage group whose first row is Copper Kettle Band exists and
        // sits after the row of The Northern Lights, which falls under an earlier venue.
        assertTrue(byVenue, byVenue.indexOf("River Stage\nCopper Kettle Band") > byVenue.indexOf("The Northern Lights"));

        JobSteps.tap(screen, "All");
        // The tag filter opens as a popup window rather than a dialog, so its ListView of tags is
        // taken from the shadow application's latest popup. Choosing HEADLINER keeps only the
        // shows with that tag.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        JobSteps.tapRow((ListView) picker.getContentView(), "HEADLINER");
        String headliners = AppHost.texts(JobSteps.list(screen));
        assertTrue(headliners, headliners.contains("The Northern Lights"));
        assertFalse(headliners, headliners.contains("Maja Berg"));
    }

    @Test
    public void eventsByTitleLettersOrSortOrder() throws Exception {
        View screen = JobSteps.screen(AppHost.open(JobSteps.start(), "events"));
        String byTitle = AppHost.texts(JobSteps.list(screen));
        // Sorting by title puts a one-letter header row before each group, and each event shows
        // its title and then its description. That is why the F header is followed by two events
        // before the N header.
        assertTrue(byTitle, byTitle.contains("F\nFamily Circus\nAcrobats and clowns\nFireworks\nOver the river\nN\nNight Market"));

        JobSteps.tap(screen, "Festival order");
        String bySortOrder = AppHost.texts(JobSteps.list(screen));
        assertTrue(bySortOrder, bySortOrder.contains("Opening Parade\nDrums, dancers and floats\nStreet Theatre"));
        // In festival order the letter headers are gone, which the absence of any line ending in a
        // bare F shows.
        assertFalse(bySortOrder, bySortOrder.contains("F\n"));

        JobSteps.tap(screen, "All");
        JobSteps.tapRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "NIGHT");
        // The list also holds a Search row, which is stripped so that the equality covers only the
        // three NIGHT-tagged events in their listed order.
        assertEquals("Night Market\nFood, crafts and music\nFireworks\nOver the river\nSilent Disco\nDance with headphones\n",
                AppHost.texts(JobSteps.list(screen)).replace("Search\n", ""));
    }

    @Test
    public void artistsByTitleLettersAndTag() throws Exception {
        View screen = JobSteps.screen(AppHost.open(JobSteps.start(), "artists"));
        String byTitle = AppHost.texts(JobSteps.list(screen));
        // Artists follow the same layout as events, with the genre in place of a description under
        // each name.
        assertTrue(byTitle, byTitle.contains("S\nSofia & The Strings\nJazz\nT\nThe Northern Lights\nIndie rock"));

        JobSteps.tap(screen, "All");
        JobSteps.tapRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "ROCK");
        // Only the two ROCK-tagged artists remain, each still under its own letter header.
        assertEquals("I\nIron Harbour\nRock\nT\nThe Northern Lights\nIndie rock\n", AppHost.texts(JobSteps.list(screen)).replace("Search\n", ""));
    }

    @Test
    public void venuesByDistanceFromTheDeviceLocation() throws Exception {
        // Sets the last known GPS fix before the app starts, so the distances are measured from
        // it.
        deviceAtTheFestival();

        View screen = JobSteps.screen(AppHost.open(JobSteps.start(), "venues"));
        JobSteps.tap(screen, "By distance");
        String byDistance = AppHost.texts(JobSteps.list(screen));
        // Rows run by rising distance, with whole metres shown between the venue name and its
        // description. The whole-string equality pins both the order and all five numbers, so
        // moving the fix in deviceAtTheFestival changes every one of them.
        assertEquals("Market Square\n 23 m Big Square\nMain Stage\n 178 m By the castle\nFood Court\n 192 m Street food and drinks\n"
                + "River Stage\n 453 m Along the river bank\nHarbour Tent\n 535 m By the harbour\n", byDistance);
    }

    @Test
    public void venueScheduleFromAVenueWithoutDetails() throws Exception {
        View venues = JobSteps.screen(AppHost.open(JobSteps.start(), "venues"));
        // Tapping Harbour Tent leads straight to its schedule: a tag filter showing ALL, a day
        // header, then the two shows held there.
        JobSteps.tapRow(JobSteps.list(venues), "Harbour Tent");
        assertEquals("ALL\n" + JobSteps.day(1, DateFormatStyle.EEEdMMMM) + "\nCopper Kettle Band\n 20:00 - 21:00\n Harbour Tent\n"
                + "Sofia & The Strings\n 22:00 - 23:30\n Harbour Tent\n",
                AppHost.texts(JobSteps.screen((Activity) venues.getContext())));
    }

    @Test
    public void eventDetailShowsTicketsLinksLocateShareAndFavourite() throws Exception {
        GOMainMobileActivity main = JobSteps.start();
        // Blue Meadow plays in the show of artist 3, the id Family Circus has among events.
        SQLiteDatabase schedule = SQLiteDatabase.openDatabase(DatabaseManager.getInstance(main).getDatabase().getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Written through a second database handle on the app's file, which is closed before the
        // events list opens. The later assertFalse shows that this performance does not surface on
        // the event's detail.
        schedule.execSQL("INSERT INTO Performances (_id, show_id, artist_id) VALUES (5, 2, 7)");
        schedule.close();
        JobSteps.tapRow(JobSteps.list(JobSteps.screen(AppHost.open(main, "events"))), "Family Circus");
        View detail = JobSteps.screen(main);
        String texts = AppHost.texts(detail);
        // The header reads title, photo credit, tag, description, the capitalized day (short month
        // style here, unlike the schedule's long form), time range, venue, price and age, then the
        // Locate and Tickets buttons.
        assertTrue(texts, texts.startsWith("Family Circus\n© Photo: Festival team\nFamily\nAcrobats and clowns\n" + a_2.capitalize(JobSteps.day(2, DateFormatStyle.EEEdMMM))
                + "\n 13:00 - 14:30\n Market Square\n100 SEK\nAll ages\nLocate\nTickets\n"));
        assertTrue(texts, texts.endsWith("A circus show for all ages in the big tent.\nLinks\nTickets\nShare\n"));
        assertFalse(texts, texts.contains("Blue Meadow"));

        // There are two different Tickets actions: the header button and the Tickets row under
        // Links each open their own address. getNextStartedActivity takes the started intents off
        // the shadow's queue in order, so each read matches the tap just before it.
        JobSteps.tap(detail, "Tickets");
        assertEquals("https://tickets.example.org/show/7", shadowOf(main).getNextStartedActivity().getDataString());
        JobSteps.tapRow(JobSteps.list(detail), "Tickets");
        assertEquals("https://tickets.example.org/circus", shadowOf(main).getNextStartedActivity().getDataString());
        // Locate does not start a map app. It starts GOOneFragmentActivity and passes
        // GoogleMapFragment as a Serializable class extra.
        JobSteps.tap(detail, "Locate");
        Intent locate = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleMapFragment.class, locate.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
        assertEquals(GOOneFragmentActivity.class.getName(), locate.getComponent().getClassName());

        detail.findViewById(R.id.favorite_star).performClick();
        // The star's change is given up to 2000 ms to be stored before FavoritesManager is read.
        // The stored set then holds exactly the show id 7.
        AppHost.settle(2000);
        assertEquals(Collections.singleton("7"), FavoritesManager.getInstance(main).getShowIds());

        // Registers a fake app that accepts ACTION_SEND text/plain in the default category. The
        // share dialog thus has one resolved app after its built-in Facebook entry. With no label
        // set, that row shows the activity's class name.
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.ShareActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(notes, sends);
        JobSteps.tap(detail, "Share");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Facebook\norg.example.notes.ShareActivity\n", AppHost.texts(dialog.getListView()));
        JobSteps.tapRow(dialog.getListView(), "org.example.notes.ShareActivity");
        Intent shared = shadowOf(main).getNextStartedActivity();
        assertEquals(notes, shared.getComponent());
        // The shared text joins the event title, the festival name and the app's store page.
        assertEquals("Family Circus at ExampleFest 2026: https://play.google.com/store/apps/details?id=com.allevan.android.linkopingstadsfest",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void artistAndVenueDetailsWithClassifiedLinksAndMap() throws Exception {
        GOMainMobileActivity main = JobSteps.start();
        JobSteps.tapRow(JobSteps.list(JobSteps.screen(AppHost.open(main, "artists"))), "The Northern Lights");
        View artist = JobSteps.screen(main);
        String texts = AppHost.texts(artist);
        assertTrue(texts, texts.contains("Headliner\nLocate\nTickets\nListen\nSoundCloud\nDeezer artist\nFour friends"));
        assertTrue(texts, texts.endsWith("Links\nTwitter\nWebsite\nShare\n"));
        JobSteps.tapRow(JobSteps.list(artist), "Deezer artist");
        assertEquals("https://www.deezer.com/artist/1001", shadowOf(main).getNextStartedActivity().getDataString());

        JobSteps.tapRow(JobSteps.list(JobSteps.screen(AppHost.open(main, "venues"))), "Main Stage");
        View venue = JobSteps.screen(main);
        texts = AppHost.texts(venue);
        assertTrue(texts, texts.contains("Shows at this venue\nMaja Berg\n " + JobSteps.day(1, DateFormatStyle.EEEdMMMM) + " 19:30 - 20:45\nThe Northern Lights"));
        JobSteps.tap(venue, "Locate");
        Intent locate = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleMapFragment.class, locate.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
    }

    /** Android's search dialog: it keeps what the app asked for, and the test types the query. */
    @Implements(SearchManager.class)
    public static class SearchDialogShadow {
        /**
         * Static because Robolectric creates the shadow instance itself. The test reads it after
         * the Search row is tapped.
         */
        static Bundle appData;

        @Implementation
        protected void startSearch(String query, boolean select, ComponentName launcher, Bundle appSearchData, boolean global) {
            // Only keeps the app data and shows no dialog, so the test builds the ACTION_SEARCH
            // intent itself.
            appData = appSearchData;
        }
    }

    @Test
    @Config(shadows = SearchDialogShadow.class)
    public void searchFromTheEventsListOpensTheFoundEvent() throws Exception {
        GOMainMobileActivity main = JobSteps.start();
        JobSteps.tapRow(JobSteps.list(JobSteps.screen(AppHost.open(main, "events"))), "Search");

        // The dialog sends the query to the app's searchable activity (manifest meta-data).
        PackageManager pm = main.getPackageManager();
        // Finds the searchable activity the way the platform does. The application's
        // default_searchable meta-data names it, and that activity's own searchable meta-data must
        // hold a non-zero resource id.
        String searchable = pm.getApplicationInfo(main.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
        ComponentName search = new ComponentName(main, searchable);
        assertTrue(pm.getActivityInfo(search, PackageManager.GET_META_DATA).metaData.getInt("android.app.searchable") != 0);
        // The query "ir" plus the kept app data make up what the search dialog would send.
        Intent query = new Intent(Intent.ACTION_SEARCH).setComponent(search)
                .putExtra(SearchManager.QUERY, "ir").putExtra(SearchManager.APP_DATA, SearchDialogShadow.appData);
        // Builds this package's SearchActivity class directly, with the query intent as its launch
        // intent.
        Activity results = Robolectric.buildActivity(SearchActivity.class, query).setup().get();
        AppHost.settle(2000);
        AdapterView<?> list = (AdapterView<?>) results.findViewById(android.R.id.list);
        // Both titles contain "ir" (Circus, Fireworks). Each result shows its title, then its
        // description.
        assertEquals("Family Circus\nAcrobats and clowns\nFireworks\nOver the river\n", AppHost.texts(list));

        JobSteps.tapRow(list, "Fireworks");
        Intent detail = shadowOf(results).getNextStartedActivity();
        // The detail's arguments travel in a nested bundle, and 5 is the id of Fireworks.
        assertEquals(5, detail.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));
    }

    @Test
    public void discoverGridOfTheFestivalShows() throws Exception {
        GOMainMobileActivity main = JobSteps.start();
        AppHost.open(main, "shows");
        View screen = JobSteps.screen(AppHost.open(main, "discover"));
        // Each grid cell shows the show's title, then its start time and venue joined by a dash.
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.grid);
        String cells = AppHost.texts(grid);
        assertTrue(cells, cells.contains("Street Theatre\n11:00 - Market Square\nFamily Circus\n13:00 - Market Square\n"));
        assertTrue(cells, cells.contains("Maja Berg\n14:00 - Market Square\nKite Parade\n18:00 - River Stage\n"));
        JobSteps.tapRow(grid, "Kite Parade");
        assertTrue(AppHost.texts(JobSteps.screen(main)).startsWith("Kite Parade\n"));
    }

    @Test
    public void whatsOnPopupListsTheShowsOnNowAndNextNearTheUser() throws Exception {
        deviceAtTheFestival();

        GOMainMobileActivity main = JobSteps.start();
        View button = main.getActionBar().getCustomView().findViewById(R.id.whatson_button);
        // The button lives in the action bar's custom view, not in the content frame.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AppHost.settle(3000);
        View content = main.getWindow().getDecorView().findViewById(R.id.layout_content);
        // The outcome depends on the real clock, so both branches are accepted. The empty layout
        // instead states when the next show starts.
        if (content.getVisibility() != View.VISIBLE) {
            // No show within the next three hours at this time of day: the next one's time.
            View empty = main.getWindow().getDecorView().findViewById(R.id.layout_empty);
            assertTrue(AppHost.texts(empty), AppHost.texts(empty).startsWith("The next show starts\n"));
            return;
        }
        // The shows on now and in the next three hours, the nearest first.
        AdapterView<?> list = (AdapterView<?>) content.findViewById(R.id.list);
        int lastDistance = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = AppHost.texts(list.getChildAt(i));
            // For a row such as "Fireworks\n in 2 hours, at 21:00\n 453 m River Stage\n", group 1
            // is the timing and group 2 is 453.
            Matcher m = Pattern.compile(".+\n (now|in [^,]+, at \\d\\d:\\d\\d).*\n (\\d+) m .+\n").matcher(row);
            assertTrue(row, m.matches());
            // Distances start from 0 and may never fall, so the nearest show comes first; equal
            // distances are allowed.
            assertTrue(row, Integer.parseInt(m.group(2)) >= lastDistance);
            lastDistance = Integer.parseInt(m.group(2));
        }
        // Taps the first row by its full text.
        JobSteps.tapRow(list, AppHost.texts(list.getChildAt(0)));
        Bundle args = shadowOf(main).getNextStartedActivity().getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS");
        // Only checks that a positive event id is passed, since which show is nearest changes with
        // the clock.
        assertTrue(args.getInt("com.allevan.android.goevent.extra.GOEVENT_ID") > 0);
    }

    /** The device's last known location, as its GPS gives it: by the festival's venues. */
    private static void deviceAtTheFestival() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(58.4100);
        here.setLongitude(15.6190);
        here.setTime(System.currentTimeMillis());
        // The fine location permission is granted on the application, so the app may read the fix
        // set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }
}
