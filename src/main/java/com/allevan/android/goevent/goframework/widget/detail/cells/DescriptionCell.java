/*
 * Text cell whose constructor strips one surrounding <p>...</p> pair before handing the text to
 * its superclass; TitleCell and PhotoCreditCell extend it and only pick other layouts.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.itemview.a_2;

public class DescriptionCell extends greendroid.widget.a.a_2 {

	public DescriptionCell() {
		this( null );
	}
	
	public DescriptionCell(final String text) {
		super( stripParagraphTags( text ) );
	}
	
	@Override
	public a_2 a(final Context context, final ViewGroup parent) {
		return a(context, R.layout.details_description_list_item, parent);
	}
	
	/**
	 * Example: "  <p>Hi</p> " gives "Hi"; text without the wrapper comes back untrimmed, null
	 * passes through, and "<p>a</p><p>b</p>" keeps its inner tags as "a</p><p>b".
	 */
	protected static String stripParagraphTags(String text) {
		if ( text != null ) {
			// Remove a surrounding <p>...</p> wrapper.
			final String trimmedText = text.trim();
			if ( trimmedText.startsWith("<p>") && trimmedText.endsWith("</p>") ) {
				text = trimmedText.substring( "<p>".length(), trimmedText.length() - "</p>".length() );
			}
		}
		
		return text;
	}

}
