/*
 * Holds up to two texts with state and weight values and, unlike the other cells, builds its view
 * in code as a DetailItemView rather than from a layout id. The view is sized when it is created,
 * so the second text must be set before a is called for the size to match.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.detail.itemview.DetailItemView;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public final class TextPairCell extends c {

	/**
	 * Index 0 is the first text and index 1 the second; both start null.
	 */
	private CharSequence[] texts = new CharSequence[2];
	/**
	 * States default to 0; setFirstState stores 1 and setSecondState stores 2, and nothing resets
	 * them.
	 */
	private int[] states = new int[2];
	/**
	 * No setter exists, so both weights stay 1.
	 */
	private int[] weights = { 1, 1 };
	
	public int firstValue;
	public int secondValue;
	public int thirdValue;
	public String firstKey;
	public String secondKey;
	
	public TextPairCell() {}
	
	public final CharSequence getFirstText() {
		return texts[0];
	}
	
	public final void setFirstText(final CharSequence text) {
		texts[0] = text;
	}
	
	public final boolean hasFirstText() {
		return !TextUtils.isEmpty( texts[0] );
	}
	
	public final void setFirstState() {
		this.states[0] = 1;
	}
	
	public final int getFirstState() {
		return states[0];
	}
	
	public final int getFirstWeight() {
		return weights[0];
	}
	
	public final CharSequence getSecondText() {
		return texts[1];
	}
	
	public final boolean hasSecondText() {
		return !TextUtils.isEmpty( texts[1] );
	}
	
	public final void setSecondText(final CharSequence text) {
		texts[1] = text;
	}
	
	public final void setSecondState() {
		states[1] = 2;
	}
	
	public final int getSecondState() {
		return states[1];
	}
	
	public final int getSecondWeight() {
		return weights[1];
	}
	
	@Override
	public final a_2 a(final Context context, final ViewGroup parent) {
		final DetailItemView textPairItemView = new DetailItemView(context);
		textPairItemView.setTagBarVisible( true );
		// TextUtils.isEmpty is true for null or "", so a cell with only a first text, for example
		// {"Free", null}, gets CellSize.Small.
		if ( TextUtils.isEmpty( texts[1] ) ) {
			textPairItemView.setCellSize( CellSize.Small );
		}
		return textPairItemView;
	}
	
}
