/*
 * Turns a position into a child view. It looks up the item, inflates a fresh cell or reuses the
 * one passed in, and lets the binder fill it. It then sets the view id from getItemId, so layouts
 * can find the cell again with findViewById.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.modules.timeline.CellBinder;

public abstract class CellAdapter<Position, Binder extends CellBinder<Position>> {
	
	private LayoutInflater inflater;
	private int layoutId;
	private Binder binder;
	
	public CellAdapter(Context context, int layoutId, Binder binder) {
		this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.binder = binder;
	}
	
	/**
	 * A null item gives a null view. initView runs only on freshly inflated cells, while bindView
	 * runs on every call, including for reused views.
	 */
	public View getView(Position position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item == null)
            return null;

        View view;
        if (convertView == null) {
        	view = inflater.inflate(layoutId, parent, false);
        	binder.initView(view);
        }
        else
            view = convertView;
        
        binder.bindView(position, item, view, parent);
        view.setId(getItemId(position));
        view.invalidate();
        return view;
    }
	
	public abstract Object getItem(Position position);
	public abstract int getItemId(Position position);

}
