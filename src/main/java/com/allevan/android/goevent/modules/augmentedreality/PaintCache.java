/*
 * Lazily creates three shared marker paints and reuses them: an anti-aliased default, a dimmed
 * copy, and a title paint colored through ColorManager.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.content.Context;
import android.graphics.Paint;

import com.allevan.android.goevent.goframework.managers.ColorManager;

final class PaintCache {
	private static Paint defaultPaint = null;
	private static Paint dimmedPaint = null;
	private static Paint titlePaint = null;

	public static Paint getDefaultPaint() {
		if (defaultPaint == null) {
			defaultPaint = new Paint();
			defaultPaint.setAntiAlias(true);
		}
		return defaultPaint;
	}

	public static Paint getDimmedPaint() {
		if (dimmedPaint == null) {
			// Copies the default paint, creating it first if needed, so the dim filter leaves the
			// shared default paint unchanged.
			dimmedPaint = new Paint(getDefaultPaint());
			dimmedPaint.setColorFilter(PoiMarkerView.dimFilter);
		}
		return dimmedPaint;
	}

	public static Paint getTitlePaint(Context context) {
		// The context is read only on the first call; later calls return the cached paint whatever
		// context they pass.
		if (titlePaint == null) {
			titlePaint = new Paint();
			titlePaint.setColor(ColorManager.getInstance(context).getColor("list_cell_title"));
			titlePaint.setAntiAlias(true);
		}
		return titlePaint;
	}
}
