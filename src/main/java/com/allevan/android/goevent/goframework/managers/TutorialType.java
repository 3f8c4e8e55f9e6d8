package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The tutorials; each fills the tutorial frame with its design image, one per language
 * (e.g. tutorial_ar_0).
 */
public enum TutorialType {
	AR("tutorial_ar_%d"),
	LANDSCAPE("tutorial_landscape_%d");

	private final String imageNamePattern;

	TutorialType(String imageNamePattern) {
		this.imageNamePattern = imageNamePattern;
	}

	/**
	 * Adds the tutorial image below the other views of the frame (the dismiss image stays on top).
	 */
	public final void populate(Context context, FrameLayout frame) {
		ImageView image = new ImageView(context);
		// FIT_CENTER keeps the whole image visible at its own aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageDrawable(TutorialManager.getDismissDrawable(context, imageNamePattern));
		// Index 0 puts the image under the views already in the frame.
		frame.addView(image, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
