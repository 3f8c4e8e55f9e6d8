/*
 * Binds a TextPairCell to a list cell row. The cell's key becomes the title, and its two optional
 * texts become the subtitles, each with an optional icon and a line limit from the matching
 * weight. Its third value sets the tag bar colour, and a thumbnail load into the image view is
 * started. prepareItemView does nothing, so all binding happens in setObject.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TextPairCell;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public final class DetailItemView extends ListCell implements ItemView {

	// ------------------------------------------------------------------------
	// :: Constructors
	// ------------------------------------------------------------------------
	public DetailItemView(final Context context) {
		super(context);
	}
	
	// ------------------------------------------------------------------------
	// :: Public API
	// ------------------------------------------------------------------------
	@Override
	public final void prepareItemView() {
		// Nothing to prepare.
	}

	@Override
	public final void setObject(final Item item) {
		// Any Item other than a TextPairCell fails here with a ClassCastException.
		final TextPairCell cell = (TextPairCell)item;
		
		setTitle(cell.secondKey);
		
		if (cell.hasFirstText()) {
			// A state of 0 means no icon. Any other value is passed to
			// a_2.getSpannableStringWithIcon together with a StringBuilder copy of the text.
			final int icon = cell.getFirstState();
			if (icon != 0) {
				final CharSequence text = new StringBuilder(cell.getFirstText());
				setSubtitle(a_2.getSpannableStringWithIcon(getContext(), icon, text));
			} else {
				setSubtitle(cell.getFirstText());
			}
		} else {
			// Set to null rather than skipped, so text from an earlier setObject call on this view
			// does not remain.
			setSubtitle(null);
		}
		setSubtitleMaxLines(cell.getFirstWeight());
		
		if (cell.hasSecondText()) {
			final int icon = cell.getSecondState();
			if (icon != 0) {
				final CharSequence text = new StringBuilder(cell.getSecondText());
				setSubtitle2(a_2.getSpannableStringWithIcon(getContext(), icon, text));
			} else {
				setSubtitle2(cell.getSecondText());
			}
		} else {
			setSubtitle2(null);
		}
		setSubtitle2MaxLines(cell.getSecondWeight());
		
		setTagBarColor(cell.thirdValue);
		
		final ImageLoader imageLoader = ImageLoader.getInstance(getContext());
		imageLoader.loadThumbnail(getImageView(), cell.firstValue, cell.secondValue, cell.firstKey);
	}

}
