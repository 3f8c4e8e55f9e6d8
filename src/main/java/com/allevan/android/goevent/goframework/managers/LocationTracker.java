package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Singleton keeping the user's last known location from the enabled location providers and
 * telling its listeners the location state: 1025 no location available, 1026 searching for a
 * fix, 1027 location updated.
 */
public final class LocationTracker implements ContextAware, LocationListener {

	private static final int STATE_UNAVAILABLE = 1025,
							STATE_SEARCHING = 1026,
							STATE_UPDATED = 1027;

	private static LocationTracker instance;

	private final LocationManager locationManager;
	private final ArrayList<LocationEventListener> listeners = new ArrayList<LocationEventListener>();
	private Location lastLocation;
	private int state = STATE_UNAVAILABLE;

	public static LocationTracker getInstance(Context context) {
		if (instance == null) {
			instance = new LocationTracker(context);
		}

		return instance;
	}

	private LocationTracker(Context context) {
		// The application context, so the singleton holds no activity.
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public final Location getLastLocation() {
		return lastLocation;
	}

	public final GpsStatus getGpsStatus() {
		// A null argument asks for a new GpsStatus object on each call.
		return locationManager.getGpsStatus(null);
	}

	/**
	 * A new listener hears the current state at once.
	 */
	public final void addListener(LocationEventListener listener) {
		// A duplicate add is ignored, but the listener still hears the current state again.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		listener.onLocationEvent(state, lastLocation);
	}

	public final void removeListener(LocationEventListener listener) {
		listeners.remove(listener);
	}

	public final boolean hasListener(LocationEventListener listener) {
		return listeners.contains(listener);
	}

	/**
	 * Takes the newest last known location of the enabled providers and asks each of them for a
	 * fresh fix. Needs the location permission (callers check it).
	 */
	public final void refreshLocation() {
		boolean searching = false;
		// Only enabled providers are listed. With none, the state stays unavailable unless a
		// location is already known.
		for (String provider : locationManager.getProviders(true)) {
			// The passive provider only relays fixes requested by others, so it is not asked.
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			Location known = locationManager.getLastKnownLocation(provider);
			// Keeps the newest fix by time, so an older cached fix never replaces a fresher one.
			if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
				lastLocation = known;
			}
			// Each provider answers once, on the main looper, through onLocationChanged.
			locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
			searching = true;
		}

		// A known location wins over searching: a cached fix with pending requests gives 1027.
		setState(lastLocation != null ? STATE_UPDATED : (searching ? STATE_SEARCHING : STATE_UNAVAILABLE));
	}

	private void setState(int newState) {
		// Listeners hear only changes of state here. New fixes are announced by onLocationChanged.
		if (newState != state) {
			state = newState;
			notifyListeners();
		}
	}

	private void notifyListeners() {
		// A copy, since listeners may remove themselves while being notified.
		for (LocationEventListener listener : new ArrayList<LocationEventListener>(listeners)) {
			listener.onLocationEvent(state, lastLocation);
		}
	}

	@Override
	public final void onLocationChanged(Location location) {
		// Every fix is reported, even when the state is already 1027, and it replaces the last one
		// whatever its time.
		lastLocation = location;
		state = STATE_UPDATED;
		notifyListeners();
	}

	@Override
	public final void onAttach(Context context) {
		// nothing to reload
	}
}
