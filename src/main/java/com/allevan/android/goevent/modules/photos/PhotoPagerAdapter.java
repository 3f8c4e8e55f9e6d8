/*
 * Adapts PhotoItemAdapter's cursor-backed pages to a ViewPager and recycles page views through a
 * pool. Destroyed pages are detached from the container and kept. instantiateItem reuses the
 * oldest pooled view before inflating a new one, then binds it at the requested position.
 */
package com.allevan.android.goevent.modules.photos;

import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

final class PhotoPagerAdapter extends PagerAdapter {

	private PhotoItemAdapter adapter;
	private PhotoPagerFragment f;
	private ArrayList<View> viewPool = new ArrayList<View>();
	
	public PhotoPagerAdapter(PhotoPagerFragment f, PhotoItemAdapter adapter) {
		this.f = f;
		this.adapter = adapter;
	}

	@Override
	public final int getCount() {
		return adapter.getCount();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view;
		final Cursor c = this.adapter.getCursor();
		// bindView reads the cursor's current row, so the cursor must sit on the position before
		// binding.
		c.moveToPosition(position);

		if( this.viewPool.isEmpty() ) {
			view = this.adapter.newView(f.getActivity(), container);
		} else {
			view = this.viewPool.remove(0);
		}

		this.adapter.bindView(view, f.getActivity(), this.adapter.getCursor());
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object obj) {
		final View view = (View)obj;
		container.removeView(view);
		this.viewPool.add(view);
    }

	@Override
	public final boolean isViewFromObject(View v, Object arg1) {
		// The key returned by instantiateItem is the view itself, so an identity comparison is
		// enough.
		return (v == arg1);
	}
	
	public final PhotoItemAdapter getAdapter() {
		return this.adapter;
	}
}
