/*
 * LinkMovementMethod that, on finger up, finds the URLSpan under the touch and reports its URL to
 * Analytics.trackLink, then lets the superclass handle the touch as usual.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.Analytics;

public final class LinkClickMovementMethod extends LinkMovementMethod {

	/**
	 * Created lazily on the first getInstance call and shared by every later caller.
	 */
	private static LinkClickMovementMethod instance;

	public static LinkClickMovementMethod getInstance() {
		if ( instance == null )
			instance = new LinkClickMovementMethod();

		return instance;
	}

	@Override
	public final boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
		if ( event.getAction() == MotionEvent.ACTION_UP ) {
			int x = (int)event.getX();
			int y = (int)event.getY();

			// Turns view coordinates into text layout coordinates: for example, a tap at x 120
			// with 10px left padding and scroll 0 maps to x 110.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			final Layout layout = widget.getLayout();
			final int line = layout.getLineForVertical( y );
			final int off = layout.getOffsetForHorizontal( line, x );

			final URLSpan[] links = buffer.getSpans( off, off, URLSpan.class );
			if ( links.length != 0 ) {
				// Only the first span at the offset is tracked, and empty URLs are skipped.
				final String url = links[0].getURL();

				if ( !TextUtils.isEmpty( url ) )
					Analytics.trackLink( widget.getContext(), url );
			}
		}
		// Called for every event, tracked or not, so link clicks and scrolling keep working.
		return super.onTouchEvent( widget, buffer, event );
	}

}
