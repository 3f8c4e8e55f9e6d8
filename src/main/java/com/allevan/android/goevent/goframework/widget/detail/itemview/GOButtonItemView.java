/*
 * Button row view: a() finds the button and styles it from ColorManager, then a(c) fills it from a
 * ButtonCell with text, an optional left design drawable and the click listener. The no-argument
 * a() must run first, since a(c) uses the button field it sets.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.widget.detail.cells.ButtonCell;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public class GOButtonItemView extends FrameLayout implements a_2 {

	/**
	 * Cached by a() so binding does no lookup; it stays null until a() runs.
	 */
	private Button button;
	
	public GOButtonItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GOButtonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void a() {
		button = (Button) findViewById( R.id.button );
		button.setTextColor( ColorManager.getInstance( getContext() ).getButtonTextColors() );
		
		android.support.v4.content.a_2.setBackground( button, ColorManager.getInstance( getContext() ).getButtonBackground() );
	}

	@Override
	public final void a(c item) {
		// Throws ClassCastException if the item is not a ButtonCell.
		final ButtonCell cell = (ButtonCell) item;
		button.setText( cell.getTitle() );
		
		Drawable d = null;
		final String designId = cell.getSubtitle();
		if ( designId != null ) {
			final ImageLoader imageLoader = ImageLoader.getInstance( getContext() );
			d = imageLoader.getDesignDrawable( designId );
		}
		// Passing a null d clears any icon from an earlier bind, so a view bound again to a cell
		// with a null subtitle loses the old icon.
		button.setCompoundDrawablesWithIntrinsicBounds( d, null, null, null );
		
		button.setOnClickListener( cell.getClickListener() );
	}
	
}
