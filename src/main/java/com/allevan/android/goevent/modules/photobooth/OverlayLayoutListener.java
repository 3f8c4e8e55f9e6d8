package com.allevan.android.goevent.modules.photobooth;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * The layout of the overlay drawable is initially invalid. We must wait
 * until the layout is complete before we can update the overlay image.
 * Hook into the global layout event and notify.
 * 
 */
final class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private PhotoFrameTakeActivity activity;
	private ImageView imageView;

	OverlayLayoutListener(final PhotoFrameTakeActivity a, final ImageView v) {
		this.activity = a;
		this.imageView = v;
	}

	/**
	 * Once the layout is done update the drawable with the overlay
	 * picture.
	 */
	@Override
	public final void onGlobalLayout() {

		// Before API 16 only the deprecated removal method exists.
		if (Build.VERSION.SDK_INT < 16) {
			// The listener is removed first so it runs once, even though setting the drawable
			// triggers another layout.
			imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		// The view now has its final size, so the mask is built to match it exactly; before layout
		// the width and height would be 0.
		imageView.setImageDrawable(new BitmapDrawable(activity
				.getResources(), activity.createOverlayMask(
				imageView.getWidth(), imageView.getHeight())));

	}
}
