/*
 * Drives the app's map features from launch, using the app's own screens and the shadowed Android
 * services. The tests cover the download and install of map data from a notification, the maps
 * list, and the event map with its tiles, pins, tag filter and footer. They also cover the venue
 * map opened like a detail screen's locate with its directions link, branches of the maps route,
 * and the tile maths with camera limits. sql writes to the app's database on a connection of its
 * own, and the tests then call onAttach on the config or map cache that reads the changed table.
 * Tests that need downloaded tiles call tapMapNotification first.
 */
package com.allevan.android.goevent.modules.googlemap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.EmptyStateFragment;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.maps.MapCache;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.modules.base.maps.MapListFragment;
import com.allevan.android.goevent.modules.base.schedule.venues.VenueDetailFragment;
import com.allevan.android.goevent.modules.base.schedule.venues.VenueScheduleFragment;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Maps route, event map, venue map ("locate") and maps update, from the app's start. */
@RunWith(AppTestRunner.class)
public class MapJobsTest {

    /**
     * Directory of the shipped map files, read from disk to compare byte for byte with what the
     * app stored; tiles sit under tiles/zoom/x/y.png.
     */
    private static final String MAPS_DATA = "stubs/server/data/maps/map_1/";

    /**
     * The test application's context, used for system services, preferences and the config and map
     * cache singletons.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void mapsUpdateDownloadsAndInstallsTheMaps() throws Exception {
        AppHost.launch();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Right after launch the map-fetching notification is posted; its content intent starts
        // the download.
        assertNotNull(shadowOf(notifications).getNotification(R.id.notification_show_map_fetching));

        tapMapNotification();

        Notification ready = shadowOf(notifications).getNotification(R.id.notification_show_new_map_ready);
        assertEquals("The new map is ready.", ready.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The version key is found by prefix. assertEquals with an int and an Object compares
        // boxed values, so the stored value must be an Integer 2, not a Long.
        assertEquals(2, app.getSharedPreferences("goevent", Context.MODE_PRIVATE).getAll().entrySet().stream()
                .filter(e -> e.getKey().startsWith("map_version_key")).findFirst().get().getValue());
        MapCache cache = MapCache.getInstance(app);
        // The thumbnail and one zoom-16 tile must match the files byte for byte, and the installed
        // map's zoom range must read 15 to 16.
        assertArrayEquals(Files.readAllBytes(Paths.get(MAPS_DATA + "thumbnail.png")), read(cache.openThumbnail(app, 1)));
        assertArrayEquals(Files.readAllBytes(Paths.get(MAPS_DATA + "tiles/16/35611/19597.png")), read(cache.openTile(1, 16, 35611, 19597)));
        assertEquals(15f, cache.getMaps().get(1).getMinZoom(), 0);
        assertEquals(16f, cache.getMaps().get(1).getMaxZoom(), 0);
    }

    @Test
    public void mapsRouteListsSeveralMapsAndOpensTheTappedOne() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // A second map whose sort_order is 2 makes the maps route show a list of both maps.
        addMap(2, "Camping");

        Activity top = AppHost.open(main, "maps");
        MapListFragment list = fragment(top, MapListFragment.class);
        ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
        assertEquals("Festival area\nCamping\n", AppHost.texts(rows));
        // The second cell, for the added map, still gets an image drawable.
        assertNotNull(((ListCell) rows.getChildAt(1)).getImageView().getDrawable());

        // A tap on row 0 opens the map whose id is 1.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppHost.settle(3000);
        GoogleMapFragment map = fragment(top, GoogleMapFragment.class);
        assertEquals(1, map.mapInfo.getMapId());
    }

    @Test
    public void eventMapShowsTilesVenuePinsTagFilterAndFooter() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        tapMapNotification();

        Activity top = AppHost.open(main, "maps");
        GoogleMapFragment fragment = fragment(top, GoogleMapFragment.class);
        GoogleMap map = fragment.map;
        TileOverlay overlay = map.getTileOverlays().get(0);
        assertEquals(1, map.getTileOverlays().size());
        // getTile takes x, y, zoom while the file path is zoom/x/y, so tile (17805, 9798) at zoom
        // 15 is tiles/15/17805/9798.png.
        assertArrayEquals(Files.readAllBytes(Paths.get(MAPS_DATA + "tiles/15/17805/9798.png")), overlay.getTile(17805, 9798, 15).data);
        assertEquals("[(58.4105,15.6219), (58.4127,15.6248), (58.4098,15.6189), (58.4117,15.6196)]", visiblePins(map));

        // The tag bar: "Covered" leaves the River Stage only.
        GOMapTagPickerView picker = ((GOMapFilterBarView) fragment.getView().findViewById(R.id.filter_view)).getTagPicker();
        assertEquals("ALL\n", AppHost.texts(picker));
        picker.performClick();
        // The picker opens a popup whose content view is the tag list; settling lets its rows lay
        // out before their texts are read.
        ListView tags = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.settle(1000);
        assertEquals("ALL\nCOVERED\nFOOD & DRINKS\nSTAGES\n", AppHost.texts(tags));
        // Row 1 is COVERED. After it, the picker shows that tag and only the River Stage pin stays
        // visible.
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        AppHost.settle(3000);
        assertEquals("COVERED\n", AppHost.texts(picker));
        assertEquals("[(58.4127,15.6248)]", visiblePins(map));

        // A tap on the pin fills the footer; a tap on the footer opens the venue's detail.
        Marker river = visible(map).get(0);
        // The marker click fills the footer with the venue's title and subtitle. The footer click
        // then starts an activity naming VenueDetailFragment, with venue id 2 and the flag that
        // hides locate on map.
        map.performMarkerClick(river);
        View footer = fragment.getView().findViewById(R.id.map_footer);
        assertEquals("River Stage\nAlong the river bank\n", AppHost.texts(footer));
        footer.performClick();
        Intent detail = shadowOf(top).getNextStartedActivity();
        assertEquals(VenueDetailFragment.class, detail.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
        Bundle args = detail.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS");
        assertEquals(2, args.getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));
        assertTrue(args.getBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP"));
    }

    @Test
    public void venueMapFromLocateGivesDirectionsFromTheUserLocation() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(58.4);
        here.setLongitude(15.6);
        // The simulated fix at 58.4, 15.6 becomes the start of the directions.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // The intent a detail screen's "locate" sends.
        Bundle args = new Bundle();
        // VenueInfo carries latitude, longitude, id, title and subtitle; the router wraps it as
        // the map fragment's arguments.
        args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", new VenueInfo(58.4105, 15.6219, 1, "Main Stage", "By the castle"));
        main.startActivity(DeepLinkRouter.createIntentWithArgs(main, GoogleMapFragment.class, args));
        Activity top = AppHost.startedActivity(main);
        GoogleMapFragment fragment = fragment(top, GoogleMapFragment.class);
        Marker venue = fragment.map.getMarkers().get(0);
        assertEquals("Main Stage", venue.getTitle());
        // The camera centres on the venue at zoom 15.
        assertEquals("lat/lng: (58.4105,15.6219)", fragment.map.getCameraPosition().target.toString());
        assertEquals(15f, fragment.map.getCameraPosition().zoom, 0);

        View directions = top.findViewById(R.id.action_bar_itinerary);
        assertEquals("Directions", directions.getContentDescription());
        directions.performClick();
        Intent maps = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The link puts the user's fix as saddr and the venue as daddr, each with six decimals,
        // then a language parameter; only this prefix is checked.
        assertTrue(maps.getDataString(), maps.getDataString().startsWith(
                "http://maps.google.com/maps?f=d&source=s_d&saddr=58.400000,15.600000&daddr=58.410500,15.621900&hl=sv&"));
    }

    @Test
    public void routeBranchesFooterTargetsAndDirectionsWithoutAFix() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();

        // One cached map opens directly, without the tag bar when the map is not advanced.
        sql("UPDATE AppConfiguration SET value = ? WHERE config_key = ?", "false", "map_is_advanced");
        ConfigManager.getInstance(app).onAttach(app);
        Activity top = AppHost.open(main, "maps");
        GoogleMapFragment fragment = fragment(top, GoogleMapFragment.class);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.filter_view).getVisibility());

        // Footer: a venue with a schedule only opens its schedule, one with nothing to show opens nothing.
        Marker pin = fragment.map.getMarkers().get(0);
        fragment.map.performMarkerClick(pin);
        // The info view's tag holds the selected VenueMarker, and its rank picks the footer's
        // target. Rank 1 opens VenueScheduleFragment for venue 1; rank -1 starts nothing.
        VenueMarker selected = (VenueMarker) fragment.infoView.getTag();
        selected.setRank(1);
        fragment.getView().findViewById(R.id.map_footer).performClick();
        Intent schedule = shadowOf(top).getNextStartedActivity();
        assertEquals(VenueScheduleFragment.class, schedule.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
        assertEquals(1, schedule.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getInt("com.allevan.android.goevent.extra.VENUE_ID"));
        selected.setRank(-1);
        fragment.getView().findViewById(R.id.map_footer).performClick();
        assertNull(shadowOf(top).getNextStartedActivity());

        // No cached map: the empty state.
        sql("DELETE FROM VenuesLocations");
        sql("DELETE FROM Maps");
        MapCache.getInstance(app).onAttach(app);
        top = AppHost.open(main, "maps");
        assertNotNull(fragment(top, EmptyStateFragment.class));
        assertEquals("Nothing here yet\n", AppHost.texts(fragment(top, EmptyStateFragment.class).getView()));

        // Directions without a location fix: the error toast.
        Bundle args = new Bundle();
        // This test simulates no location, so the directions click starts no activity and the
        // toast text below is shown instead; the subtitle here is null.
        args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", new VenueInfo(58.4105, 15.6219, 1, "Main Stage", null));
        main.startActivity(DeepLinkRouter.createIntentWithArgs(main, GoogleMapFragment.class, args));
        top = AppHost.startedActivity(main);
        top.findViewById(R.id.action_bar_itinerary).performClick();
        assertNull(shadowOf(top).getNextStartedActivity());
        assertEquals("No maps app available.\n", AppHost.texts(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void tileMathsAndCameraKeptOnTheMap() throws Exception {
        // At zoom z the world spans 2^z tiles each way. Longitude 15.6215 gives x = (15.6215 +
        // 180) / 360 * 32768 ≈ 17805.9, and the int cast keeps 17805. Point (0, 0) at zoom 1 sits
        // on the corner of the four tiles, giving 1,1.
        MercatorProjection projection = new MercatorProjection();
        // The festival area's centre lies on the tiles the server ships for zooms 15 and 16.
        Point tile = projection.toTileCoordinates(new LatLng(58.4112, 15.6215), 15);
        assertEquals("17805,9798", (int) tile.x + "," + (int) tile.y);
        tile = projection.toTileCoordinates(new LatLng(58.4112, 15.6215), 16);
        assertEquals("35611,19596", (int) tile.x + "," + (int) tile.y);
        tile = projection.toTileCoordinates(new LatLng(0, 0), 1);
        assertEquals("1,1", (int) tile.x + "," + (int) tile.y);

        // An image map (no Google map under it): the camera is brought back when it leaves the tiles or zooms too far.
        GOMainMobileActivity main = AppHost.launch().get();
        tapMapNotification();
        // With show_google_map off for map 1, the map type is none and a second tile overlay
        // appears. That overlay returns data even for tile (0, 0) at zoom 3, far from the
        // festival.
        sql("UPDATE Maps SET show_google_map = ? WHERE _id = ?", 0, 1);
        MapCache.getInstance(app).onAttach(app);
        Activity top = AppHost.open(main, "maps");
        GoogleMap map = fragment(top, GoogleMapFragment.class).map;
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        assertEquals(2, map.getTileOverlays().size());
        assertNotNull(map.getTileOverlays().get(1).getTile(0, 0, 3).data);

        // A camera at 40, 2 lies off the tiles, so after settling it is back on the map's centre
        // with zoom 16 kept. Zoom 19 is then pulled back to the maximum, 16.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(40, 2), 16)));
        AppHost.settle(2000);
        assertEquals("lat/lng: (58.4112,15.6215)", map.getCameraPosition().target.toString());
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        map.moveCamera(CameraUpdateFactory.zoomTo(19));
        AppHost.settle(3000);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
    }

    /** Taps the "new map available" notification, as the user does, and lets the download run. */
    private void tapMapNotification() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sends the notification's pending intent as a tap would, then settles up to ten seconds
        // so the download and install can finish.
        shadowOf(notifications).getNotification(R.id.notification_show_map_fetching).contentIntent.send();
        AppHost.settle(10000);
    }

    /** Changes the installed schedule database (tests' own data). */
    private void sql(String statement, Object... args) {
        // Opens the app's database file by its path on a second read-write connection, runs one
        // statement with bound arguments and closes it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseManager.getInstance(app).getDatabase().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(statement, args);
        db.close();
    }

    private void addMap(int id, String name) {
        // Inserts a map that shows the Google map, with a fixed centre and radius, no friends
        // finder and sort_order equal to its id, then reloads the map cache.
        sql("INSERT INTO Maps (_id, name, show_google_map, center_latitude, "
                + "center_longitude, center_radius, friends_finder_activated, sort_order) VALUES (?, ?, 1, 58.42, 15.63, 300, 0, ?)",
                id, name, id);
        MapCache.getInstance(app).onAttach(app);
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        // Returns the first fragment that is an instance of cls, so a subclass matches too, or
        // null when none is.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static List<Marker> visible(GoogleMap map) {
        List<Marker> visible = new ArrayList<Marker>();
        // Keeps only visible markers, in the map's marker order.
        for (Marker m : map.getMarkers()) {
            if (m.isVisible()) {
                visible.add(m);
            }
        }
        return visible;
    }

    private static String visiblePins(GoogleMap map) {
        List<String> pins = new ArrayList<String>();
        for (Marker m : visible(map)) {
            // Each pin reads (latitude,longitude) in double's toString form, and the list adds the
            // surrounding brackets and ", " separators.
            pins.add("(" + m.getPosition().latitude + "," + m.getPosition().longitude + ")");
        }
        return pins.toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
