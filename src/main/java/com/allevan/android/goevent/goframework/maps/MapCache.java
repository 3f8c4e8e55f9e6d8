/*
 * Singleton that builds the in-memory list of event maps. It first moves map folders from a
 * pending directory into the current map directory, then indexes the tile and thumbnail folders
 * found there by map id, then reads map rows and venue positions from the database. Tile and
 * thumbnail streams come from those disk folders when they are indexed, and otherwise from the
 * bundled assets under Maps/map_<id>/. A sync state machine starts a background sync at most once
 * per day; when a sync completes, everything is reloaded and the registered listeners are
 * notified.
 */
package com.allevan.android.goevent.goframework.maps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.managers.ContextAware;
import com.allevan.android.goevent.goframework.map.MapSyncingService;
import com.allevan.android.goevent.goframework.maps.model.Coordinate;
import com.allevan.android.goevent.goframework.maps.model.Map2;

import android.support.v4.content.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MapCache implements ContextAware {
	
	/**
	 * Created lazily by getInstance and kept for the life of the process; it stores the
	 * application context, not the caller's context.
	 */
	private static MapCache instance;
	private Context context;
	
	/**
	 * Both collections are replaced by each loadMaps call; maps is keyed by map id, and mapList
	 * keeps the database sort_order.
	 */
	private SparseArray<Map2> maps;
	private List<Map2> mapList;
	
	/**
	 * Formatted with a map id and a file name: (3, "tiles") gives Maps/map_3/tiles, which is read
	 * as an asset path.
	 */
	private static final String mapDirFormat = "Maps" + File.separator + "map_%d" + File.separator + "%s";
	/**
	 * Formatted with a tiles root, zoom, x and y: root Maps/map_3/tiles with 15, 100 and 200 gives
	 * Maps/map_3/tiles/15/100/200.png.
	 */
	private static final String tileFileFormat = "%s" + File.separator + "%d" + File.separator + "%d" + File.separator + "%d.png";
	private static final String overlayTilePath = "Maps" + File.separator + "overlay_default_tile.png";
	
	/**
	 * Used with find(), so the match may sit anywhere in a folder name; group 1 holds the numeric
	 * id.
	 */
	private static Pattern mapIdPattern = Pattern.compile("map_([0-9]+)");
	
	/**
	 * Absolute paths of the tile folders and thumbnail files found on disk, keyed by map id; when
	 * a key is missing, the readers fall back to assets.
	 */
	private SparseArray<String> tilePaths = new SparseArray<>();
	private SparseArray<String> thumbnailPaths = new SparseArray<>();
	
	private ArrayList<MapCacheListener> listeners = new ArrayList<>();
	
	private MapCache(Context context) {
		this.context = context.getApplicationContext();
		refreshMaps();
	}
	
	/**
	 * Must run after tilePaths is filled, because hasTiles and listTileZooms consult it;
	 * refreshMaps calls it last to keep that order.
	 */
	private void loadMaps() {
		maps = new SparseArray<>();
		mapList = new ArrayList<>();
		
		SQLiteDatabase database = DatabaseManager.getInstance(context).getDatabase();
		Cursor cursor = SqliteUtils.rawQuery(database, "SELECT _id, name, show_google_map, center_latitude, center_longitude, center_radius, " +
				"friends_finder_activated, sort_order FROM Maps ORDER BY sort_order ASC");
		Map2 map;
		if(cursor != null) {
			while(cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				Boolean showGoogleMap = cursor.getInt(2) != 0;
				double lat = cursor.getDouble(3);
				double lon = cursor.getDouble(4);
				int radius = cursor.getInt(5);
				boolean friendsFinderActivated = !cursor.isNull(6) && cursor.getInt(6) != 0;
				int sortOrder = cursor.getInt(7);
				
				Boolean hasTiles = hasTiles(id);
				float minZoom = 0, maxZoom = 0;
				// Zoom levels are the folder names under tiles, sorted numerically, so folders 9,
				// 10 and 12 give minZoom 9 and maxZoom 12; a map without tiles keeps 0 for both.
				if(hasTiles) {
					minZoom = Float.parseFloat(listTileZooms(id)[0]);
					String[] zooms = listTileZooms(id);
					maxZoom = Float.parseFloat(zooms[zooms.length - 1]);
				}
				
				Boolean friendsFinderActivatedBool = Boolean.valueOf(friendsFinderActivated);
				
				map = new Map2(id, name, showGoogleMap, lat, lon, radius, hasTiles, minZoom, maxZoom);
				maps.append(id, map);
				mapList.add(map);
			}
			cursor.close();
		}
		
		// Venue positions are attached only after all maps exist; a row whose map id was not
		// loaded is dropped.
		Cursor locations = SqliteUtils.rawQuery(database, "SELECT map_id, venue_id, latitude, longitude FROM VenuesLocations");
		if(locations != null) {
			while(locations.moveToNext()) {
				int mapId = locations.getInt(0);
				int venueId = locations.getInt(1);
				double latitude = locations.getDouble(2);
				double longitude = locations.getDouble(3);
				
				Map2 target = maps.get(mapId);
				if(target != null) target.getVenueLocations().append(venueId, new Coordinate(latitude, longitude));
			}
			locations.close();
		}
	}
	
	public SparseArray<Map2> getMaps() {
		return maps;
	}
	
	public List<Map2> getMapList() {
		return mapList;
	}
	
	/**
	 * Joins venue ids in the SparseArray's ascending key order, and substring(1) cuts the leading
	 * comma, so keys 4 and 9 give "4,9". Returns null, not an empty string, when the map has no
	 * venue locations.
	 */
	public static String joinVenueIds(Map2 map) {
		String ids = "";
		SparseArray<Coordinate> venueLocations = map.getVenueLocations();
        if(venueLocations != null && venueLocations.size() > 0) {
        	for(int i = 0; i < map.getVenueLocations().size(); ++i) {
        		ids += "," + String.valueOf(venueLocations.keyAt(i));
        	}
        	ids = ids.substring(1);
        } else {
        	ids = null;
        }
        return ids;
	}
	
	/**
	 * Synchronized so that migration, indexing and reloading cannot interleave with tile or
	 * thumbnail reads, which lock the same instance.
	 */
	private synchronized void refreshMaps() {
		System.currentTimeMillis();
		
		// Move maps to new location
		File mp = new File(a_2.getMapPathToApply(context));
		// For each folder named like map_<digits>, the thumbnail and tiles are moved under the
		// current map directory. Destination tiles are deleted first only when the source has
		// tiles, so a map without new tiles keeps its old ones. An exception on one folder is
		// swallowed so the other folders are still processed, and afterwards the whole source
		// directory is passed to deleteHierarchy.
		if(mp.exists() && mp.isDirectory()) {
			for(File map : mp.listFiles()) {
				try {
					Matcher m = mapIdPattern.matcher(map.getName());
					if(m.find()) {
						// group(0) is the whole matched text, such as "map_7", so the destination
						// folder keeps that name.
						String mapDir = a_2.getMapPath(context) + File.separator + m.group(0) + File.separator;
						
						// Move thumbnail
						a_2.moveFile(new File(map.getAbsolutePath() + File.separator + "thumbnail.png"), new File(mapDir));
						
						// Move tiles
						File fromTile = new File(map.getAbsolutePath() + File.separator + "tiles");
						File toTile = new File(mapDir + "tiles" + File.separator);
						
						if(fromTile.exists() && toTile.exists()) a_2.deleteHierarchy(toTile, false);
						
						a_2.moveFiles(fromTile, toTile);
					}
				} catch(Exception e) {}
			}
			a_2.deleteHierarchy(mp, true);
		}
		
		// Create maps on new location
		tilePaths.clear();
		thumbnailPaths.clear();
		
		mp = new File(a_2.getMapPath(context));
		if(mp.exists() && mp.isDirectory()) {
			for(File map : mp.listFiles()) {
				try {
					Matcher m = mapIdPattern.matcher(map.getName());
					if(m.find()) {
						// A folder named map_7 gives id 7; a number too large for int throws, and
						// only that folder is skipped.
						int mapId = Integer.parseInt(m.group(1));
						
						File tile = new File(map.getAbsolutePath() + File.separator + "tiles");
						if(tile.exists()) tilePaths.put(mapId, tile.getAbsolutePath());
						
						File thumbnail = new File(map.getAbsolutePath() + File.separator + "thumbnail.png");
						if(thumbnail.exists()) thumbnailPaths.put(mapId, thumbnail.getAbsolutePath());
					}
				} catch(Exception e) {}
			}
		}
		loadMaps();
	}
	
	// Singleton
	
	public static MapCache getInstance(Context context) {
		// The context argument is ignored after the first call, because the instance keeps the
		// first caller's application context.
		if(instance == null) instance = new MapCache(context);
		
		return instance;
	}
	
	// Syncing
	
	// Sync states advance 1 -> 2 -> 3 -> -1 (finished)
	private int syncState;
	/**
	 * Starts at 0, so the first requestSyncIfDue after creation always finds a sync due; it is set
	 * to the current time whenever a sync reaches state -1.
	 */
	private long lastSyncTime;
	
	/**
	 * Does nothing while a sync is in state 1, 2 or 3. Otherwise it starts a sync when more than
	 * 24 hours (86,400,000 ms) have passed since lastSyncTime, by moving to state 1 and starting
	 * MapSyncingService with job type 513.
	 */
	public final void requestSyncIfDue() {
		switch(syncState) {
			case 1:
			case 2:
			case 3:
				break;
			default:
				if(lastSyncTime == -1 || lastSyncTime + (1000 * 60 * 60 * 24) < System.currentTimeMillis()) {
					setSyncState(1);
					
					Intent mapSyncingService = new Intent(Intent.ACTION_SYNC, null, context, MapSyncingService.class);
					mapSyncingService.putExtra("com.allevan.android.goevent.extra.JOB_TYPE", 513);
					context.startService(mapSyncingService);
				}
				break;
		}
	}
	
	/**
	 * Accepts only these steps: -1 or the initial 0 to 1, 1 to 2, 1 straight to -1, 2 to 3, and 3
	 * to -1; any other request is ignored. Only the step from 3 to -1 reloads the maps and calls
	 * onMapsChanged on every listener, while the lock is still held; the step from 1 to -1 only
	 * records the time.
	 */
	public final synchronized void setSyncState(int targetState) {
		switch(syncState) {
			case -1:
				if(targetState == 1) syncState = 1;
				break;
			case 1:
				if(targetState == 2) syncState = 2;
				else if(targetState == -1) {
					syncState = -1;
					lastSyncTime = System.currentTimeMillis();
				}
				break;
			case 2:
				if(targetState == 3) syncState = 3;
				break;
			case 3:
				if(targetState == -1) {
					syncState = -1;
					lastSyncTime = System.currentTimeMillis();
					refreshMaps();
					for(MapCacheListener l : listeners) l.onMapsChanged();
				}
				break;
			default:
				switch(targetState) {
					case 1:
						syncState = 1;
						break;
				}
		}
	}
	
	// Tiles
	
	public final synchronized InputStream openTile(int mapId, int zoomLevel, int x, int y) throws IOException {
		// Reads from the tile folder on disk when one is indexed for this map, and otherwise from
		// assets; a missing tile reaches the caller as an IOException.
		String customPath = tilePaths.get(mapId);
		if(customPath == null) return context.getAssets().open(String.format(tileFileFormat, String.format(mapDirFormat, mapId, "tiles"), zoomLevel, x, y));
		else return new FileInputStream(String.format(tileFileFormat, customPath, zoomLevel, x, y));
	}
	
	/**
	 * Returns null instead of throwing when the bundled overlay tile cannot be opened.
	 */
	public final synchronized InputStream openOverlayTile() {
		try {
			return context.getAssets().open(overlayTilePath);
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * On disk, entries starting with "." or "__" are skipped. The names are sorted numerically, so
	 * each name must parse as an integer or the sort throws NumberFormatException.
	 */
	private String[] listTileZooms(int mapId) {
		String customPath = tilePaths.get(mapId);
		String[] tiles = null;
		
		try {
			if(customPath == null) tiles = context.getAssets().list(String.format(mapDirFormat, mapId, "tiles"));
			else {
				File f = new File(customPath);
				tiles = f.list(new HiddenFileFilter());
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		Arrays.sort(tiles, new NumericNameComparator());
		return tiles;
	}
	
	// Thumbnails
	
	public final synchronized InputStream openThumbnail(Context appContext, int mapId) throws IOException {
		// Uses the assets of the context passed in, not the stored one, when no thumbnail exists
		// on disk.
		String customPath = thumbnailPaths.get(mapId);
		if(customPath == null) return appContext.getAssets().open(String.format(mapDirFormat, mapId, "thumbnail.png"));
		else return new FileInputStream(customPath);
	}
	
	// Load Map
	
	private boolean hasTiles(int mapId) {
		String[] list = null;
		try {
			list = context.getAssets().list(String.format(mapDirFormat, mapId, "tiles"));
		} catch(IOException e) {}
		
		return tilePaths.get(mapId) != null || list.length > 0;
	}
	
	// Context Aware
	
	@Override
	public final void onAttach(Context context) {
		// Rescans the disk and the database; the context argument is not used, because the
		// application context captured at creation is kept.
		refreshMaps();
	}
	
	// Listeners
	
	public final void addListener(MapCacheListener listener) {
		// Listeners stay referenced until removeListener is called, and they are notified only
		// from setSyncState.
		listeners.add(listener);
	}
	
	public final void removeListener(MapCacheListener listener) {
		listeners.remove(listener);
	}
}
