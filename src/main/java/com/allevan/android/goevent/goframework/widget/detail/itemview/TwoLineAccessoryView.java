/*
 * Shows up to two stacked text lines as a row accessory. The constructor builds a vertical
 * LinearLayout holding two TextViews inflated from the same line layout, each coloured through
 * ColorManager. Each setter fills one line and hides that line when its text is empty.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

public final class TwoLineAccessoryView extends LinearLayout {

	// ------------------------------------------------------------------------
	// :: Members
	// ------------------------------------------------------------------------
	private TextView firstLine;
	private TextView secondLine;
	
	// ------------------------------------------------------------------------
	// :: Constructors
	// ------------------------------------------------------------------------
	public TwoLineAccessoryView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		final LayoutInflater inflater = LayoutInflater.from(context);
		
		// Inflated with this view as parent but not attached, so layout params come from this
		// LinearLayout. It is then added explicitly, which keeps the first line above the second.
		firstLine = (TextView)inflater.inflate(R.layout.right_accessory_line, this, false);
		final ColorManager cm = ColorManager.getInstance(getContext());
		// The colour state list is built from three ColorManager colour names, with the pressed
		// name given twice.
		firstLine.setTextColor(cm.getColorStateList("list_cell_text", "list_cell_text_pressed", "list_cell_text_pressed"));
		addView(firstLine);
		
		secondLine = (TextView)inflater.inflate(R.layout.right_accessory_line, this, false);
		secondLine.setTextColor(ColorManager.getInstance(getContext()).getColorStateList("list_cell_text", "list_cell_text_pressed", "list_cell_text_pressed"));
		addView(secondLine);
	}
	
	// ------------------------------------------------------------------------
	// :: Public API
	// ------------------------------------------------------------------------
	public final void setFirstLine(final String text) {
		firstLine.setText(text);
		// Null or empty text makes the line GONE, so it takes no space and the other line stands
		// alone. Any non-empty text makes it visible again.
		firstLine.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
	
	public final void setSecondLine(final String text) {
		secondLine.setText(text);
		secondLine.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
	
}
