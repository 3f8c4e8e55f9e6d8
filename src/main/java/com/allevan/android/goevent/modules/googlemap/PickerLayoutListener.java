/*
 * Sets the picker's state background once, on the first global layout after registration, then
 * unregisters itself so later layouts don't rebuild the drawable. The warning is suppressed
 * because the removal method used is deprecated.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.view.ViewTreeObserver;

import com.allevan.android.goevent.goframework.managers.ColorManager;

final class PickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	private GOMapTagPickerView picker;
	
	PickerLayoutListener(GOMapTagPickerView picker)
	{
		this.picker = picker;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout()
	{
		picker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			
		android.support.v4.content.a_2.setBackground(picker,ColorManager.getInstance(picker.getContext()).buildStateDrawable("tagpickercontainer_background", "tagpickercontainer_background_pressed", "tagpickercontainer_background_opened"));
	}
}
