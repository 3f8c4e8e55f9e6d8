/*
 * Drives the date strip and month calendar of GODatePickerView and the detail link items built by
 * MediaUrlClassifier inside a Robolectric activity, with schedule rows seeded through
 * DataLayerRulesTest.schedule. The date tests call setData, then idle the main looper before
 * reading or clicking the strip's views, and idle it again at the end. Anonymous
 * DatePickerCallback instances collect the dates they receive in lists the assertions read.
 */
package com.allevan.android.goevent.goframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.filter.show.ShowTagFilter;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ScheduleTimes;
import com.allevan.android.goevent.goframework.util.ActionTarget;
import com.allevan.android.goevent.goframework.util.LinkType;
import com.allevan.android.goevent.goframework.util.MediaUrlClassifier;
import com.allevan.android.goevent.goframework.widget.DatePickerCallback;
import com.allevan.android.goevent.goframework.widget.GODatePickerView;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import greendroid.widget.a.c;

/** The widget rules the jobs rest on: the date strip's days, the detail screens' link rows. */
@RunWith(AppTestRunner.class)
public class WidgetRulesTest {

    /**
     * One activity per test instance, created and resumed by setup; each strip is put on screen
     * through setContentView.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void dateStripShowsTheFestivalDaysWithShows() throws Exception {
        // Show 1 is on 12 June; show 2 has ref_date 13 June although it runs on the 14th; show 3
        // lies after general_date_end.
        DataLayerRulesTest.schedule("INSERT INTO AppConfiguration VALUES ('general_date_start', '2015-06-11'), ('general_date_end', '2015-06-14')",
                "INSERT INTO Shows (_id, object_type, object_id, ref_date, date_start, time_start, date_end, time_end, tags) VALUES"
                        + " (1, 0, 1, '2015-06-12', '2015-06-12', '18:00:00', '2015-06-12', '19:00:00', ',1,'),"
                        + " (2, 0, 2, '2015-06-13', '2015-06-14', '01:00:00', '2015-06-14', '02:00:00', ',2,'),"
                        + " (3, 0, 3, '2015-06-20', '2015-06-20', '18:00:00', NULL, NULL, ',2,')");
        AudioScheduleManager manager = AudioScheduleManager.getInstance(activity);
        List<ScheduleTimes> days = manager.getDates(null);
        // Two days come out, 12 and 13 June: show 2 counts under its ref_date and show 3 adds no
        // day.
        assertEquals(2, days.size());
        // Filtering on tag 2 leaves one day.
        assertEquals(1, manager.getDates(new ShowTagFilter(activity, null, new int[] {2})).size());

        final List<Date> picked = new ArrayList<Date>();
        GODatePickerView strip = new GODatePickerView(activity, null);
        activity.setContentView(strip);
        DatePickerCallback callback = new DatePickerCallback() {
            public void onDateFocused(Date date) {
            }

            public void onDateSelected(Date date) {
                picked.add(date);
            }

            public void onDateChanged(Date date) {
                picked.add(date);
            }
        };
        // The third argument pre-selects 13 June, which is why the second row is selected below.
        strip.setData(days, callback, SqliteUtils.parseDate("2015-06-13"));
        // Lets work posted on the main looper run for a second before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdapterView<?> list = (AdapterView<?>) strip.findViewById(R.id.dates_listview);
        // Each row yields the upper-case month then the day number.
        assertEquals("JUNI\n12\nJUNI\n13\n", AppHost.texts(list));
        assertEquals(true, list.getChildAt(1).findViewById(R.id.day).isSelected());
        // 12 days or fewer: the left button opens the timetable of the selected day
        strip.findViewById(R.id.left_button).performClick();
        // The left button reports the selected day, 13 June; remove empties the list for the next
        // check.
        assertEquals(SqliteUtils.parseDate("2015-06-13"), picked.remove(0));
        // Tapping row 0 reports 12 June, now the first entry.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(SqliteUtils.parseDate("2015-06-12"), picked.get(0));

        List<ScheduleTimes> longFestival = new ArrayList<ScheduleTimes>();
        // 13 entries, one more than the 12-day limit, alternating the two real days.
        for (int i = 0; i < 13; i++) {
            longFestival.add(days.get(i % 2));
        }
        // a filter changed: the month calendar button follows the number of days
        strip.setData(longFestival, null, null);
        // With more than 12 days the left button stays visible, even with no callback and no
        // selected date.
        assertEquals(View.VISIBLE, strip.findViewById(R.id.left_button).getVisibility());
        strip.setData(days, callback, null);
        strip.findViewById(R.id.left_button).performClick();
        // Back to two days with nothing pre-selected, the click adds a second date to the one from
        // the row tap.
        assertEquals(2, picked.size());
        // Runs whatever the clicks posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monthCalendarOfALongFestivalPicksADayOfTheStrip() throws Exception {
        // A 30-day window; the strip below holds the 13 even days from 2 to 26 June, more than 12,
        // so the left button opens the month calendar.
        DataLayerRulesTest.schedule("INSERT INTO AppConfiguration VALUES ('general_date_start', '2015-06-01'), ('general_date_end', '2015-06-30')");
        List<ScheduleTimes> days = new ArrayList<ScheduleTimes>();
        for (int i = 1; i <= 13; i++) {
            // Only startTime is set on each ScheduleTimes.
            days.add(new ScheduleTimes());
            days.get(i - 1).startTime = SqliteUtils.parseDate(String.format("2015-06-%02d", 2 * i));
        }
        final List<Date> focused = new ArrayList<Date>();
        GODatePickerView strip = new GODatePickerView(activity, null);
        activity.setContentView(strip);
        strip.setData(days, new DatePickerCallback() {
            public void onDateFocused(Date date) {
                focused.add(date);
            }

            public void onDateSelected(Date date) {
            }

            public void onDateChanged(Date date) {
            }
        }, days.get(0).startTime);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        strip.findViewById(R.id.left_button).performClick();
        // The calendar opens as a PopupWindow, found as the application's latest one.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ViewGroup table = (ViewGroup) popup.getContentView().findViewById(R.id.calendar_table);
        TextView tenth = null;
        // Row 0 of the table is skipped; among the other rows only cells with a tag are
        // considered, so an untagged "10" is passed over.
        for (int r = 1; r < table.getChildCount(); r++) {
            for (int d = 0; d < ((ViewGroup) table.getChildAt(r)).getChildCount(); d++) {
                View cell = ((ViewGroup) table.getChildAt(r)).getChildAt(d);
                if (cell.getTag() != null && "10".equals(((TextView) cell).getText().toString())) {
                    tenth = (TextView) cell;
                }
            }
        }
        // Tapping 10 June, a strip day, recolours the cell, reports it as focused, moves the
        // strip's selection and closes the popup.
        tenth.performClick();
        assertEquals(ColorManager.getInstance(activity).getColor("monthcontainer_text_selected"), tenth.getCurrentTextColor());
        assertEquals(SqliteUtils.parseDate("2015-06-10"), focused.get(0));
        assertEquals(SqliteUtils.parseDate("2015-06-10"), strip.getSelectedDate());
        assertFalse(popup.isShowing());
        // Runs whatever the click posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailLinkRowsOpenTheirLink() {
        // The type code is the enum ordinal plus one; the number goes into the tel: URI unchanged,
        // spaces included.
        c phone = MediaUrlClassifier.createActionItem(activity, LinkType.PHONE.ordinal() + 1, "013-20 60 00", "design_icon_tel", "013-20 60 00");
        // The ActionTarget read back from the item holds the dial intent.
        ActionTarget target = (ActionTarget) phone.k();
        assertEquals(Intent.ACTION_DIAL, target.intent.getAction());
        assertEquals("tel:013-20 60 00", target.intent.getDataString());
        c site = MediaUrlClassifier.createActionItem(activity, LinkType.WEBSITE.ordinal() + 1, "www.example.org", "design_icon_website", "Webbplats");
        assertEquals("http://www.example.org", ((ActionTarget) site.k()).intent.getDataString());
        greendroid.widget.itemview.a_2 row = site.a(activity, null);
        row.a();
        // After these two calls the row is a TextView showing the item's label.
        row.a(site);
        assertEquals("Webbplats", ((TextView) row).getText().toString());
        // An UNKNOWN type yields no item at all, so callers must handle null.
        assertNull(MediaUrlClassifier.createActionItem(activity, LinkType.UNKNOWN.ordinal() + 1, "x", null, null));
    }
}
