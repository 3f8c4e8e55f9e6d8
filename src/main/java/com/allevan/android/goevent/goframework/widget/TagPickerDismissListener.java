/*
 * Runs when the picker's popup closes. It clears the picker's selected state, re-applies its state
 * background built from ColorManager colours, and invalidates the picker so it redraws.
 */
package com.allevan.android.goevent.goframework.widget;

import android.support.v4.content.a_2;
import android.widget.PopupWindow;

import com.allevan.android.goevent.goframework.managers.ColorManager;

final class TagPickerDismissListener implements PopupWindow.OnDismissListener {

	private GOTagPickerView picker;

	/**
	 * The default constructor for {@link TagPickerDismissListener}.
	 * 
	 * @param picker
	 *            The picker to use.
	 */
	TagPickerDismissListener(final GOTagPickerView picker) {
		this.picker = picker;
	}

	@Override
	public final void onDismiss() {
		// Unselecting comes before the background reset, so the new drawable is applied to a view
		// that is no longer selected.
		this.picker.setSelected(false);
		a_2.setBackground(this.picker, ColorManager.getInstance(this.picker.getContext()).buildStateDrawable(
				"tagpickercontainer_background", "tagpickercontainer_background_pressed", "tagpickercontainer_background_opened"));
		this.picker.invalidate();
	}

}
