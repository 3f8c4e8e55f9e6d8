package com.allevan.android.goevent.modules.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The schedule jobs as a user reaches them from the app's start (the stand-in server's sample festival). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", application = NewProcessApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScheduleJobsTest {

    @Test
    public void showsOfADayBySectionsAndTag() throws Exception {
        GOMainMobileActivity main = JobSteps.start();
        View screen = JobSteps.screen(AppHost.open(main, "shows"));
        JobSteps.tapRow((AdapterView<?>) screen.findViewById(R.id.dates_listview), "13");
        String day = AppHost.texts(JobSteps.list(screen));
        assertTrue(day, day.contains("Opening Parade\n 16:00 - 17:00\n Market Square\nCopper Kettle Band"));
        assertTrue(day, day.indexOf("Copper Kettle Band") < day.indexOf("The Northern Lights"));

        JobSteps.tap(screen, "By venue");
        String byVenue = AppHost.texts(JobSteps.list(screen));
        assertTrue(byVenue, byVenue.contains("Main Stage\nMaja Berg"));
        assertTrue(byVenue, byVenue.indexOf("River Stage\nCopper Kettle Band") > byVenue.indexOf("The Northern Lights"));

        JobSteps.tap(screen, "All");
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        JobSteps.tapRow((ListView) picker.getContentView(), "HEADLINER");
        String headliners = AppHost.texts(JobSteps.list(screen));
        assertTrue(headliners, headliners.contains("The Northern Lights"));
        assertFalse(headliners, headliners.contains("Maja Berg"));
    }
}
