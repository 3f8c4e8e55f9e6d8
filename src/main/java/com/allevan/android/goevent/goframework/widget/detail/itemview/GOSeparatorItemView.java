/*
 * Row view that draws a separator by giving itself a background in the ColorManager
 * list_cell_separator color; it binds no data.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public class GOSeparatorItemView extends View implements a_2 {

	public GOSeparatorItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GOSeparatorItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public final void a() {
		Drawable drawable = new ColorDrawable( ColorManager.getInstance( this.getContext() ).getColor( "list_cell_separator" ) );
		// Insets the color by cell_padding on the left and right and by 0 on top and bottom; for
		// example, with 16px padding on a 400px-wide view the line covers x 16 to 384 at full
		// height.
		drawable = new InsetDrawable( drawable, getResources().getDimensionPixelSize( R.dimen.cell_padding ), 0, getResources().getDimensionPixelSize( R.dimen.cell_padding ), 0 );
		android.support.v4.content.a_2.setBackground( this, drawable );
	}
	
	@Override
	public final void a(final c item) {
		// Nothing to bind
	}
	
}
