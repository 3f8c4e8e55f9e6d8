/*
 * Shows either one venue passed in the arguments or the venues of a configured map on a Google
 * map, inside a child MapFragment that starts hidden. onCreateView picks the mode and the
 * analytics path, and getMapAsync leads through MapReadyCallback to setUpMap. In map mode,
 * setUpMap sets the map type, tile overlays and tag filter, then starts the venue loader (id 768).
 * onLoadFinished rebuilds the markers from the cursor and shows the map fragment, and a marker
 * click fills the footer cell that MarkerDetailClickListener opens. onCameraChange fits the camera
 * to the venues on its first call, then keeps friends-finder maps within zoom limits and over
 * existing tiles. cameraMoving, which MapCameraCallback clears, suppresses those checks while a
 * programmatic move runs.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.ToolbarListener;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.data.DetailViewType;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.TagManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.managers.VenueTag;
import com.allevan.android.goevent.goframework.maps.MapCache;
import com.allevan.android.goevent.goframework.maps.MapCacheListener;
import com.allevan.android.goevent.goframework.maps.model.Coordinate;
import com.allevan.android.goevent.goframework.maps.model.Map2;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.TagFilter;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.linkopingstadsfest.R;

import java.util.HashMap;
import java.util.Locale;

public class GoogleMapFragment
        extends BaseGoeventFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, OnCameraChangeListener, OnMarkerClickListener,
        ToolbarListener, MapCacheListener, TagChangeListener, TagPickerCallback {

    private static final String TAG = GoogleMapFragment.class.getSimpleName();
    /**
     * Map configuration for map-id mode. It is null in venue mode or when the id is unknown, and
     * every map-mode branch is skipped then. MapTileProvider also reads its map id.
     */
    Map2 mapInfo;
    /**
     * Venue from the arguments. When set, onCreateView never assigns mapInfo, so the fragment
     * shows a single marker and the toolbar offers directions to it.
     */
    private VenueInfo venueInfos;
    /**
     * Assigned by MapReadyCallback just before setUpMap runs. It stays null until then, so only
     * code reached after map readiness may use it.
     */
    GoogleMap map;
    /**
     * Online tile overlay, emptied by ClearTileCacheTask when the maps change. setUpMap assigns it
     * only for friends-finder maps.
     */
    TileOverlay tileOverlay;
    /**
     * Footer cell showing the selected venue. Its view tag holds the selected VenueMarker, which
     * MarkerDetailClickListener reads.
     */
    ListCell infoView;
    /**
     * True while a programmatic camera move runs. moveCameraToVenues and the blank-tile branch set
     * it, and MapCameraCallback clears it when that animation ends or is cancelled.
     */
    Boolean cameraMoving = false;
    private TagFilter filterManager;
    private GOMapFilterBarView filterBar;
    /**
     * Keyed by the map Marker id, so onMarkerClick can find the VenueMarker behind a clicked
     * Marker. Each load empties and refills it.
     */
    private HashMap<String, VenueMarker> markers = new HashMap<>();
    private VenueMarker selectedItem;
    private FrameLayout footer;
    private Boolean advancedMap;
    /**
     * Shared by every animateCamera call here, so the end of any animation clears cameraMoving.
     */
    private CancelableCallback cameraCallback = new MapCameraCallback(this);
    /**
     * Null until a load returns rows. Each such load creates a new builder that includes every
     * loaded venue position, for moveCameraToVenues.
     */
    private LatLngBounds.Builder boundsBuilder = null;
    /**
     * Set by the first onCameraChange. From then on, each finished load refits the camera to its
     * venues.
     */
    private Boolean initialCameraSet = false;
    /**
     * The online provider returns per-map tiles by zoom, x and y. onCameraChange also queries it
     * directly to detect blank areas. The offline provider returns the single overlay tile.
     */
    private MapTileProvider onlineTileProvider = new MapTileProvider(this, false);
    private MapTileProvider offlineTileProvider = new MapTileProvider(this, true);
    /**
     * analyticsPath is reported by getMetricsViewName. venueIds is the joined id list inserted
     * into the IN clause of the venue query.
     */
    private String analyticsPath, venueIds;
    /**
     * Zoom at which the map's center radius fits the view. moveCameraToVenues computes it once,
     * and onCameraChange reuses it to reset the zoom.
     */
    private Float initialZoom;
    private ImageView clickableIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle inState) {

        View view = inflater.inflate(R.layout.map_layout, container, false);
        filterBar = (GOMapFilterBarView) view.findViewById(R.id.filter_view);
        // A non-null venue info argument selects venue mode; otherwise the map id argument is
        // checked.
        venueInfos = (VenueInfo) getArguments().getSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS");

        if (venueInfos != null) {
            //Venue Infos
            new GCToolbar(getActivity().getApplicationContext(), this)
                    .attachTo(view);

            // For example, a venue type of 12 gives "/map/geoloc/venue/12". A null type gives the
            // custom path.
            if (venueInfos.getType() != null) {
                analyticsPath = String.format("/map/geoloc/venue/%d", venueInfos.getType());
            } else {
                analyticsPath = "/map/geoloc/custom";
            }

        } else if (getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", -1) != -1) { //map id
            mapInfo = MapCache.getInstance(getActivity().getApplicationContext())
                    .getMaps().get(getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID"));

            if (mapInfo != null) {
                // For map 7: no Google base map gives "/map/image/7", friends finder gives
                // "/map/geoloc/image/7", and otherwise "/map/geoloc/7".
                if (!mapInfo.getShowGoogleMap()) {
                    analyticsPath = String.format("/map/image/%d", mapInfo.getMapId());
                } else {
                    if (mapInfo.getFriendsFinderActivated()) {
                        analyticsPath = String.format("/map/geoloc/image/%d", mapInfo.getMapId());
                    } else {
                        analyticsPath = String.format("/map/geoloc/%d", mapInfo.getMapId());
                    }
                }
            } else {
                Log.e(TAG, "Map with id " + getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID") + " doesn't exist");
            }
        }

        // The map fragment is added hidden and found again by its tag. setUpMap (venue mode) or
        // onLoadFinished (map mode) shows it once markers and camera are set. Committing with
        // state loss avoids an exception if the state was already saved.
        final MapFragment mapFragment = new MapFragment();
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map_container, mapFragment, "com.allevan.android.goevent.fragment.MAP_FRAGMENT_TAG_ID");
        fragmentTransaction.hide(mapFragment);
        fragmentTransaction.commitAllowingStateLoss();

        // Map configuration continues asynchronously. MapReadyCallback stores the map and calls
        // setUpMap.
        mapFragment.getMapAsync(new MapReadyCallback(this));

        footer = (FrameLayout) view.findViewById(R.id.map_footer);
        clickableIcon = (ImageView) view.findViewById(R.id.is_clickable);
        infoView = new ListCell(getActivity().getApplicationContext());
        footer.addView(infoView, 0);
        // The footer opens the selected venue's detail. onMarkerClick turns its clickability on or
        // off per venue.
        footer.setOnClickListener(new MarkerDetailClickListener(this));
        footer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        return view;
    }

    /**
     * Runs from MapReadyCallback once map is assigned, and relies on the arguments and filterBar
     * prepared in onCreateView.
     */
    public final void setUpMap() {
        map.setMyLocationEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);

        if (mapInfo != null) {
            // In map mode this fragment handles marker clicks itself. The config flag decides
            // whether the tag filter bar is used.
            map.setOnMarkerClickListener(this);
            advancedMap = ConfigManager.getInstance(getActivity().getApplicationContext()).getBoolean("map_is_advanced");
        } else if (venueInfos != null) {
            //Venue Infos
            map.setOnMarkerClickListener(new MarkerInfoWindowListener());

            // The single marker is stored and preselected, and the camera is centered on it at
            // zoom 15. No loader runs in this mode, so the map fragment is shown right away.
            VenueMarker venueMarker = VenueMarker.createFromInfo(map, venueInfos);
            markers.put(venueMarker.getId(), venueMarker);
            selectedItem = venueMarker;

            CameraPosition camPos = new CameraPosition.Builder()
                    .target(new LatLng(venueInfos.getLatitude(), venueInfos.getLongitude())) //Sets the center of the map to the venue
                    .zoom(15.0f)
                    .build();

            map.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
            filterBar.setVisibility(View.GONE);

            FragmentTransaction fragmentTransaction =
                    getFragmentManager().beginTransaction();
            fragmentTransaction.show(getFragmentManager().findFragmentByTag("com.allevan.android.goevent.fragment.MAP_FRAGMENT_TAG_ID"));
            fragmentTransaction.commitAllowingStateLoss();
        }

        if (mapInfo != null) {
            // With the Google base map, the normal map type, location button and compass are
            // shown. Without it, MAP_TYPE_NONE leaves only the tile overlays to draw, and location
            // UI is off.
            if (mapInfo.getShowGoogleMap()) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                /**
                 * GPS Stuff
                 */
                UiSettings settings = map.getUiSettings();
                settings.setMyLocationButtonEnabled(true);
                map.setMyLocationEnabled(true);
                settings.setCompassEnabled(true);
            } else {
                map.setMapType(GoogleMap.MAP_TYPE_NONE);

                /**
                 * GPS Stuff
                 */
                UiSettings settings = map.getUiSettings();
                settings.setMyLocationButtonEnabled(false);
                map.setMyLocationEnabled(false);
                settings.setCompassEnabled(false);
            }

            // Registers for onMapsChanged; onDestroy removes the listener.
            MapCache.getInstance(getActivity().getApplicationContext()).addListener(this);

            venueIds = MapCache.getInstance(getActivity().getApplicationContext()).joinVenueIds(mapInfo);
            int[] filterTagIds = getArguments().getIntArray("com.allevan.android.goevent.fragment.ARGS_FILTER_TAG_IDS");

            // Explicit filter tag ids, plus tags excluded from the list, are optional. Without
            // them, the filter is built from the venue ids alone.
            if (filterTagIds != null) {
                int[] extraTagIds = getArguments().getIntArray("com.allevan.android.goevent.fragment.ARGS_EXCLUDED_FROM_LIST_TAG_IDS");
                filterManager = new TagFilter(getActivity().getApplicationContext(), this, filterTagIds, extraTagIds, venueIds, advancedMap);
            } else {
                filterManager = new TagFilter(getActivity().getApplicationContext(), this, venueIds, advancedMap);
            }

            if (advancedMap) {
                filterBar.bindTags(filterManager);
                filterBar.setListener(this);
            } else {
                filterBar.setVisibility(View.GONE);
            }

            // Online tiles at zIndex 2 draw above the offline overlay tile at zIndex 1. That
            // overlay is added only when the Google base map is off.
            if (mapInfo.getFriendsFinderActivated()) {
                if (!advancedMap) {
                    map.setMapType(GoogleMap.MAP_TYPE_NONE);
                }
                tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(onlineTileProvider).zIndex(2));

                if (!mapInfo.getShowGoogleMap()) {
                    map.addTileOverlay(new TileOverlayOptions().tileProvider(offlineTileProvider).zIndex(1));
                }

            } else {
                Log.e(TAG, "Map with id " + getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID") + " doesn't exist");
            }
        }

        if (mapInfo != null) {
            // With a preselected tag id, its position in the filter's tag list is selected in the
            // picker (tag type 4). Without one, the venue loader is started here directly.
            int selectedTagId = getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_SELECTED_TAG_ID", -1);

            if (selectedTagId != -1) {
                int position = filterManager.getTags().indexOf(TagManager.getInstance(getActivity().getApplicationContext()).getTag(4, selectedTagId));
                filterBar.getTagPicker().selectTag(position);
            } else {
                getLoaderManager().restartLoader(768, null, this);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // DetailViewType is derived per venue. A photo, description or either link gives 0. With
        // none of these, can_associate_shows = 1 gives 1, and anything else gives -1.
        // VenueDistance is always 0.
        String query = "SELECT Venues._id              AS Id, " +
                "Venues.title            AS Title, " +
                "Venues.subtitle         AS Subtitle, " +
                "Venues.photo_suffix     AS PhotoSuffix, " +
                "Venues.gps_latitude     AS Latitude, " +
                "Venues.gps_longitude    AS Longitude, " +
                "0            AS VenueDistance, " +
                "Venues.tags AS Tags, " +
                "Venues.can_associate_shows AS Landmark, " +
                "CASE WHEN Venues.photo_suffix IS NOT NULL OR Venues.description IS NOT NULL OR Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL THEN 0 ELSE CASE WHEN Venues.can_associate_shows = 1 THEN 1 ELSE -1 END END AS DetailViewType " +
                "FROM Venues";

        // %3$s receives venueIds, the third format argument. The two leading zeros fill positions
        // that the query does not use. ##TAG_FILTER## is left for QueryCursorLoader to replace.
        query += " WHERE Venues.gps_latitude IS NOT NULL AND Venues.gps_longitude IS NOT NULL ##TAG_FILTER## AND Venues._id IN (%3$s)";

        // Locale.US keeps the formatting independent of the device locale. The same loader id 768
        // is reused by every restart.
        return new QueryCursorLoader(getActivity().getApplicationContext(),
                String.format(Locale.US, query, 0, 0, venueIds),
                filterManager,
                true,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {

        // Old markers are hidden before the map is emptied, so each load replaces the shown
        // markers instead of adding to them.
        for (VenueMarker existingMarker : markers.values()) {
            existingMarker.setVisible(false);
        }

        markers.clear();

        if (c != null) {

            // A new builder is made only when rows exist, so an empty first load leaves
            // boundsBuilder null and the camera falls back to the map center.
            if (c.getCount() > 0) {
                boundsBuilder = new LatLngBounds.Builder();
            }

            while (c.moveToNext()) {

                int venueId = a_2.getInt(c, "Id");

                // Positions come from mapInfo's venue locations, not from the cursor's latitude
                // columns. Every returned id must have an entry there.
                Coordinate venueLocation = mapInfo.getVenueLocations().get(venueId);

                LatLng position = new LatLng(venueLocation.getLatitude(), venueLocation.getLongitude());
                boundsBuilder.include(position);
                VenueMarker venueMarker = VenueMarker.create(map, position);

                // The venue id is kept as the marker type and the photo suffix as its description.
                // Thumbnails and detail intents read them later.
                venueMarker.setType(venueId);
                venueMarker.setTitle(a_2.getString(c, "Title"));
                venueMarker.setSnippet(a_2.getString(c, "Subtitle"));
                venueMarker.setDescription(a_2.getString(c, "PhotoSuffix"));
                venueMarker.setRank(a_2.getInt(c, "DetailViewType"));
                // Venues that can associate shows are drawn as flat markers.
                venueMarker.setFlat(a_2.getInt(c, "Landmark") == 1);

                // The venue's tag from the filter drives the marker icon set by updateIcon.
                VenueTag filter = (VenueTag) filterManager.getTag(getActivity().getApplicationContext(), c);

                venueMarker.setTag(filter);
                venueMarker.setVisible(true);
                venueMarker.updateIcon(getActivity().getApplicationContext(), false);

                markers.put(venueMarker.getId(), venueMarker);
            }

            c.close();
        }

        // Before the first camera change, onCameraChange performs the initial fit. Later loads
        // refit to the new venue set here.
        if (initialCameraSet) {
            moveCameraToVenues();
        }

        // The footer is hidden because the reload discarded the markers it may describe.
        footer.setVisibility(View.GONE);

        if (getFragmentManager().findFragmentByTag("com.allevan.android.goevent.fragment.MAP_FRAGMENT_TAG_ID").isHidden()) {
            FragmentTransaction fragmentTransaction =
                    getFragmentManager().beginTransaction();

            fragmentTransaction.show(getFragmentManager().findFragmentByTag("com.allevan.android.goevent.fragment.MAP_FRAGMENT_TAG_ID"));
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Markers not in the map return false, leaving the click to the map's default handling.
        VenueMarker venueMarker = markers.get(marker.getId());

        if (venueMarker != null) {
            // The previous selection's icon is reset to unselected before the new one is
            // highlighted.
            if (selectedItem != null) {
                selectedItem.updateIcon(getActivity().getApplicationContext(), false);
            }

            selectedItem = venueMarker;
            selectedItem.updateIcon(getActivity().getApplicationContext(), true);

            footer.setVisibility(View.VISIBLE);
            infoView.setTitle(selectedItem.getTitle());
            infoView.setSubtitle(selectedItem.getSnippet());
            // MarkerDetailClickListener reads the marker from this tag when the footer is clicked.
            infoView.setTag(selectedItem);

            if (!TextUtils.isEmpty(selectedItem.getDescription())) {
                // The thumbnail is looked up by tag type 4, the venue id and the photo suffix.
                // Without a suffix, the image is hidden.
                ImageLoader.getInstance(getActivity().getApplicationContext()).loadThumbnail(infoView.getImageView(), 4, selectedItem.getType(), selectedItem.getDescription());
            } else {
                infoView.hideImage();
            }

            // Ranks other than NONE have a detail target, so both the arrow icon and the footer
            // click depend on it.
            clickableIcon.setVisibility(selectedItem.getRank() != DetailViewType.NONE.getValue() ? View.VISIBLE : View.GONE);

            footer.setClickable(selectedItem.getRank() != DetailViewType.NONE.getValue());

            // Returning true consumes the click, so the map neither centers on the marker nor
            // opens its info window.
            return true;
        }

        return false;
    }

    @Override
    public final String getMetricsViewName() {
        // Without a resolved mode or map, a fixed placeholder name is reported.
        return analyticsPath != null ? analyticsPath : "NO_ANALYTICS";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // map is null if the fragment is destroyed before the map became ready.
        if (map != null) {
            map.clear();
        }
        markers.clear();
        if (selectedItem != null) {
            selectedItem = null;
        }

        // Clears the shared image cache and unregisters from MapCache, which setUpMap registered
        // in map mode.
        a_2.getImageCache$26117293(getActivity().getApplicationContext()).clear();
        MapCache.getInstance(getActivity().getApplicationContext()).removeListener(this);
    }

    @Override
    public final void onMapsChanged() {

        // The overlay cache is cleared from the main looper, where map objects must be used,
        // because the calling thread is not known here.
        Handler mainHandler = new Handler(getActivity().getApplicationContext().getMainLooper());

        mainHandler.post(new ClearTileCacheTask(this));
    }

    @Override
    public final void onFilterTapped() {
        // Restarting, rather than initializing, reruns the query with the current filter even when
        // a loader already exists.
        getLoaderManager().restartLoader(768, null, this);
    }

    @Override
    public final void onTagChanged(BaseTagFilter tagFilter) {

    }

    @Override
    public final void onToolbarChanged(GCToolbar gcToolbar) {
        // Adds the itinerary action, whose selection arrives in onIndexChanged.
        gcToolbar.addToolbarIcon("ic_action_bar_itinerary", R.id.action_bar_itinerary,
                TextManager.getInstance(getActivity().getApplicationContext()).getText(100602)
        );
    }

    /**
     * Opens directions from the user's position to the venue in an external maps app. A toast
     * appears when the position is unknown or no app handles the link. The toolbar exists only in
     * venue mode, where venueInfos is set.
     */
    @Override
    public final void onIndexChanged(int index) {

        boolean internalIntentFailed = true;

        Location userPosition = null;

        // getMyLocation can still return null before the first fix, and that also leads to the
        // toast.
        if (map.isMyLocationEnabled()) {
            userPosition = map.getMyLocation();
        }

        if (userPosition != null) {
            double venueLatitude = venueInfos.getLatitude();
            double venueLongitude = venueInfos.getLongitude();

            // The start point is the user and the destination is the venue. With Locale.US, %f
            // gives dotted decimals, e.g. 58.4 becomes "58.400000". hl carries the app's language
            // code.
            String url = String.format(Locale.US, "http://maps.google.com/maps?f=d&source=s_d&saddr=%f,%f&daddr=%f,%f&hl=%s&mra=ltm&ttype=dep&noexp=0&noal=0&sort=def&ie=UTF8", userPosition.getLatitude(), userPosition.getLongitude(), venueLatitude, venueLongitude, LanguageManager.getInstance(getActivity().getApplicationContext()).getLocale().getLanguage());

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

                Analytics.getInstance(getActivity().getApplicationContext()).trackEvent("external_maps", "open", null);
                internalIntentFailed = false;
            } catch (ActivityNotFoundException anfe) {
                internalIntentFailed = true;
            }
        }
        if (internalIntentFailed) {

            a_2.showShortToast(
                    getActivity().getApplicationContext(),
                    TextManager.getInstance(getActivity().getApplicationContext()).getText(102716),
                    "ERROR_DEFAULT"
            );
        }
    }

    /**
     * After the first call, checks run only for friends-finder maps while no programmatic move is
     * running.
     */
    @Override
    public void onCameraChange(CameraPosition camera) {

        if (mapInfo != null) {
            // The first camera change fits the venues and records initialZoom.
            if (!initialCameraSet) {
                initialCameraSet = true;

                moveCameraToVenues();
            } else {
                if (mapInfo != null) {
                    if (mapInfo.getFriendsFinderActivated() && !cameraMoving) {
                        // For example, with a max zoom of 18, a user zoom of 19.2 animates back to
                        // 18 over 1000 ms.
                        if (camera.zoom > mapInfo.getMaxZoom()) { //max zoom reached
                            map.animateCamera(CameraUpdateFactory.zoomTo(mapInfo.getMaxZoom()), 1000, cameraCallback);
                        } else {
                            if (!mapInfo.getShowGoogleMap()) {
                                // Finds the tile under the camera center at the truncated zoom
                                // (16.7 uses level 16) and loads it synchronously from the online
                                // provider.
                                Point tileCoords =
                                        new MercatorProjection().
                                                toTileCoordinates(camera.target, (int) (camera.zoom));
                                Tile tile = onlineTileProvider.getTile((int) tileCoords.x, (int) tileCoords.y, (int) (camera.zoom));

                                CameraPosition cam = null;

                                Boolean zoomedOut = false;

                                // Below the min zoom, the target is kept and the zoom reset to
                                // initialZoom.
                                if (camera.zoom < mapInfo.getMinZoom()) {
                                    zoomedOut = true;
                                    cam = new CameraPosition.Builder()
                                            .target(camera.target)
                                            .zoom(initialZoom)
                                            .build();
                                }

                                // Identity with blankTile means no tile data exists under the
                                // center. The camera recenters on the map center, keeping the
                                // zoom, or using initialZoom when also zoomed out.
                                if (tile == onlineTileProvider.blankTile) {
                                    cameraMoving = true;

                                    if (!zoomedOut) {
                                        cam = new CameraPosition.Builder()
                                                .target(new LatLng(mapInfo.getCenterLatitude(), mapInfo.getCenterLongitude()))
                                                .zoom(camera.zoom)
                                                .build();
                                    } else {
                                        cam = new CameraPosition.Builder()
                                                .target(new LatLng(mapInfo.getCenterLatitude(), mapInfo.getCenterLongitude()))
                                                .zoom(initialZoom)
                                                .build();
                                    }

                                }

                                if (cam != null) {
                                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cam), cameraCallback);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets cameraMoving so the camera changes caused here skip the checks in onCameraChange until
     * cameraCallback runs.
     */
    private void moveCameraToVenues() {
        cameraMoving = true;

        if (initialZoom == null) {
            // Bounds are built from the center offset by the radius at 0, 90, 180 and 270 degrees,
            // then applied with no padding.
            LatLng lt = new LatLng(mapInfo.getCenterLatitude(), mapInfo.getCenterLongitude());
            double radius = mapInfo.getCenterRadius();

            map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                    .include(a_2.computeOffset(lt, radius, 0d))
                    .include(a_2.computeOffset(lt, radius, 90d))
                    .include(a_2.computeOffset(lt, radius, 180d))
                    .include(a_2.computeOffset(lt, radius, 270d))
                    .build(), 0));
            // The zoom after that instant move becomes initialZoom and is kept for later resets.
            initialZoom = map.getCameraPosition().zoom;
        }

        // Loaded venue bounds are preferred, with 100 px padding. Otherwise the camera goes to the
        // center at initialZoom, which is skipped when either center coordinate is 0.
        if (boundsBuilder != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100), cameraCallback);
        } else if (mapInfo.getCenterLatitude() != 0 && mapInfo.getCenterLongitude() != 0) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapInfo.getCenterLatitude(), mapInfo.getCenterLongitude()), initialZoom), cameraCallback);
        }
    }
}
