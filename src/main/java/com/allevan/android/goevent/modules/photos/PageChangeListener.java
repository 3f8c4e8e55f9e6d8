/*
 * Keeps the info overlay and analytics in step with the ViewPager. On each page selection it moves
 * the photo cursor to that position, fills the title, author and formatted date from it, and
 * tracks a screen path built from the album's goevent id and the photo's goevent id. Scroll
 * callbacks are ignored.
 */
package com.allevan.android.goevent.modules.photos;

import android.database.Cursor;
import android.support.v4.view.ViewPager;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;

import java.util.Locale;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

	private PhotoPagerFragment f;
	
	PageChangeListener(PhotoPagerFragment f) {
		this.f = f;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
		// NO-OP
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// NO-OP
	}

	@Override
	public final void onPageSelected(int pos) {
		if(f.getActivity() != null) {
			final Cursor c = f.pagerAdapter.getAdapter().getCursor();
			c.moveToPosition(pos);
			// The indexes follow PhotoColumns.projection: 4 is title, 6 is author, 5 is datetime
			// and 1 is goevent_id. Reordering that array breaks these reads.
			f.titleView.setText(c.getString(4));
			f.subtitleView.setText(c.getString(6));
			f.subtitle2View.setText(DateUtils.formatWith(f.getActivity().getApplicationContext(), DateFormatStyle.EEEdMMMM, SqliteUtils.parseDateTime(c.getString(5))));
			
			// For album id "12" and photo goevent id 34, the tracked path is
			// /media/album/12/photo/34. Locale.US fixes how the number is formatted.
			Analytics.getInstance(f.getActivity()).trackScreen(String.format(Locale.US, "/media/album/%s/photo/%s", f.getArguments().getString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID"), c.getInt(1)));
		}
	}

}
