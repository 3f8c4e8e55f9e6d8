/*
 * Robolectric tests, run through AppTestRunner, that pin down shared helpers: date range and time
 * text from DateUtils, database date strings parsed and formatted by SqliteUtils, cursor column
 * readers and resource file moves in a_2, and HtmlBuilder's image URL rewriting. Dates are built
 * with the SqliteUtils parsers through d and t, so each assertion also depends on those parsers.
 */
package com.allevan.android.goevent.gcframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.gcframework.util.HtmlBuilder;
import com.allevan.android.goevent.root.mobile.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/** The shared rules the jobs rest on: date texts, database date parsing, cursor and file helpers. */
@RunWith(AppTestRunner.class)
public class GcframeworkRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * d parses a date-only string and t a time-only string, which keeps the range assertions
     * short.
     */
    private static Date d(String text) {
        return SqliteUtils.parseDate(text);
    }

    private static Date t(String text) {
        return SqliteUtils.parseTime(text);
    }

    @Test
    public void dateRangeTextsFollowTheReferenceDayAndLength() {
        Date friday = d("2015-06-12");
        // When start, end and reference are the same day, only the times are written; formatRange
        // without a reference adds the weekday and day in the app's locale, Swedish in these
        // expectations.
        assertEquals("18:00 - 20:00", DateUtils.formatRangeWithReference(app, friday, t("18:00:00"), friday, t("20:00:00"), friday));
        assertEquals("fre 12 juni 18:00 - 20:00", DateUtils.formatRange(app, friday, t("18:00:00"), friday, t("20:00:00")));
        // An end on the following day is written as a time only, while an end two days later, as
        // in the next assertion, carries its weekday and day.
        assertEquals("fre 12 juni 22:00 - 02:00", DateUtils.formatRange(app, friday, t("22:00:00"), d("2015-06-13"), t("02:00:00")));
        assertEquals("18:00 - sön 14 juni 02:00", DateUtils.formatRangeWithReference(app, friday, t("18:00:00"), d("2015-06-14"), t("02:00:00"), friday));
        // With no times and the reference day as both start and end, nothing is left to write, so
        // the text is empty.
        assertEquals("", DateUtils.formatRangeWithReference(app, friday, null, friday, null, friday));
        assertEquals("fre 12 juni - lör 13 juni", DateUtils.formatRange(app, friday, null, d("2015-06-13"), null));
        assertEquals("fre 12 juni 18:00", DateUtils.formatRange(app, friday, t("18:00:00"), null, null));
        // A null start date yields null, not an empty string.
        assertNull(DateUtils.formatRange(app, null, t("18:00:00"), friday, null));
        assertEquals("18:30", DateUtils.formatInLocalTimeZone(app, SqliteUtils.parseDateTime("2015-06-12 18:30:00")));
    }

    @Test
    public void databaseTextsParseToDatesAndBack() {
        Date date = SqliteUtils.parseDateTime("2015-06-12 18:30:05");
        assertEquals("2015-06-12", SqliteUtils.formatDate(date));
        assertEquals("18:30:05", SqliteUtils.formatTime(date));
        // Combining the separate date and time parts rebuilds the exact datetime, seconds
        // included.
        assertEquals(date, DateUtils.combineDateAndTime(d("2015-06-12"), t("18:30:05")));
        assertNull(SqliteUtils.parseDate(null));
        assertNull(SqliteUtils.parseTime("soon"));
        // A date-only string is rejected because parseDateTime needs the time part too.
        assertNull(SqliteUtils.parseDateTime("2015-06-12"));
        // With no filter, both placeholders become empty and their surrounding spaces stay, which
        // leaves two trailing spaces.
        assertEquals("SELECT 1  ", SqliteUtils.resolveQuery("SELECT 1 ##TAG_FILTER## ##SORT_ORDER##", null));
        // A query on a missing table returns null instead of throwing.
        assertNull(SqliteUtils.rawQuery(SQLiteDatabase.create(null), "SELECT * FROM Missing"));
    }

    @Test
    public void cursorColumnsAndFilesByName() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Shows (date_start TEXT, time_start TEXT, stamp TEXT, time_end TEXT, venue_id INTEGER)");
        db.execSQL("INSERT INTO Shows VALUES ('2015-06-12', '18:30:00', '2015-06-12 18:30:00', NULL, 4)");
        Cursor c = db.rawQuery("SELECT * FROM Shows", null);
        c.moveToFirst();
        assertEquals(d("2015-06-12"), a_2.getDate(c, "date_start"));
        assertEquals(t("18:30:00"), a_2.getTime(c, "time_start"));
        assertEquals(DateUtils.combineDateAndTime(a_2.getDate(c, "date_start"), a_2.getTime(c, "time_start")), a_2.getDatetime(c, "stamp"));
        // A NULL column gives null from getTime and true from isNull.
        assertNull(a_2.getTime(c, "time_end"));
        assertTrue(a_2.isNull(c, "time_end"));
        assertEquals(4, a_2.getInt(c, "venue_id"));

        File from = new File(a_2.getTempImagesPath(app), "Design");
        File to = new File(a_2.getDesignPath(app));
        write(new File(from, "logo.png"), "new");
        write(new File(to, "logo.png"), "old");
        write(new File(to, "menu.png"), "kept");
        // moveFiles merges the temp tree into the resources tree: a file with the same name is
        // replaced, and other files already in the target stay.
        assertTrue(a_2.moveFiles(new File(a_2.getTempImagesPath(app)), new File(a_2.getResourcesPath(app))));
        assertEquals("new", new String(Files.readAllBytes(new File(to, "logo.png").toPath())));
        assertTrue(new File(to, "menu.png").exists());
        // With false as the second argument the root folder stays and only its content is deleted,
        // so listing it gives zero entries rather than null.
        assertTrue(a_2.deleteHierarchy(new File(a_2.getResourcesPath(app)), false));
        assertEquals(0, new File(a_2.getResourcesPath(app)).list().length);
        // Each version gets its own database file name.
        assertFalse(a_2.getDatabaseName(0, 2).equals(a_2.getDatabaseName(0, 3)));
    }

    @Test
    public void htmlPagesShowDownloadedImagesElseBundledOnes() throws Exception {
        File map = new File(a_2.getResourcesPath(app), "Design/map.png");
        write(map, "png");
        String html = HtmlBuilder.buildHtml(app, "<img src=\"image://Design/map.png\"/><img src=\"image://logo.png\"/>", "view_background", "text",
                "text_link", "text_pressed", "button_text", "button_background", "button_text_pressed", "button_background_pressed",
                "list_cell_title", "list_cell_text");
        assertTrue(html.contains("<img src=\"file://" + map.getAbsolutePath() + "\"/><img src=\"file:///android_asset/logo.png\"/>"));
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }
}
