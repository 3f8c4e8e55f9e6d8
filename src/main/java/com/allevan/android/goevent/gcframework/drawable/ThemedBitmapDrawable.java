/*
 * Bitmap drawable that tints itself with theme colors looked up by key: one color while pressed
 * and an optional fallback color otherwise. Colors come from ColorManager and are wrapped in
 * SRC_ATOP filters kept in a static cache keyed by color name, shared by every instance.
 * Constructors resolve a bitmap from an image name or drawable, then fill the cache for the
 * pressed key and any fallback key so onStateChange only reads from it.
 */
package com.allevan.android.goevent.gcframework.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;

import java.util.HashMap;

/**
 * Custom implementation which manages pressed state.
 */
public final class ThemedBitmapDrawable extends BitmapDrawable {
	
	/**
	 * Entries are added on first use of a key and never removed here, so a key keeps its first
	 * resolved color for the life of the process.
	 */
	private static HashMap<String, ColorFilter> filterCache;
	private String fallbackKey;
	private String pressedKey;
	
	static {
		filterCache = new HashMap<String, ColorFilter>();
	}
	
	/**
	 * Builds and caches the filter for a key only when it is missing; SRC_ATOP paints the color
	 * over the bitmap's opaque pixels while keeping its transparency.
	 */
	private static void ensureFilter(Context context, String key) {
		ColorFilter filter = filterCache.get(key);
		if (filter == null) {
			ColorManager colorManager = ColorManager.getInstance(context);
			int color = colorManager.getColor(key);
			filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			filterCache.put(key, filter);
		}
	}
	
	/**
	 * Same lookup as ensureFilter for the default pressed key, but returns the filter so other
	 * code can apply it directly.
	 */
	public static ColorFilter getPressedFilter(Context context) {
		ColorFilter filter = filterCache.get("autocolor_pressed");
		if (filter == null) {
			ColorManager colorManager = ColorManager.getInstance(context);
			int color = colorManager.getColor("autocolor_pressed");
			filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			filterCache.put("autocolor_pressed", filter);
		}
		return filter;
	}

	public ThemedBitmapDrawable(Context context, String bitmapName) {
		this(context, ImageLoader.getInstance(context).getDesignDrawable(bitmapName), "autocolor_pressed");
	}

	public ThemedBitmapDrawable(Context context, String bitmapName, String pressedKey, String fallbackKey) {
		this(context, ImageLoader.getInstance(context).getDesignDrawable(bitmapName), pressedKey, fallbackKey);
	}
	
	public ThemedBitmapDrawable(Context context, Drawable drawable) {
		this(context, drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null, "autocolor_pressed");
	}

	private ThemedBitmapDrawable(Context context, Drawable drawable, String pressedKey) {
		this(context, drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null, pressedKey);
	}

	public ThemedBitmapDrawable(Context context, Drawable drawable, String pressedKey, String fallbackKey) {
		this(context, drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null, pressedKey, fallbackKey);
	}
	
	private ThemedBitmapDrawable(Context context, Bitmap bitmap, String pressedKey) {
		this(context, bitmap, pressedKey, null);
	}

	public ThemedBitmapDrawable(Context context, final Bitmap bitmap, String pressedKey, String fallbackKey) {
		super(context.getResources(), bitmap);
		this.pressedKey = pressedKey;
		ensureFilter(context, pressedKey);
		
		this.fallbackKey = fallbackKey;
		// With no fallback key nothing is cached for it, so the unpressed state later looks up
		// null and clears the filter.
		if(this.fallbackKey != null) {
			ensureFilter(context, fallbackKey);
		}
	}

	@Override
	public final boolean isStateful() {
		return true;
	}

	@Override
	protected final boolean onStateChange(int[] state) {
		if (StateSet.stateSetMatches(StateAttributes.pressedState, state)) {
			setColorFilter(filterCache.get(pressedKey));
		} else {
			setColorFilter(filterCache.get(fallbackKey));
		}
		invalidateSelf();
		return true;
	}
}
