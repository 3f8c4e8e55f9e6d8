/*
 * TextView row that takes its text color from ColorManager in a() and shows a TitleCell's text in
 * a(c).
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.widget.detail.cells.TitleCell;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public class GOTitleItemView extends TextView implements a_2 {

	public GOTitleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GOTitleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void a() {
		this.setTextColor( ColorManager.getInstance( this.getContext() ).getColor( "list_cell_text" ) );
	}
	
	@Override
	public final void a(final c item) {
		// Read as the inherited field b and set without Html.fromHtml, so any markup left after
		// paragraph stripping appears as literal text.
		final String text = ((TitleCell) item).b;
		this.setText( text );
	}
	
}
