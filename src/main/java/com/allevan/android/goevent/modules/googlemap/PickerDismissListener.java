/*
 * Restores the picker's closed look whenever its popup is dismissed: it clears the selected state,
 * sets a fresh state background built from the three tagpickercontainer colours, and redraws. It
 * pairs with onClick, which sets the selected state when showing the popup.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.graphics.drawable.StateListDrawable;
import android.widget.PopupWindow;

import com.allevan.android.goevent.goframework.managers.ColorManager;

final class PickerDismissListener implements PopupWindow.OnDismissListener
{
	private GOMapTagPickerView picker;
	
	PickerDismissListener(GOMapTagPickerView picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onDismiss()
	{
		picker.setSelected(false);
		
		StateListDrawable stateDrawable = ColorManager.getInstance(picker.getContext()).buildStateDrawable("tagpickercontainer_background", "tagpickercontainer_background_pressed", "tagpickercontainer_background_opened");
		
		android.support.v4.content.a_2.setBackground(picker,stateDrawable);
		
		picker.invalidate();
	}
}
