/*
 * RelativeLayout base that keeps only on-screen cells as children. Subclasses pass the visible
 * rect to recycleChildrenOutside, which stacks stray children for reuse. addItem then hands a
 * stacked view back to the adapter as convertView and positions the result through
 * applyLayoutParams.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.allevan.android.goevent.modules.timeline.adapter.CellAdapter;

import java.util.ArrayList;
import java.util.Stack;

public abstract class RecyclingLayout<Index, Adapter extends CellAdapter<Index, ?>> extends RelativeLayout {
	
	protected Adapter adapter;
	private Stack<View> recycled;
	private ArrayList<Integer> pendingRemovals;
	
	private Rect scratchRect;
	
	public RecyclingLayout(Context context, Adapter adapter) {
		super(context);
		
		this.adapter = adapter;
		
		recycled = new Stack<View>();
		pendingRemovals = new ArrayList<Integer>();
		
		scratchRect = new Rect();
	}
	
	public abstract void onScrolled(View parent, int newX, int newY, int oldX, int oldY);
	
	protected abstract void applyLayoutParams(RelativeLayout.LayoutParams params, Index index);
	
	protected abstract int getContentWidth();
	protected abstract int getContentHeight();
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width;
		int height;
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		// EXACTLY takes the parent's size. Otherwise the size is content plus padding, capped
		// under AT_MOST, so content 900 with AT_MOST 600 measures 600.
		if (widthMode == MeasureSpec.EXACTLY)
			width = widthSize;
		else {
			width = getContentWidth() + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST)
				width = Math.min(width, widthSize);
		}
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (heightMode == MeasureSpec.EXACTLY)
			height = heightSize;
		else {
			height = getContentHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST)
				height = Math.min(height, heightSize);
		}
						
		setMeasuredDimension(width, height);
	}
	
	// Moves the children lying outside the given rect to the recycle stack.
	protected final void recycleChildrenOutside(Rect outside) {
					
		// Walking from the last child down collects indices in descending order, so each
		// removeViewAt leaves the lower pending indices unshifted.
		for (int i = getChildCount() - 1; i >= 0; --i) {
			getChildAt(i).getHitRect(scratchRect);
			Rect inside = scratchRect;
			
			// A child is kept while it overlaps the rect: one whose right edge equals outside.left
			// stays, but one whose left edge equals outside.right is recycled.
			if (outside.left > inside.right
			  || inside.left >= outside.right
			  || outside.top > inside.bottom
			  || inside.top >= outside.bottom)
				pendingRemovals.add(Integer.valueOf(i));
		}
		
		Rect rect = new Rect();
		for (Integer viewToRemoveIndex : pendingRemovals) {
			getChildAt(viewToRemoveIndex).getHitRect(rect);
			recycled.push(getChildAt(viewToRemoveIndex));
			removeViewAt(viewToRemoveIndex);
		}
		
		pendingRemovals.clear();
	}
	
	// Uses a recycled view if there is one.
	protected final void addItem(Index index) {
		View view = recycled.isEmpty() ? null : recycled.pop();
		
		View newView = adapter.getView(index, view, this);
		// Pushing the popped view back keeps it for reuse when the adapter returns null.
		if (newView == null) {
			if (view != null)
    			recycled.push(view);
		}
		else {
        	// The params come from an earlier add or from inflating against this layout, so
        	// applyLayoutParams can edit them before addView.
        	LayoutParams params = (LayoutParams) newView.getLayoutParams();
			applyLayoutParams(params, index);
			super.addView(newView, params);
        }
	}
	
	public final Adapter getAdapter() {
		return adapter;
	}

}
