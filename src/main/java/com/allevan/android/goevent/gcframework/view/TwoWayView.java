/*
 * Keeps one child for every adapter item at once and stacks the children end to end along one
 * axis: vertical until initLayout switches to horizontal. fillChildren matches the children to the
 * adapter on setAdapter and on every data event. onMeasure sums the item lengths, and onLayout
 * places the items and applies any pending selection scroll. Touch handling drags and flings along
 * the active axis only. A release without a drag becomes an item click on the child under the
 * finger.
 */
package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * List of adapter views laid out one after the other, in a column or (after initLayout) in a row,
 * scrolled by dragging and flinging along that axis; a tap on an item reports an item click.
 */
public class TwoWayView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Both data events rebuild the children in the same way, so an invalidated adapter is bound
     * again rather than emptied.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };
    private boolean horizontal;
    /**
     * selectionPending holds a setSelection request until the next layout, when the children have
     * positions to centre on.
     */
    private int selectedPosition = INVALID_POSITION;
    private boolean selectionPending;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private VelocityTracker velocityTracker;
    /**
     * downPosition and lastPosition hold coordinates on the active axis only. downPosition stays
     * fixed from the down and is used to measure the slop; lastPosition advances at each scroll
     * step.
     */
    private float downPosition;
    private float lastPosition;
    private boolean dragging;

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Lays the items out in a row, scrolled horizontally.
     */
    public final void initLayout() {
        // Children added before the switch keep their layout params; only views added later get
        // the row defaults from generateDefaultLayoutParams.
        horizontal = true;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its data changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // All children are removed first, so the new adapter's getView is never handed a view from
        // the old adapter to convert.
        removeAllViewsInLayout();
        fillChildren();
    }

    /**
     * One child per adapter item, bound again (reusing the item's current view) on each call.
     */
    private void fillChildren() {
        final int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Child i is passed as the convert view for item i. If getView returns that same view
            // it stays in place; otherwise the new view replaces it at the same index.
            final View old = i < getChildCount() ? getChildAt(i) : null;
            final View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    // Removing at index i and then adding at index i keeps the child order matched
                    // to adapter positions.
                    removeViewInLayout(old);
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                // Layout requests are suppressed here, and the single requestLayout after the loop
                // covers all changes.
                addViewInLayout(view, i, params, true);
            }
        }
        // Removes the extra children left by a smaller data set, always at index count; with 5
        // children and a count of 3, indices 3 and 4 go.
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(count));
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // A child index equals the adapter position, because fillChildren keeps one child per
        // item, in order.
        return selectedPosition >= 0 && selectedPosition < getChildCount() ? getChildAt(selectedPosition) : null;
    }

    /**
     * Marks the position as selected and scrolls so its item is centred (as far as the list
     * allows).
     */
    @Override
    public void setSelection(int position) {
        // The position is not checked against the item count. An out-of-range position keeps the
        // request pending and leaves the scroll unchanged until a layout finds that child.
        selectedPosition = position;
        selectionPending = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int crossSize = 0;
        int length = 0;
        // Every child is measured, not only those on screen. Each child is unbounded along the
        // list axis and bounded across it by the inner size.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final ViewGroup.LayoutParams params = child.getLayoutParams();
            if (horizontal) {
                child.measure(childSpec(params.width, 0, MeasureSpec.UNSPECIFIED),
                        childSpec(params.height, heightSize - getPaddingTop() - getPaddingBottom(), heightMode));
                crossSize = Math.max(crossSize, child.getMeasuredHeight());
                length += child.getMeasuredWidth();
            } else {
                child.measure(childSpec(params.width, widthSize - getPaddingLeft() - getPaddingRight(), widthMode),
                        childSpec(params.height, 0, MeasureSpec.UNSPECIFIED));
                crossSize = Math.max(crossSize, child.getMeasuredWidth());
                length += child.getMeasuredHeight();
            }
        }
        final int width = horizontal ? length : crossSize;
        final int height = horizontal ? crossSize : length;
        // resolveSize lets an exact or at-most parent spec override the summed length. For
        // example, three 200-px rows in an exact 400-px height measure 400, and the extra 200
        // becomes scroll range.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private static int childSpec(int dimension, int available, int mode) {
        // Fixed sizes are measured exactly. MATCH_PARENT gets exactly the available inner size and
        // WRAP_CONTENT gets at most that size, so with 300 available these give EXACTLY 300 and
        // AT_MOST 300. Under an unspecified parent both get an unspecified spec.
        if (dimension >= 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, available),
                dimension == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children sit edge to edge from the leading padding, with no gaps, and each is aligned to
        // the leading padding on the cross axis.
        int position = horizontal ? getPaddingLeft() : getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (horizontal) {
                child.layout(position, getPaddingTop(), position + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                position += child.getMeasuredWidth();
            } else {
                child.layout(getPaddingLeft(), position, getPaddingLeft() + child.getMeasuredWidth(), position + child.getMeasuredHeight());
                position += child.getMeasuredHeight();
            }
        }
        if (selectionPending && getSelectedView() != null) {
            selectionPending = false;
            final View selected = getSelectedView();
            if (horizontal) {
                // Centring example: an item at left 600 and 200 wide, in a view 400 wide, gives
                // 600 + 100 - 200 = 500, which scrollTo then clamps.
                scrollTo(selected.getLeft() + selected.getWidth() / 2 - getWidth() / 2, 0);
            } else {
                scrollTo(0, selected.getTop() + selected.getHeight() / 2 - getHeight() / 2);
            }
        } else {
            // Re-applying the current offset clamps it to the new range after items shrink or are
            // removed.
            scrollTo(getScrollX(), getScrollY());
        }
    }

    /**
     * Scrolls along the list's axis, kept within the items.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (horizontal) {
            // The other axis is pinned at 0, so no scroll path can move across the list.
            super.scrollTo(Math.max(0, Math.min(x, getMaxScroll())), 0);
        } else {
            super.scrollTo(0, Math.max(0, Math.min(y, getMaxScroll())));
        }
    }

    private int getMaxScroll() {
        if (getChildCount() == 0) {
            return 0;
        }
        final View last = getChildAt(getChildCount() - 1);
        // The last child's far edge plus the trailing padding, minus the view's size; a last
        // bottom of 1200 with 10 padding and a height of 800 gives 410.
        return horizontal ? Math.max(0, last.getRight() + getPaddingRight() - getWidth())
                : Math.max(0, last.getBottom() + getPaddingBottom() - getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final float position = horizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = position;
                lastPosition = position;
                // A down during a fling stops the fling and is intercepted at once, so the touch
                // continues the scroll instead of reaching an item.
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the down point; once it passes the slop, the gesture is taken from
                // the children.
                if (Math.abs(position - downPosition) > touchSlop) {
                    dragging = true;
                    lastPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final float position = horizontal ? event.getX() : event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downPosition = position;
                lastPosition = position;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, every move scrolls by the distance from lastPosition, including
                // moves that arrive after interception.
                if (dragging || Math.abs(position - downPosition) > touchSlop) {
                    dragging = true;
                    final int delta = (int) (lastPosition - position);
                    scrollBy(horizontal ? delta : 0, horizontal ? 0 : delta);
                    lastPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    final int velocity = (int) (horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity());
                    if (Math.abs(velocity) > minimumVelocity) {
                        if (horizontal) {
                            // The fling is limited to 0 to getMaxScroll on the active axis, with
                            // the other axis held at 0.
                            scroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScroll(), 0, 0);
                        } else {
                            scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScroll());
                        }
                        postInvalidateOnAnimation();
                    }
                } else {
                    // Event coordinates are relative to the view, so adding the scroll offset
                    // turns them into the content coordinates the child bounds use. For example, a
                    // tap at y 100 with scrollY 450 hits the child spanning 500 to 700.
                    performClickAt(event.getX() + getScrollX(), event.getY() + getScrollY());
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Reports an item click for the item under the point (in content coordinates).
     */
    private void performClickAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        // Same frame loop as in TwoDScrollView; scrollTo drops the inactive axis of the scroller's
        // position.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // The defaults fill the cross axis and wrap along the list axis, matching the current
        // orientation at the time a view is added.
        return horizontal ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // Only the width and height carry over; any other fields of the given params, such as
        // margins, are dropped.
        return new LayoutParams(params.width, params.height);
    }

    /**
     * Size of an item view in the list.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
