/*
 * Tag row view: a() finds the color swatch and the label and colors the label text, and a(c)
 * paints the swatch with a TagCell's color and shows its label; a() must run first.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.widget.detail.cells.TagCell;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public class GOTagItemView extends LinearLayout implements a_2 {

	private View tagView;
	private TextView textView;
	
	public GOTagItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void a() {
		this.tagView = findViewById( R.id.tag );
		this.textView = (TextView) findViewById( R.id.text );
		
		this.textView.setTextColor( ColorManager.getInstance( getContext() ).getColor( "list_cell_text" ) );
	}

	@Override
	public final void a(final c item) {
		// Throws ClassCastException for any item that is not a TagCell.
		final TagCell cell = (TagCell) item;
		
		tagView.setBackgroundColor( cell.getColor() );
		textView.setText( cell.getLabel() );
	}
	
}
