/*
 * Runs on the picker's next global layout. It unregisters itself, then gives the picker its state
 * background built from the ColorManager normal, pressed and opened colours.
 */
package com.allevan.android.goevent.goframework.widget;

import android.support.v4.content.a_2;
import android.view.ViewTreeObserver;

import com.allevan.android.goevent.goframework.managers.ColorManager;

final class TagPickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/** Reference to the picker to update. */
	private GOTagPickerView picker;

	/**
	 * The default constructor.
	 * 
	 * @param picker
	 *            the picker to update.
	 */
	TagPickerLayoutListener(final GOTagPickerView picker) {
		this.picker = picker;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout() {
		// Removing itself first makes the background apply only once and not on every later layout
		// pass. The removal method is deprecated, hence the suppressed warning.
		this.picker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		a_2.setBackground(this.picker, ColorManager.getInstance(this.picker.getContext()).buildStateDrawable(
				"tagpickercontainer_background", "tagpickercontainer_background_pressed", "tagpickercontainer_background_opened"));
	}

}
