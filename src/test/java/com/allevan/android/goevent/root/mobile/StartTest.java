/*
 * Two Robolectric tests of app start-up, run under AppTestRunner so that each test starts with the
 * app's singletons dropped. The first test launches the app and checks that a schedule is in the
 * database. It then builds a second launcher activity and checks that it shows the home feature
 * for today, with all eight left-menu buttons present. The second test opens a feature through the
 * menu and checks the content frame and the menu's state.
 */
package com.allevan.android.goevent.root.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.managers.HomeScreenManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;
import com.allevan.android.goevent.modules.base.schedule.venues.VenueListFragment;
import com.allevan.android.goevent.root.GoeventApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(AppTestRunner.class)
public class StartTest {

    /** Application, schedule installed from the server, home feature of the day, the left menu's eight features. */
    @Test
    public void startInstallsTheScheduleAndShowsTheHomeFeatureOfTheDay() throws Exception {
        GOMainMobileActivity first = AppHost.launch().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GoeventApplication);
        // A database version above 1, together with the row count below, is taken as proof that
        // the launch installed a schedule.
        assertTrue(GOUpdateService.getDatabaseVersion(first) > 1);
        // COUNT(*) always yields exactly one row, so moveToFirst needs no check. Nothing guards
        // the cursor with try, so it is closed by hand after the read.
        Cursor shows = DatabaseManager.getInstance(first).getDatabase().rawQuery("SELECT COUNT(*) FROM ShowsExtended", null);
        shows.moveToFirst();
        assertTrue(shows.getInt(0) > 0);
        shows.close();

        // Opened again, the launcher takes the home feature the installed schedule gives for now.
        GOMainMobileActivity again = Robolectric.buildActivity(GOMainMobileActivity.class).setup().get();
        // Gives the second activity's start-up work 3000 ms through AppHost.settle before its
        // current fragment is checked.
        AppHost.settle(3000);
        // The date is the current time, so this only holds while the installed schedule maps today
        // to discover.
        assertEquals("discover", HomeScreenManager.getInstance(again).getHomeScreenFor(new Date()));
        assertTrue(again.getCurrentFragment() instanceof DiscoverFragment);
        View menu = again.leftMenu.getView();
        // Each button is found by its tag. The feature name is the assertion message, so a failure
        // names the missing button.
        for (String feature : "discover,shows,artists,venues,maps,news,network,infos".split(",")) {
            assertNotNull(feature, menu.findViewWithTag(feature));
        }
    }

    /** A tap on a left-menu button puts its feature in the content frame and closes the menu. */
    @Test
    public void leftMenuTapOpensTheFeatureInTheContentFrame() throws Exception {
        GOMainMobileActivity activity = AppHost.launch().get();
        // Opens venues as a left-menu tap would. This is the same call StartApp makes for
        // -Dfeature.
        AppHost.open(activity, "venues");
        assertTrue(activity.getCurrentFragment() instanceof VenueListFragment);
        // After the tap, the sliding menu must have closed.
        assertFalse(activity.getSlidingMenu().isMenuShowing());
    }
}
