/*
 * On click, records an analytics screen view for a show's ticket link and then opens that link
 * with an ACTION_VIEW intent.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.widget.detail.cells.ShowCell;

import java.util.Locale;

final class TicketsClickListener implements View.OnClickListener {

	// ------------------------------------------------------------------------
	// :: Members
	// ------------------------------------------------------------------------
	private GOShowItemView view;
	private ShowCell item;
	private String ticketUrl;
	
	// ------------------------------------------------------------------------
	// :: Constructors
	// ------------------------------------------------------------------------
	TicketsClickListener(GOShowItemView view, ShowCell item) {
		super();
		this.view = view;
		this.item = item;
		// The URL is captured at construction, so the tracked path and the opened link both use
		// the cell's value from that moment.
		this.ticketUrl = item.ticketUrl;
	}

	@Override
	public final void onClick(final View v) {
		/*
		 * Analytics
		 */
		final Analytics a = Analytics.getInstance(view.getContext());
		// Tracked before the open attempt, so the screen view is logged even when no app can open
		// the link. Locale.US keeps the formatting independent of the device locale.
		a.trackScreen(String.format(Locale.US, "/tickets/%s", Analytics.urlEncode(ticketUrl)));
		
		try {
			final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ticketUrl));
			v.getContext().startActivity(i);
		} catch (Exception e) {
			/*
			 * Failures to open the link are silently ignored.
			 */
		}
	}
}
