/*
 * Scrolls its first child in both directions by moving its own scroll offset, which scrollTo
 * clamps to the range given by getMaxScrollX and getMaxScrollY. Touches go to the children until
 * onInterceptTouchEvent sees movement past the touch slop, or a down that arrives during a fling.
 * From then on, onTouchEvent scrolls by the delta of each move. On release it hands the tracked
 * velocity to the OverScroller, and computeScroll applies the scroller's positions frame by frame.
 * The two touch handlers share dragging, lastX and lastY.
 */
package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Frame holding one child larger than itself, scrolled on both axes by dragging and flinging.
 */
public class TwoDScrollView extends FrameLayout {

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    /**
     * Obtained on the first event onTouchEvent receives, and recycled in endDrag on up or cancel,
     * so each gesture starts with a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private ResetScrollListener listener;

    public TwoDScrollView(Context context) {
        this(context, null);
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The listener is told each time a new touch starts on this view.
     */
    public final void setListener(ResetScrollListener listener) {
        this.listener = listener;
    }

    /**
     * The child may be as large as it wants on both axes.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // The parent specs are ignored: the child is measured unspecified on both axes, so its
        // measured size, which getMaxScrollX and getMaxScrollY read, is its full content size.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // FrameLayout's margin-aware measuring is routed to the same unbounded specs; widthUsed,
        // heightUsed and the child's margins are dropped.
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // A touch during a fling stops it and takes over the scroll at once.
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                if (listener != null) {
                    listener.resetScroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement on either axis past the slop starts a drag. Returning true then takes
                // the gesture away from the child. lastX and lastY are reset here, so the first
                // scroll step starts from this point rather than from the down.
                if (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastX = event.getX();
                    lastY = event.getY();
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

        switch (event.getActionMasked()) {
            // This runs when no child consumed the down, so it repeats the fling stop and listener
            // call that onInterceptTouchEvent makes for the same down.
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) {
                    listener.resetScroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is the reverse of the finger's motion: moving the finger 30 px right
                // gives dx = -30, so the content follows the finger. The cast drops fractions
                // while lastX moves to the exact new X, so sub-pixel remainders are lost at each
                // step.
                final int dx = (int) (lastX - event.getX());
                final int dy = (int) (lastY - event.getY());
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    scrollBy(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at maximumVelocity. fling gets the
                    // negated value because the scroll offset moves opposite to the finger.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    final int velocityX = (int) velocityTracker.getXVelocity();
                    final int velocityY = (int) velocityTracker.getYVelocity();
                    // A fling starts if either axis beats the system minimum, and the slower axis
                    // then flings with its own small value.
                    if (Math.abs(velocityX) > minimumVelocity || Math.abs(velocityY) > minimumVelocity) {
                        fling(-velocityX, -velocityY);
                    }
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
     * The bounds 0 to getMaxScrollX and 0 to getMaxScrollY keep the fling inside the child.
     * postInvalidateOnAnimation leads to computeScroll on the next frame, and computeScroll drives
     * the animation from there.
     */
    public final void fling(int velocityX, int velocityY) {
        scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
        postInvalidateOnAnimation();
    }

    /**
     * Scrolls smoothly to the position (kept within the child).
     */
    public final void smoothScrollTo(int x, int y) {
        scroller.abortAnimation();
        // The target is clamped first so the scroller's distance ends where scrollTo would stop
        // anyway; with a maximum of 500, x = 800 scrolls to 500.
        final int targetX = Math.max(0, Math.min(x, getMaxScrollX()));
        final int targetY = Math.max(0, Math.min(y, getMaxScrollY()));
        scroller.startScroll(getScrollX(), getScrollY(), targetX - getScrollX(), targetY - getScrollY());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Returns true while a fling or smooth scroll is running. Each frame applies the
        // scroller's position and schedules another frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /**
     * Scrolls to the position, kept within the child.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Every scroll path (drag, fling, smoothScrollTo and outside callers) passes through this
        // clamp, so the offset never leaves 0 to the maximum.
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
    }

    private int getMaxScrollX() {
        // The child's width minus the inner width. Example: a child 1500 wide in a view 1000 wide
        // with 20 padding on each side gives 1500 - 960 = 540. The result is never negative, and
        // it is 0 with no child.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getMeasuredWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getMaxScrollY() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getMeasuredHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }
}
