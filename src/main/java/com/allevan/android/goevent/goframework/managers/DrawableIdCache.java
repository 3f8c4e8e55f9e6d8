/*
 * Memoizes Resources.getIdentifier lookups of drawable names in the app's package through one
 * shared instance.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;

import java.util.HashMap;

/**
 * Caches drawable resource identifiers looked up by name.<br>
 */
public final class DrawableIdCache implements ContextAware {

	private static DrawableIdCache instance;

	private Context c;

	private HashMap<String, Integer> cache;
	
	private DrawableIdCache(Context c) {
		// The application context is kept when available, with the given context as the fallback.
		this.c = c.getApplicationContext();
		if (this.c == null) {
			this.c = c;
		}

		this.cache = new HashMap<>();
	}

	public final int getDrawableId(String name) {
		int resource;
		// Unknown names are cached too, as 0, so a failed lookup is not repeated.
		if (cache.get(name) == null) {
			resource = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
			cache.put(name, resource);

		} else {
			resource = cache.get(name);
		}

		return resource;
	}

	public static DrawableIdCache getInstance(Context c) {
		if (instance == null) {
			instance = new DrawableIdCache(c);
		}

		return instance;
	}

	@Override
	public final void onAttach(Context context) {
	}
}
