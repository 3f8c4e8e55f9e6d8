package com.allevan.android.goevent.modules.augmentedreality;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * Base for the radar and its markers. updateLayout does nothing by default, and subclasses lay
 * themselves out from the offset.
 */
public class OverlayView extends View {

	public void updateLayout() {
	}

	private boolean visible = true;

	/*
	 * A fixed position lock for this view in realspace, an offset in real pixel
	 * coordinates.
	 */
	private float offsetX = 0, offsetY = 0;

	/*
	 * All OverlayViews share this paint.
	 */
	private static Paint sharedPaint = new Paint();

	public OverlayView(Context context) {
		super(context);
	}

	/**
	 * This sets the offset to a fixed 5 px rather than adding 5, so repeated calls have no further
	 * effect.
	 */
	public final void shiftX() {
		this.offsetX = 5;
	}

	public final void shiftY() {
		this.offsetY = 5;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final void show() {
		this.visible = true;
	}

	/**
	 * @return the sharedPaint
	 */
	public static Paint getSharedPaint() {
		return sharedPaint;
	}

	public final float getOffsetX() {
		return this.offsetX;
	}

	public final float getOffsetY() {
		return this.offsetY;
	}
}
