/*
 * Builds and binds the per-photo pages that PhotoPagerAdapter places in the ViewPager. newView
 * inflates a page and sets up a ViewHolder with the image view and a StatefulView carrying
 * localised progress and error texts. It also registers an ImageLoadListener on the image and
 * records a weak reference to it in the fragment's imageViews list. bindView looks up a bitmap by
 * the thumbnail_url column in the a_2 image cache and hands it, with the image_url column, to the
 * image view. It then picks the state view's state from the image view's status and routes taps on
 * the container to the fragment's info toggle.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.cursor.CursorAdapter2;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

import java.lang.ref.WeakReference;

final class PhotoItemAdapter extends CursorAdapter2 {

	/**
	 * Package-visible so that ImageLoadListener can reach the fragment's imageCache and activity.
	 */
	final PhotoPagerFragment fragment;
	
	public PhotoItemAdapter(PhotoPagerFragment fragment, Cursor cursor) {
		super(fragment.getActivity(), cursor);
		this.fragment = fragment;
	}

	@Override
	public final View newView(Context context, ViewGroup viewgroup) {
		final View v = fragment.getActivity().getLayoutInflater().inflate(R.layout.photo_pager_view_item, viewgroup, false);
		final ViewHolder holder = new ViewHolder((byte) 0);
		holder.image = (AsyncImageView) v.findViewById(R.id.photo);
		final TextManager tm = TextManager.getInstance(fragment.getActivity());
		holder.stateView = (StatefulView) v.findViewById(R.id.stateful_view);
		holder.stateView.setProgressText(tm.getText(110));
		holder.stateView.setSecondaryText(tm.getText(112));
		holder.stateView.setSecondarySubtext(tm.getText(50702));
		holder.image.a(new ImageLoadListener(PhotoItemAdapter.this, holder));
		v.setTag(holder);
		// Weak references let the fragment track every page's image view without keeping those
		// views alive by itself.
		fragment.imageViews.add(new WeakReference<AsyncImageView>(holder.image));
		return v;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		Bitmap bitmap = android.support.v4.content.a_2.getImageCache$26117293(fragment.getActivity()).a(cursor.getString(2));
		holder.image.b(bitmap);
		holder.image.a(cursor.getString(3));
		holder.image.f();
		// This three-way choice mirrors ImageLoadListener. If e() is true, state 666 is set and
		// the image is shown. Otherwise, if d() is true, state 669 is set with a white progress
		// label. In all other cases state 668 is set with white empty-view texts. Both of the
		// latter cases hide the image.
		if(holder.image.e()) {
			holder.stateView.setState(666);
			holder.image.setVisibility(View.VISIBLE);
		} else if(holder.image.d()){
			holder.stateView.setState(669);
			holder.stateView.getProgressLabel().getTextView().setTextColor(Color.WHITE);
			holder.image.setVisibility(View.INVISIBLE);
		} else {
			holder.stateView.setState(668);
			holder.stateView.getEmptyView().getTitleView().setTextColor(Color.WHITE);
			holder.stateView.getEmptyView().getSubtitleView().setTextColor(Color.WHITE);
			holder.image.setVisibility(View.INVISIBLE);
		}
		// The listener is set on every bind because pooled views are rebound to other positions.
		view.findViewById(R.id.container).setOnClickListener(fragment.infoClickListener);
	}

}
