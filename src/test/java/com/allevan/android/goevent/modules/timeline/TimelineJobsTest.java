/*
 * Opens the timetable through the app's menu route, and once per day through a deep-link intent,
 * then reads what the grid shows: date label, venue headers, hour column, show cells and the now
 * line. The wide landscape qualifier leaves room for a whole day of the grid. cells flattens each
 * show cell into "title start @left+width" sorted by left edge, and find walks the view tree depth
 * first, so the asserts compare pixel positions as strings.
 */
package com.allevan.android.goevent.modules.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.modules.timeline.layout.ColumnLayout;
import com.allevan.android.goevent.modules.timeline.layout.HorizontalLayout;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The timetable from the app's start; a wide landscape screen shows a whole day of the grid. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w2000dp-h400dp-land-mdpi")
public class TimelineJobsTest {

    @Test
    public void timetableRouteShowsTodaysVenuesHoursShowsAndNowLine() throws Exception {
        Activity timetable = AppHost.open(AppHost.launch().get(), "timetable");

        assertTrue(timetable instanceof TimelineActivity);
        TimelineNowView grid = find(timetable.getWindow().getDecorView(), TimelineNowView.class);
        // The grid's last child holds the date label, formatted as dMMM from the current date;
        // texts adds the trailing newline.
        assertEquals(DateUtils.formatWith(timetable, DateFormatStyle.dMMM, new Date()) + "\n", AppHost.texts(grid.getChildAt(grid.getChildCount() - 1)));
        // find returns the first header view in tree order; its texts list the venues in column
        // order.
        assertEquals("Main Stage\nRiver Stage\nMarket Square\n", AppHost.texts(find(grid, TimelineVenueHeaderView.class)));
        assertTrue(AppHost.texts(find(grid, ColumnLayout.class)).startsWith("11h\n12h\n13h\n"));
        // Street Theatre, the day's first show, sits at left 0 and is 120 px wide, one hour.
        assertTrue(cells(timetable).contains("Street Theatre 11:00 @0+120"));
        // The now line shows while now is within the day's shows, 11:00 to 01:30 the next night.
        long today = SqliteUtils.parseDate(SqliteUtils.formatDate(new Date())).getTime();
        long now = System.currentTimeMillis();
        // 25 h plus 1,800,000 ms is 91,800,000 ms from the day's start, the 01:30 end of the next
        // night.
        boolean duringTheDay = now >= today + 11 * 3600000L && now <= today + 25 * 3600000L + 1800000L;
        assertEquals(duringTheDay ? View.VISIBLE : View.GONE, find(grid, TimelineWhatson.class).getVisibility());

        timetable.findViewById(R.id.close).performClick();
        assertTrue(timetable.isFinishing());
    }

    @Test
    public void daysFromTheScheduleWithShowsPlacedByTime() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();

        // Days are 120 px an hour from the first show's hour; past-midnight shows go after 23h,
        // a show with no end lasts 75 minutes; cells grow a pixel per hour line they cross.
        assertEquals("[Street Theatre 11:00 @0+120, Family Circus 13:00 @240+180, Sofia & The Strings 15:00 @480+150, "
                + "Blue Meadow 17:00 @720+150, Iron Harbour 20:00 @1080+180, Silent Disco 22:30 @1380+301, "
                + "DJ Lumen 00:15 @1590+150]", timetableOfDay(main, 0).toString());
        // The second day's first show is at 14:00, so Fireworks at 21:00 is 7 h at 120 px = 840;
        // on day 0 Silent Disco at 22:30 is 11.5 h after 11:00, 1380.
        assertEquals("[Maja Berg 14:00 @0+120, Kite Parade 18:00 @480+150, Fireworks 21:00 @840+40]",
                timetableOfDay(main, 1).toString());
    }

    /** The timetable of a day (0 today, the sample festival's middle day), opened as the schedule's date strip opens it. */
    private static List<String> timetableOfDay(GOMainMobileActivity main, int day) throws Exception {
        Bundle args = new Bundle();
        // The date goes as a Serializable: the current date, moved by the given number of days.
        args.putSerializable("com.allevan.android.goevent.DATE", DateUtils.addDays(SqliteUtils.parseDate(SqliteUtils.formatDate(new Date())), day));
        main.startActivity(DeepLinkRouter.createActivityIntent(main, TimelineActivity.class, TimelineFragment.class, args));
        Activity timetable = AppHost.startedActivity(main);
        // Cells are read before the screen is finished, while its views are still in place.
        List<String> cells = cells(timetable);
        timetable.finish();
        return cells;
    }

    /** Title, start, left and width of each show cell, by start. */
    private static List<String> cells(Activity timetable) {
        HorizontalLayout layout = find(timetable.getWindow().getDecorView(), HorizontalLayout.class);
        List<String> cells = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View cell = layout.getChildAt(i);
            cells.add(((TextView) cell.findViewById(R.id.title)).getText() + " " + ((TextView) cell.findViewById(R.id.subtitle)).getText()
                    + " @" + cell.getLeft() + "+" + cell.getWidth());
        }
        // The regex drops everything up to "@" and from "+" on, so "Blue Meadow 17:00 @720+150"
        // sorts by 720.
        Collections.sort(cells, (a, b) -> Integer.parseInt(a.replaceAll(".*@|\\+.*", "")) - Integer.parseInt(b.replaceAll(".*@|\\+.*", "")));
        return cells;
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first instance of cls, or null when none is found.
     */
    static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        // A view that is not a ViewGroup ends the loop at once, so leaves are only tested against
        // cls.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
