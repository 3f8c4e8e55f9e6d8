/*
 * Bitmap drawable that darkens itself while its view is pressed by applying one shared color
 * filter, and clears the filter in every other state.
 */
package com.allevan.android.goevent.gcframework.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

public final class DimmedBitmapDrawable extends BitmapDrawable {
	
	private static final ColorFilter dimFilter;
	
	static {
		ColorMatrix dimMatrix = new ColorMatrix();
		// Scales red, green and blue by 0.6 and keeps alpha, so a channel of 200 drops to 120.
		dimMatrix.setScale(0.6f, 0.6f, 0.6f, 1f);
		dimFilter = new ColorMatrixColorFilter(dimMatrix);
	}

	public DimmedBitmapDrawable(Resources res, int id) {
		this(res, res.getDrawable(id));
	}
	
	private DimmedBitmapDrawable(Resources res, Drawable drawable) {
		// A resource that is not a BitmapDrawable yields a null bitmap.
		this(res, drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null);
	}

	public DimmedBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	@Override
	public final boolean isStateful() {
		// Reporting stateful makes the view forward its state, without which onStateChange is
		// never called.
		return true;
	}

	@Override
	protected final boolean onStateChange(int[] state) {
		if (StateSet.stateSetMatches(StateAttributes.pressedState, state)) {
			setColorFilter(dimFilter);
		} else {
			setColorFilter(null);
		}
		invalidateSelf();
		return true;
	}
}
