/*
 * Adapter for the detail list. For each position it reuses the recycled row view or builds a new
 * one from the item, then binds the item to it. It also hands the header view and every show item
 * view back to the fragment, so that FavoriteUpdateRunnable can later refresh their favorite
 * state.
 */
package com.allevan.android.goevent.modules.base.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.widget.detail.itemview.GODetailHeaderItemView;
import com.allevan.android.goevent.goframework.widget.detail.itemview.GOShowItemView;

import greendroid.widget.a.c;
import greendroid.widget.d;
import greendroid.widget.itemview.a_2;

import java.util.List;

final class DetailAdapter extends d {

	/**
	 * Receives headerView and showItemViews as rows are bound.
	 */
	private ScheduleDetailFragment fragment;
	
	public DetailAdapter(ScheduleDetailFragment fragment, Context context,
			List<c> items) {
		super(context, items);
		this.fragment = fragment;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		c item = (c) getItem(position);
		a_2 view = (a_2) convertView;

		// Creation and the a() call run only when no view is recycled, so headerView is recorded
		// only when the header row is first built.
		if (view == null) {
			view = item.a(a(), parent);
			view.a();

			if (view instanceof GODetailHeaderItemView) {
				fragment.headerView = (GODetailHeaderItemView) view;
			}
		}

		// Binding runs for new and recycled views alike, so a recycled row always shows the item
		// at this position.
		view.a(item);

		// Registration happens on every bind, not only at creation.
		if (view instanceof GOShowItemView) {
			fragment.showItemViews.add((GOShowItemView) view);
		}

		return (View) view;
	}
	
	
}
