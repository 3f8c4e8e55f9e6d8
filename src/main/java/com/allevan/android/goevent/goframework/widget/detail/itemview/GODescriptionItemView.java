/*
 * Shows a cell's text as parsed HTML with colors from ColorManager, and installs
 * LinkClickMovementMethod so taps on links are tracked and then handled.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import greendroid.widget.a.c;
import greendroid.widget.a.h;
import greendroid.widget.itemview.DescriptionItemView;
import greendroid.widget.itemview.a_2;

public class GODescriptionItemView extends DescriptionItemView implements a_2 {

	public GODescriptionItemView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GODescriptionItemView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public final void a() {
		super.a();
		
		final ColorManager colorManager = ColorManager.getInstance( getContext() );
		this.setTextColor( colorManager.getColor( "list_cell_text" ) );
		this.setLinkTextColor( colorManager.getColor( "text" ) );
		this.setMovementMethod( LinkClickMovementMethod.getInstance() );
		// These three calls must follow setMovementMethod, which turns focus and click handling on
		// for the TextView; done earlier they would be overwritten.
		setFocusable( false );
		setClickable( false );
		setLongClickable( false );
	}

	@Override
	public final void a(final c item) {
		final String text = ((h) item).b;
		// Null or empty text is parsed as ""; Html.fromHtml turns <a href> tags into the URLSpans
		// that LinkClickMovementMethod looks up.
		this.setText( Html.fromHtml( TextUtils.isEmpty( text ) ? "" : text ) );
	}
	
}
