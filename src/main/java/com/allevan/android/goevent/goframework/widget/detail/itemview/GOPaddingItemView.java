/*
 * Blank View used as a row: a() and a(c) do nothing, so its size and look come only from the
 * attributes it is inflated with.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public class GOPaddingItemView extends View implements a_2 {

	public GOPaddingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GOPaddingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Only calls super; a plain View has no children to place.
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public final void a() {
		// No needed initialization
	}
	
	@Override
	public final void a(final c item) {
		// Nothing to bind
	}
	
}
