/*
 * Hosts one tag picker in a horizontal, padded bar and passes its change notices on to a
 * TagPickerCallback. bindTags creates and adds the picker only for a non-null filter, and the bar
 * hides itself when there is nothing to pick. setListener must be called before the picker reports
 * a change, because onChanged calls the listener directly.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.widget.ChangeListener;
import com.allevan.android.linkopingstadsfest.R;

//This is link between tagPicker and the map.

public class GOMapFilterBarView extends LinearLayout implements ChangeListener {

	private TagPickerCallback listener;
	
	private GOMapTagPickerView tagPicker;
	
	public GOMapFilterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		setBackgroundResource(R.color.barcontainer_background);
		
		setPadding(getResources().getDimensionPixelSize(R.dimen.filterbar_padding), 0, getResources().getDimensionPixelSize(R.dimen.filterbar_padding), 0);

	}
	
	public final GOMapTagPickerView getTagPicker(){
		return tagPicker;
	}
	
	public final void setListener(TagPickerCallback listener){
		this.listener = listener;
	}
	
	public final void bindTags(BaseTagFilter tagPickerSelection){
		
		if (tagPickerSelection != null) {
			tagPicker = new GOMapTagPickerView(getContext());
			tagPicker.bindTags(tagPickerSelection, this);
			addView(tagPicker);
		}
				
		// The bar is gone when no filter was given, or when the picker hid itself because the
		// filter's tag list was null or empty.
		if (tagPickerSelection == null || tagPicker == null || (tagPicker != null && tagPicker.getVisibility() == View.GONE)) {
			setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void onChanged() {
		listener.onFilterTapped();
	}

}
