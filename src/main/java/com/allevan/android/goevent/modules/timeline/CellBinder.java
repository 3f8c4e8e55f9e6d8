package com.allevan.android.goevent.modules.timeline;

import android.view.View;
import android.view.ViewGroup;

/** Binds data to a timeline cell view. */
public interface CellBinder<T> {	
	/**
	 * Initialises this builder on a view.
	 * @param view - the view
	 */
	public void initView(final View view);
	
	/**
	 * Binds a cell, i.e. sets cell views' contents.
	 * @param parent - the parent item
	 * @param item - the data item
	 * @param view - the view
	 * @param parentView - the parent list view
	 */
	public void bindView(final T parent, final Object item, final View view, final ViewGroup parentView);
}
