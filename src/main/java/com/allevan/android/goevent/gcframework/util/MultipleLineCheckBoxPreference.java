/*
 * Checkbox preference whose title wraps onto several lines instead of being cut to one.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultipleLineCheckBoxPreference extends CheckBoxPreference {

	public MultipleLineCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultipleLineCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onBindView(View view) {
		// The parent binds the standard row first; only then is the title view present to adjust,
		// and the null check covers layouts without it.
		super.onBindView(view);
		TextView textView = (TextView) view.findViewById(android.R.id.title);
		if (textView != null) {
			textView.setSingleLine(false);
		}
	}
}
