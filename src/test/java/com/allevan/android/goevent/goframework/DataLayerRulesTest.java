/*
 * Robolectric tests for the data layer: SQL tag filters over schedule tables, the schedule and
 * image update tasks against HTTP servers, plural texts and countdowns, and the home screen chosen
 * by date. schedule is the shared setup: it clears the singleton managers by reflection, removes
 * version 1's database and its stored version, lets DatabaseManager install the bundled one,
 * writes the given rows and resets the manager. update serves a version file answering 2 and a
 * chosen zip from a local HttpServer, so each update case controls exactly what the task
 * downloads.
 */
package com.allevan.android.goevent.goframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.fixed.FixedTagFilter;
import com.allevan.android.goevent.goframework.filter.show.SelectableTagFilter;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.HomeScreenManager;
import com.allevan.android.goevent.goframework.managers.TagManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.goframework.ota.ImageUpdateTask;
import com.allevan.android.goevent.goframework.ota.OtaTask;
import com.allevan.android.goevent.goframework.ota.ScheduleUpdateTask;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;
import com.allevan.android.goevent.modules.base.schedule.venues.ScheduleVenueQuery;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The data rules the jobs rest on: tag filter SQL, schedule install and update, texts, home screen. */
@RunWith(AppTestRunner.class)
public class DataLayerRulesTest {

    /**
     * Preference keys under which the update tasks keep the installed schedule and image versions;
     * schedule clears the first one and the image test seeds the second.
     */
    private static final String VERSION_KEY = "current_database_version_linkopingstadsfest-2015";
    private static final String IMAGE_KEY = "current_image_version_linkopingstadsfest-2015";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The schedule DatabaseManager installs when there is none (version 1, the bundled schema)
     * holding the rows given, with the managers that read it made anew for this test's app.
     */
    public static void schedule(String... rows) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each of these managers keeps a static field named instance; setting it to null makes the
        // next getInstance build one for this test's app and database instead of reusing one from
        // an earlier test.
        for (Class<?> c : new Class<?>[] {DatabaseManager.class, ConfigManager.class, TextManager.class, TagManager.class,
                HomeScreenManager.class, AudioScheduleManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Deleting the version-1 file and the stored version makes initialize install the bundled
        // schedule from scratch.
        app.deleteDatabase(a_2.getDatabaseName(0, 1));
        app.getSharedPreferences("goevent", 0).edit().remove(VERSION_KEY).commit();
        DatabaseManager.getInstance(app).initialize();
        SQLiteDatabase db = app.openOrCreateDatabase(a_2.getDatabaseName(0, 1), 0, null);
        for (String row : rows) {
            db.execSQL(row);
        }
        db.close();
        DatabaseManager.getInstance(app).reset();
    }

    @Test
    public void tagFiltersNarrowTheListsAndOfferTheTagsLeft() throws Exception {
        // Tags columns hold comma-wrapped id lists such as ',1,2,'; event 4 has no tags, and venue
        // 2 cannot hold shows.
        schedule("INSERT INTO Tags VALUES (1, '', 0, 'Music', '#ff0000'), (2, '', 0, 'Kids', '#00ff00'), (3, '', 0, 'Free', '#0000ff')",
                "INSERT INTO Events (_id, title, tags) VALUES (1, 'A', ',1,'), (2, 'B', ',1,2,'), (3, 'C', ',3,'), (4, 'D', NULL)",
                "INSERT INTO Venues (_id, title, tags, can_associate_shows) VALUES (1, 'Park', ',5,', 1), (2, 'Office', NULL, 0)");
        // FILTER_TAG_IDS {1}: the events carrying it; the picker offers the other tags they carry
        SelectableTagFilter music = new SelectableTagFilter(app, null, new int[] {1}, new int[] {1}, 0, 51300, false);
        // Filtering on tag 1 keeps A and B, and the picker offers two tags with Kids at index 1;
        // choosing Kids narrows the list to B, the only one of them that carries tag 2.
        assertEquals("[1, 2]", ids("Events", music));
        assertEquals(2, music.getTags().size());
        assertEquals("Kids", music.getTags().get(1).title);
        music.setSelectedTag(music.getTags().get(1));
        assertEquals("[2]", ids("Events", music));
        // RESTRICTED_TAG_IDS: any of them
        assertEquals("[2, 3]", ids("Events", new FixedTagFilter(app, null, new int[] {2, 3}, 0)));
        // the venue list: venues that can hold shows
        assertEquals("[1]", ids("Venues", new ScheduleVenueQuery(app, null)));
    }

    private String ids(String table, BaseTagFilter filter) {
        // The query fills ##TAG_FILTER## from the filter and ##SORT_ORDER## from the title sort,
        // and the _id column comes back in order as text such as [1, 2].
        Cursor c = new QueryCursorLoader(app, "SELECT " + table + "._id FROM " + table + " ##TAG_FILTER## ORDER BY ##SORT_ORDER##", filter, false,
                "title COLLATE LOCALIZED ASC")
                .loadInBackground();
        List<Integer> ids = new ArrayList<Integer>();
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        return ids.toString();
    }

    @Test
    public void updateInstallsTheServersScheduleInPlaceOfTheOldVersion() throws Exception {
        AppHost.startServer();
        schedule();
        assertEquals(1, GOUpdateService.getDatabaseVersion(app));
        // Starting from version 1, the task installs the server's schedule: the stored version
        // rises, the version-1 file is gone, and the open database is the new version's file, with
        // that same schema version.
        assertEquals(OtaTask.SUCCESS, new ScheduleUpdateTask(app, ServerUrls.latestVersionUrl, ServerUrls.scheduleZipUrl, VERSION_KEY).execute());
        int version = GOUpdateService.getDatabaseVersion(app);
        assertTrue(version > 1);
        assertFalse(app.getDatabasePath(a_2.getDatabaseName(0, 1)).exists());
        SQLiteDatabase db = DatabaseManager.getInstance(app).getDatabase();
        assertEquals(app.getDatabasePath(a_2.getDatabaseName(0, version)).getPath(), db.getPath());
        assertEquals(version, db.getVersion());
        assertTrue(DatabaseManager.getInstance(app).getDatabase().rawQuery("SELECT * FROM Texts", null).getCount() > 0);
        // A second run, with the server's version already installed, reports NOT_UPDATED.
        assertEquals(OtaTask.NOT_UPDATED, new ScheduleUpdateTask(app, ServerUrls.latestVersionUrl, ServerUrls.scheduleZipUrl, VERSION_KEY).execute());
    }

    @Test
    public void updateRefusesAZipWithoutAScheduleOfItsLanguages() throws Exception {
        schedule("INSERT INTO AppConfiguration VALUES ('general_date_start', '2015-06-11')");
        // good is a copy of a valid version-1 schedule, used as the payload of the zips the task
        // should accept.
        byte[] good = Files.readAllBytes(app.getDatabasePath(a_2.getDatabaseName(0, 1)).toPath());
        File other = new File(app.getCacheDir(), "other.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(other, null);
        db.execSQL("CREATE TABLE Texts (foreign_id INTEGER)");
        db.close();
        // A schedule file without the expected tables fails, and so does a valid file inside a
        // subfolder; afterwards version 1 and its config value are still in place.
        assertEquals(OtaTask.FAIL, update(false, zip("schedule_0.sqlite", Files.readAllBytes(other.toPath()))));
        assertEquals(OtaTask.FAIL, update(false, zip("2/schedule_0.sqlite", good)));
        assertEquals(1, GOUpdateService.getDatabaseVersion(app));
        assertEquals("2015-06-11", ConfigManager.getInstance(app).getString("general_date_start"));
        // The __MACOSX entry has the same file name but is skipped, so the valid root schedule is
        // installed as version 2, the version the local server answers.
        assertEquals(OtaTask.SUCCESS, update(false, zip("__MACOSX/schedule_0.sqlite", new byte[] {1}, "schedule_0.sqlite", good)));
        assertEquals(2, GOUpdateService.getDatabaseVersion(app));
    }

    @Test
    public void imageUpdateKeepsTheZipsImagesOnly() throws Exception {
        // The stored image version starts at 1, so the server's 2 is newer.
        app.getSharedPreferences("goevent", 0).edit().putInt(IMAGE_KEY, 1).commit();
        // The zip mixes plain images with an @2x variant, a text file, a __MACOSX entry and a name
        // that climbs out with ../.
        assertEquals(OtaTask.SUCCESS, update(true, zip("Design/logo.png", new byte[] {1}, "Design/logo@2x.png", new byte[] {2},
                "Design/notes.txt", new byte[] {3}, "__MACOSX/Design/._logo.png", new byte[] {4}, "../logo.png", new byte[] {5},
                "Images/th_event_1_a.jpg", new byte[] {6})));
        assertEquals(2, GOUpdateService.getImageVersion(app));
        // Only logo.png is left in Design, and its first byte is 2, so the @2x entry's bytes ended
        // up under the plain name and the text file was dropped.
        assertEquals("[logo.png]", Arrays.toString(new File(a_2.getDesignPath(app)).list()));
        assertEquals(2, Files.readAllBytes(new File(a_2.getDesignPath(app), "logo.png").toPath())[0]);
        assertTrue(new File(a_2.getImagesPath(app), "th_event_1_a.jpg").exists());
        assertFalse(new File(a_2.getResourcesPath(app), "__MACOSX").exists());
        // No file appears beside the resources folder, so the ../ entry was not extracted there.
        assertFalse(new File(a_2.getResourcesPath(app)).getParentFile().toPath().resolve("logo.png").toFile().exists());
    }

    /**
     * Arguments alternate between entry name and bytes and become zip entries in that order.
     */
    private static byte[] zip(Object... namesAndBytes) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndBytes.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) namesAndBytes[i]));
                zip.write((byte[]) namesAndBytes[i + 1]);
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the schedule or the image update against a server answering version 2 and the zip given. */
    private int update(boolean images, byte[] zip) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Any path ending in version gets 2 and a newline; every other path gets the zip, so
            // the image task's data-v%d.zip format works whatever version it fills in.
            byte[] body = exchange.getRequestURI().getPath().endsWith("version") ? "2\n".getBytes() : zip;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return images ? new ImageUpdateTask(app, root + "version", root + "data-v%d.zip", IMAGE_KEY).execute()
                    : new ScheduleUpdateTask(app, root + "version", root + "schedule.zip", VERSION_KEY).execute();
        } finally {
            // Stopped in finally with no delay, so a failing task does not leave the server bound.
            server.stop(0);
        }
    }

    @Test
    public void pluralTextsFollowTheNumber() throws Exception {
        // Each row holds a text id, a form number and the text; for 20006, form 1 serves a count
        // of 0, form 2 a count of 1 and form 3 larger counts, as the assertions below show.
        schedule("INSERT INTO Texts VALUES (20004, 3, 'om %d dagar'), (20005, 3, 'om %d timmar'), (20006, 1, 'nu'),"
                + " (20006, 2, 'om %d minut'), (20006, 3, 'om %d minuter'), (50209, 0, 'Pågår')");
        TextManager texts = TextManager.getInstance(app);
        assertEquals("nu", texts.getPluralText(20006, 0, 0));
        assertEquals("om 1 minut", texts.getPluralText(20006, 1, 1));
        assertEquals("om 7 minuter", texts.getPluralText(20006, 7, 7));
        // With only the plural form stored, a count of 1 finds no text and yields an empty string.
        assertEquals("", texts.getPluralText(20004, 1, 1));
        long now = System.currentTimeMillis();
        // 25 hours ahead is written as 2 days, not 1; a moment one second in the past gives the
        // form 0 text of id 50209.
        assertEquals("om 2 dagar", DateUtils.formatCountdown(app, new Date(now + 25 * 3600000L)));
        assertEquals("om 3 timmar", DateUtils.formatCountdown(app, new Date(now + 3 * 3600000L)));
        assertEquals("om 30 minuter", DateUtils.formatCountdown(app, new Date(now + 30 * 60000L)));
        assertEquals("Pågår", DateUtils.formatCountdown(app, new Date(now - 1000)));
    }

    @Test
    public void homeScreenIsTheLastDatedBeforeNowElseTheUndatedOne() throws Exception {
        schedule("INSERT INTO MobileHomeScreen VALUES (NULL, 'news'), ('2015-06-12 10:00:00', 'shows'), ('2015-06-13 10:00:00', 'venues')");
        HomeScreenManager home = HomeScreenManager.getInstance(app);
        // Before the first dated row, the undated row applies.
        assertEquals("news", home.getHomeScreenFor(SqliteUtils.parseDateTime("2015-06-12 09:00:00")));
        // A row whose time equals the moment does not apply yet; the latest row strictly before
        // it, shows, wins.
        assertEquals("shows", home.getHomeScreenFor(SqliteUtils.parseDateTime("2015-06-13 10:00:00")));
        assertEquals("venues", home.getHomeScreenFor(SqliteUtils.parseDateTime("2015-07-01 00:00:00")));
        schedule();
        // With no rows at all, the home screen falls back to discover.
        assertEquals("discover", HomeScreenManager.getInstance(app).getHomeScreenFor(new Date()));
    }
}
