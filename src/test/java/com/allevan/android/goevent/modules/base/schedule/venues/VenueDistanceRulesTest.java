/*
 * Checks that the venues list, built from an in-memory venue cursor and a fixed user position,
 * comes out nearest first. Short distances read in metres, longer ones in kilometres and distant
 * venues as "Far away", and venues without coordinates are left out.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.location.Location;

import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** How the venues list sorts and labels venues by their distance from the user. */
@RunWith(AppTestRunner.class)
public class VenueDistanceRulesTest {

    @Test
    public void nearestFirstInMetresKilometresOrFarAwayWithoutVenuesOffTheMap() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "venues");
        VenueListFragment venues = (VenueListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        Location here = new Location("gps");
        here.setLatitude(58.4100);
        here.setLongitude(15.6190);
        MatrixCursor cursor = new MatrixCursor(new String[] {"Id", "Title", "Subtitle", "PhotoSuffix", "Tags", "Latitude", "Longitude", "NbObjects", "DetailViewType"});
        cursor.addRow(new Object[] {1, "Town Hall", null, null, ",1,", 58.4325, 15.6190, 1, 0});
        cursor.addRow(new Object[] {2, "Airport", null, null, null, 59.6519, 17.9186, 0, 1});
        cursor.addRow(new Object[] {3, "Tent", null, null, ",1,", null, null, 1, 1});
        cursor.addRow(new Object[] {4, "Kiosk", null, null, ",2,", 58.4127, 15.6190, 0, 1});

        // From 58.41 N on the same longitude, the Kiosk is 0.0027 degrees of latitude away (about
        // 300 m) and the Town Hall 0.0225 degrees (about 2.5 km). The Tent has null coordinates
        // and is absent from the result.
        List<?> items = new VenueDistanceTask(venues, main, null, here).queryList(main, cursor);
        StringBuilder listed = new StringBuilder();
        for (Object item : items) {
            listed.append(((VenueItem) item).title).append(' ').append(((VenueItem) item).distanceText).append('\n');
        }
        assertEquals("Kiosk 300 m\nTown Hall 2.5 km\nAirport Far away\n", listed.toString());
    }
}
