/*
 * Reacts to the three callbacks of the image view that PhotoItemAdapter.newView registers it on,
 * by switching that page's StatefulView between states and refreshing the options menu. Each
 * callback first creates the fragment's shared imageCache from the application context if it is
 * still null and the fragment is attached. It then sets the state view, adjusts text colours or
 * image visibility, and invalidates the activity's options menu.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import greendroid.widget.b;

final class ImageLoadListener implements b {

	private ViewHolder holder;
	private PhotoItemAdapter adapter;
	
	ImageLoadListener(PhotoItemAdapter adapter, ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder; 
	}
	
	@Override
	public final void a() {
		// The activity check keeps getActivity() from being dereferenced after the fragment has
		// been detached.
		if( adapter.fragment.imageCache == null && adapter.fragment.getActivity() != null ){
			adapter.fragment.imageCache = new android.support.v4.content.a_2(adapter.fragment.getActivity().getApplicationContext());
		}
		// Matches the 669 branch of PhotoItemAdapter.bindView, with the progress label turned
		// white.
		this.holder.stateView.setState(669);
		this.holder.stateView.getProgressLabel().getTextView().setTextColor(Color.WHITE);
		final Activity activity = adapter.fragment.getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public final void b() {
		if( adapter.fragment.imageCache == null && adapter.fragment.getActivity() != null ){
			adapter.fragment.imageCache = new android.support.v4.content.a_2(adapter.fragment.getActivity().getApplicationContext());
		}
		this.holder.stateView.setState(668);
		this.holder.stateView.getEmptyView().getTitleView().setTextColor(Color.WHITE);
		this.holder.stateView.getEmptyView().getSubtitleView().setTextColor(Color.WHITE);
		// Unlike a(), this hides the image, so only the empty view with its white title and
		// subtitle remains.
		this.holder.image.setVisibility(View.INVISIBLE);
		final Activity activity = adapter.fragment.getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public final void c() {
		if( adapter.fragment.imageCache == null && adapter.fragment.getActivity() != null ){
			adapter.fragment.imageCache = new android.support.v4.content.a_2(adapter.fragment.getActivity().getApplicationContext());
		}
		this.holder.stateView.setState(666);
		// c() is the only callback that makes the image visible again, pairing it with state 666
		// the same way bindView does.
		this.holder.image.setVisibility(View.VISIBLE);
		final Activity activity = adapter.fragment.getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}
	

}
