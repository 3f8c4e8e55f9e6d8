/*
 * Shows an album's photos full screen in a ViewPager, with a fading info overlay of title, author
 * and date. onCreateView binds the overlay views, schedules the first toggle after five seconds,
 * and attaches the page-change listener. It also restores the start position from the arguments or
 * saved state and starts a loader. onLoadFinished then wraps the cursor in PhotoItemAdapter and
 * PhotoPagerAdapter and selects that position. The package-visible fields are shared state read by
 * PageChangeListener, InfoClickListener, InfoToggleRunnable, PhotoItemAdapter and
 * ImageLoadListener.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.provider.Photos;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class PhotoPagerFragment extends BaseGoeventFragment implements LoaderManager.LoaderCallbacks {
	
	private ViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * A single handler runs hideInfoRunnable; InfoClickListener removes it and posts it again to
	 * restart the five-second timer.
	 */
	final Handler handler = new Handler();

	View infoContainer;
	TextView titleView;
	TextView subtitleView;
	TextView subtitle2View;
	/**
	 * The page to show once data arrives, taken from the saved state or the arguments, defaulting
	 * to 0.
	 */
	private int position = 0;
	
	ArrayList<WeakReference<AsyncImageView>> imageViews = new ArrayList<WeakReference<AsyncImageView>>();
	
	Runnable hideInfoRunnable = new InfoToggleRunnable (PhotoPagerFragment.this);

	/**
	 * Left null here and created by ImageLoadListener callbacks on first use.
	 */
	android.support.v4.content.a_2 imageCache;
	
	@Override
	public void onLoadFinished(Loader arg0, Object arg1) {
		final Cursor c = (Cursor)arg1;

		pagerAdapter = new PhotoPagerAdapter(this,new PhotoItemAdapter(this,c));
		pager.setAdapter(pagerAdapter);
		// If the pager already sits on the wanted page, no selection event will follow, so the
		// overlay and analytics are filled here with the same steps as PageChangeListener.
		// Otherwise setCurrentItem changes the page, which triggers onPageSelected to do it.
		if(pager.getCurrentItem() == position) {
			c.moveToPosition(position);
			titleView.setText(c.getString(4));
			subtitleView.setText(c.getString(6));
			subtitle2View.setText(DateUtils.formatWith(getActivity().getApplicationContext(), DateFormatStyle.EEEdMMMM, SqliteUtils.parseDateTime(c.getString(5))));
			Analytics.getInstance(getActivity()).trackScreen(String.format(Locale.US, "/media/album/%s/photo/%s", getArguments().getString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID"), c.getInt(1)));
		} else {
			c.moveToPosition(position);
			pager.setCurrentItem(position);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.photo_pager_view, container, false);
		infoContainer = layout.findViewById(R.id.info_container);
		titleView = (TextView) infoContainer.findViewById(R.id.title);
		subtitleView = (TextView) infoContainer.findViewById(R.id.subtitle);
		subtitle2View = (TextView) infoContainer.findViewById(R.id.subtitle2);
		// The first overlay toggle runs 5000 ms after the view is created unless a tap cancels it.
		handler.postDelayed(hideInfoRunnable, 5000);
		pager = (ViewPager) layout.findViewById(R.id.paged_view);
		pager.addOnPageChangeListener(pageChangeListener);
		
		// Saved state takes precedence over the launch argument, so a recreated fragment returns
		// to the page last shown.
		if( savedInstanceState == null ) {
			this.position = getArguments().getInt("com.allevan.android.goevent.extra.EXTRA_PHOTO_POSITION", 0);
		} else {
			this.position = savedInstanceState.getInt("com.allevan.android.goevent.bundle.POSITION");
		}
		
		// The loader id is 512 plus the album id, giving each album its own loader on the
		// activity's LoaderManager: album 7 uses id 519, and a missing id gives 511.
		getActivity().getLoaderManager().initLoader(512 + getArguments().getInt("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", -1), Bundle.EMPTY, this);
		return layout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// pager is null before onCreateView, and in that case no position is saved.
		if( pager != null) {
			bundle.putInt("com.allevan.android.goevent.bundle.POSITION", pager.getCurrentItem());
		}
	}
	
	@Override
	public final String getMetricsViewName() {
		return "NO_ANALYTICS";
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// Sorting by sort_order ascending restores the XML order written by PhotoListParser. The
		// columns come from PhotoColumns.projection, whose order the index-based cursor reads
		// depend on.
		return new CursorLoader(getActivity(), Photos.buildAlbumPhotosUri(this.getArguments().getInt("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", -1)), PhotoColumns.projection, null, null, "sort_order ASC");
	}

	@Override
	public void onLoaderReset(Loader loader) {
		pager.setCurrentItem(0);
	}
	
	/**
	 * Field initialisers run before onCreateView, so these listeners already exist when the views
	 * are wired.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener (PhotoPagerFragment.this);
	View.OnClickListener infoClickListener = new InfoClickListener (PhotoPagerFragment.this);
	
}
