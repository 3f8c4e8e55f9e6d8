/*
 * Pans and zooms a drawable taken from the first ScrollableImageView attribute, and lays child
 * views over it. onDraw maps an image point (x, y) to (x * scale - scrollX, y * scale - scrollY).
 * setScale and setScroll change those values, and onLayout places each child in one of three modes
 * chosen by its ScrollView$LayoutParams. Touches go to a GestureDetector with
 * ScrollViewGestureListener and restart a 3-second countdown for hideZoomTask on the shared
 * handler. onSizeChanged derives minScale from the view and image sizes, and only the scale is
 * kept across saved instance state.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.ZoomControls;

import com.allevan.android.linkopingstadsfest.R;

/**
 * A ViewGroup drawing a scrollable and zoomable drawable, with its children laid out over it.
 */
public class ScrollView extends ViewGroup {

    /**
     * One Handler shared by all instances. It is bound to the looper of the thread that first
     * initializes this class, and it runs hideZoomTask.
     */
    static final Handler handler = new Handler();
    final Scroller scroller;
    protected ZoomControls zoomControls;
    int viewportHeight;
    int viewportWidth;
    /**
     * Offsets of the view's top-left corner in scaled image pixels, so they change with zoom as
     * well as with panning. setScroll passes them through clampScroll.
     */
    int scrollX;
    int scrollY;
    private Drawable image;
    /**
     * Current scale factor
     */
    float scale = 1.0f;
    /**
     * Minimum scale, it is set depending on the size of the container
     */
    private float minScale = .1f;
    /**
     * Maximum scale
     */
    private float maxScale = 2.0f;
    /**
     * Intrinsic drawable size in unscaled pixels. Both stay 0 when there is no image or it has no
     * intrinsic size, and then onSizeChanged skips deriving minScale.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Posted 3 seconds after inflation and again after each touch.
     */
    private Runnable hideZoomTask = new ScrollbarHideRunnable(this);

    /**
     * Field initializers run after the ViewGroup constructor has set the context, so getContext
     * already works here.
     */
    private GestureDetector gestureDetector = new GestureDetector(this.getContext(), new ScrollViewGestureListener(this));

    public ScrollView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        scroller = new Scroller(context);

        // Adds the go_scroll_view layout as children; onFinishInflate later finds the zoom
        // controls among them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.go_scroll_view, this);

        TypedArray a = context.obtainStyledAttributes(attrs, com.allevan.android.Resources.Styleable.ScrollableImageView);
        Drawable image = a.getDrawable(0);

        // this.image is still null at this point, so the block runs whenever the attribute yields
        // a drawable and is skipped when the attribute is absent.
        if (image != this.image) {
            if (image != null) {
                int w = image.getIntrinsicWidth();
                int h = image.getIntrinsicHeight();
                // An intrinsic size of -1 means the drawable has none. In that case imageWidth and
                // imageHeight stay 0 and no bounds are set.
                if (w != -1 && h != -1) {
                    imageWidth = w;
                    imageHeight = h;
                    image.setBounds(0, 0, imageWidth, imageHeight);
                }
            }

            this.image = image;

            scrollX = 0;
            scrollY = 0;
            scale = 1.0f;

            invalidate();
        }

        a.recycle();

        // ViewGroup skips onDraw by default, and without this call the image would never be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Converts foreign params passed to addView. MarginLayoutParams keeps only width and height,
     * so offsets are 0, gravity is -1 and positionMode is 1.
     */
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ScrollView$LayoutParams(p);
    }

    /**
     * Sets the scale factor for the image.
     */
    public final void setScale(float factor) {
        // The factor is held within [minScale, maxScale], and nothing happens when it equals the
        // current scale, so there is no extra layout.
        if (factor < minScale) {
            factor = minScale;
        }

        if (factor > maxScale) {
            factor = maxScale;
        }

        // The new scroll keeps the image point under the view center fixed. With scale 1, width
        // 400 and scrollX 100, the center shows image x 300. For factor 2 the new scrollX is (100
        // + 200) * 2 - 200 = 400, and setScroll then clamps it.
        if (factor != scale) {
            float scaleDelta = factor / scale;
            scale = factor;
            setScroll((int) ((scrollX + getWidth() / 2f) * scaleDelta - getWidth() / 2f), (int) ((scrollY + getHeight() / 2f) * scaleDelta - getHeight() / 2f));
            requestLayout();
            invalidate();
        }
    }

    public void bringChildToFront(View child) {
        super.bringChildToFront(child);

        // zoomControls.bringToFront calls back into this method with the controls as the child,
        // which ends the recursion here. The controls therefore stay above any child moved to the
        // front.
        if (child != zoomControls) {
            zoomControls.bringToFront();
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        // onTouchEvent and bringChildToFront call zoomControls directly, so this lookup must find
        // zoom_controls before those methods run.
        zoomControls = (ZoomControls) findViewById(R.id.zoom_controls);
        if (zoomControls != null) {
            zoomControls.setOnZoomInClickListener(new ZoomInListener(this));
            zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
            // Starts the first hide countdown 3000 ms after inflation, even if the view is never
            // touched.
            handler.postDelayed(hideZoomTask, 3 * 1000);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (image != null) {
            canvas.save();
            // Translating before scaling makes scrollX and scrollY screen pixels. With scale 2 and
            // scrollX 400, image x 300 lands at 300 * 2 - 400 = 200. save and restore keep this
            // transform away from the children, which are drawn after onDraw.
            canvas.translate(-scrollX, -scrollY);
            canvas.scale(scale, scale);
            image.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Removing the task before posting it restarts the 3-second countdown on every touch
        // event, instead of stacking several pending copies.
        handler.removeCallbacks(hideZoomTask);
        handler.postDelayed(hideZoomTask, 3 * 1000);
        if (zoomControls.getVisibility() != VISIBLE) {
            zoomControls.show();
        }

        // Events the GestureDetector does not consume fall back to the ViewGroup handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size covers the children only: each visible child's unscaled offset plus
        // its measured size, ignoring the image and margins. A child at offsetX 50 with width 100
        // needs 150 before padding. Every child must carry ScrollView$LayoutParams, which
        // checkLayoutParams and generateLayoutParams enforce on addView.
        int count = getChildCount();

        // Find out how big everyone wants to be
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Find rightmost and bottom-most child
        int xNew;
        int yNew;

        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                ScrollView$LayoutParams lp = (ScrollView$LayoutParams) child.getLayoutParams();
                xNew = lp.offsetX + child.getMeasuredWidth();
                yNew = lp.offsetY + child.getMeasuredHeight();

                maxX = Math.max(maxX, xNew);
                maxY = Math.max(maxY, yNew);
            }
        }

        // Add the padding, then check against minimum height and width
        maxX += getPaddingLeft() + getPaddingRight();
        maxY += getPaddingTop() + getPaddingBottom();
        maxY = Math.max(maxY, getSuggestedMinimumHeight());
        maxX = Math.max(maxX, getSuggestedMinimumWidth());

        // resolveSize lets an EXACTLY spec win, and it caps the result at an AT_MOST spec.
        setMeasuredDimension(resolveSize(maxX, widthMeasureSpec), resolveSize(maxY, heightMeasureSpec));
    }

    /**
     * Called when the size of this view has changed.
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // minScale becomes the larger of the two fit ratios, held within [0.01, maxScale], so at
        // minScale the image covers the view in both directions. For a 1080x1920 view over a
        // 2000x1000 image, scaleW 0.54 and scaleH 1.92 give minScale 1.92.
        if (image != null) {
            if (imageHeight > 0 && imageWidth > 0) {
                float scaleW = (float) w / imageWidth;
                float scaleH = (float) h / imageHeight;
                float scale = Math.max(scaleH, scaleW);
                if (scale < .01f) {
                    scale = .01f;
                }
                if (scale > maxScale) {
                    scale = maxScale;
                }
                if (scale != minScale) {
                    minScale = scale;

                    // This uses the old scale against the new size. The setScale calls below can
                    // recompute the scroll again.
                    clampScroll();
                    requestLayout();
                    invalidate();
                }

                // The jump to 10 is clamped to maxScale, and the return to oldscale is clamped to
                // the new minScale, so the scale ends at oldscale raised to minScale. From scale 1
                // with minScale 1.92, the scale goes from 1 to 2 and then from 2 to 1.92, and each
                // step re-centers the scroll. If oldscale already equals maxScale, both calls do
                // nothing.
                float oldscale = this.scale;
                setScale(10f);
                setScale(oldscale);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Mode 3 keeps a child fixed in view pixels, and mode 2 pins it to an image point. In both
        // modes gravity only shifts the child so that its offset point becomes its center, right
        // edge or bottom edge. A gravity of 0 or -1 leaves the offset point as the child's
        // top-left corner.
        int count = getChildCount();

        ScrollView$LayoutParams lp;
        View child;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                lp = (ScrollView$LayoutParams) child.getLayoutParams();
                switch (lp.positionMode) {
                    case 3: {
                        // Fixed position, ignoring scroll and scale
                        lp = (ScrollView$LayoutParams) child.getLayoutParams();
                        float left = lp.offsetX;
                        float top = lp.offsetY;
                        if (lp.gravity > 0) {
                            // Gravity is aligned for left
                            switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                                case Gravity.CENTER_HORIZONTAL:
                                    // With offsetX 100 and width 40, left becomes 80, so the child
                                    // is centered on x 100.
                                    left -= child.getMeasuredWidth() / 2F;
                                    break;
                                case Gravity.RIGHT:
                                    left -= child.getMeasuredWidth();
                                    break;
                                case Gravity.LEFT:
                                default:

                            }

                            // Gravity is aligned for top
                            switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                                case Gravity.CENTER_VERTICAL:
                                    top -= child.getMeasuredHeight() / 2F;
                                    break;
                                case Gravity.BOTTOM:
                                    top -= child.getMeasuredHeight();
                                    break;
                                case Gravity.TOP:
                                default:

                            }
                        }

                        // Adding 0.5 before the int cast rounds non-negative coordinates to the
                        // nearest pixel.
                        child.layout((int) (0.5F + left), (int) (0.5F + top), (int) (left + child.getMeasuredWidth() + 0.5F), (int) (top + child.getMeasuredHeight() + 0.5F));
                    }
                    break;
                    case 2: {
                        // Follows the scroll position and the scale
                        lp = (ScrollView$LayoutParams) child.getLayoutParams();
                        // This uses the same mapping as onDraw, so the child moves with the image:
                        // offsetX 300 at scale 2 with scrollX 400 gives left 200. Only the
                        // position scales, and the child keeps its measured size.
                        float left = -scrollX + (lp.offsetX * this.scale);
                        float top = -scrollY + lp.offsetY * this.scale;
                        if (lp.gravity > 0) {
                            // Gravity is aligned for left
                            switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                                case Gravity.CENTER_HORIZONTAL:
                                    left -= child.getMeasuredWidth() / 2F;
                                    break;
                                case Gravity.RIGHT:
                                    left -= child.getMeasuredWidth();
                                    break;
                                case Gravity.LEFT:
                                default:

                            }

                            // Gravity is aligned for top
                            switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                                case Gravity.CENTER_VERTICAL:
                                    top -= child.getMeasuredHeight() / 2F;
                                    break;
                                case Gravity.BOTTOM:
                                    top -= child.getMeasuredHeight();
                                    break;
                                case Gravity.TOP:
                                default:

                            }
                        }

                        child.layout((int) (0.5F + left), (int) (0.5F + top), (int) (left + child.getMeasuredWidth() + 0.5F), (int) (top + child.getMeasuredHeight() + 0.5F));
                    }
                    break;
                    default: {
                        lp = (ScrollView$LayoutParams) child.getLayoutParams();
                        int actualLeft = getPaddingLeft();
                        int actualTop = getPaddingTop();
                        // width and height here are the right and bottom edges of the content area
                        // in local coordinates, not its size.
                        int width = r - l - getPaddingRight();
                        int height = b - t - getPaddingBottom();
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();

                        // The gravity of -1 from the no-arg params skips this block, leaving the
                        // child at the padding corner with its margins unused.
                        if (lp.gravity > 0) {
                            // Gravity is aligned for left
                            switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                                case Gravity.CENTER_HORIZONTAL:
                                    // With a 400-pixel-wide view, no padding and a 100-pixel
                                    // child, actualLeft is (400 - 0 - 100) / 2 = 150, then shifted
                                    // by leftMargin minus rightMargin.
                                    actualLeft += (width - actualLeft - childWidth) / 2 + lp.leftMargin - lp.rightMargin;
                                    break;
                                case Gravity.RIGHT:
                                    actualLeft = width - childWidth - lp.rightMargin;
                                    break;
                                case Gravity.LEFT:
                                default:
                                    actualLeft += lp.leftMargin;
                            }

                            // Gravity is aligned for top
                            switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                                case Gravity.CENTER_VERTICAL:
                                    actualTop += (height - actualTop - childHeight) / 2 + lp.topMargin - lp.bottomMargin;
                                    break;
                                case Gravity.BOTTOM:
                                    actualTop = height - childHeight - lp.bottomMargin;
                                    break;
                                case Gravity.TOP:
                                default:
                                    actualTop += lp.topMargin;
                            }
                        }

                        child.layout(actualLeft, actualTop, actualLeft + childWidth, actualTop + childHeight);
                    }
                }
            }
        }
    }

    /**
     * dx and dy become the new absolute scrollX and scrollY, and clampScroll bounds them right
     * after.
     */
    protected final void setScroll(int dx, int dy) {
        this.scrollX = dx;
        this.scrollY = dy;

        clampScroll();
    }

    /**
     * Passes each coordinate to constrain with bounds 0 and the current maximum scroll. It runs
     * after every scroll change, and in onSizeChanged after minScale changes.
     */
    private void clampScroll() {
        this.scrollX = android.support.v4.content.a_2.constrain(this.scrollX, 0, this.getMaxScrollX());
        this.scrollY = android.support.v4.content.a_2.constrain(this.scrollY, 0, this.getMaxScrollY());
    }

    final int getMaxScrollX() {
        // This is the scaled image width minus the view width. A 2000-pixel image at scale 1.92 in
        // a 1080-pixel view gives 3840 - 1080 = 2760. The value is negative when the scaled image
        // is narrower than the view.
        int maxX = (int) (this.imageWidth * this.scale) - getWidth();
        return maxX;
    }

    final int getMaxScrollY() {
        int maxY = (int) (this.imageHeight * this.scale) - getHeight();
        return maxY;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ScrollView$LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ScrollView$LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false makes addView convert other params through
        // generateLayoutParams(ViewGroup.LayoutParams), which keeps the casts in onMeasure and
        // onLayout valid.
        return p instanceof ScrollView$LayoutParams;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ScrollView$SavedState ss = new ScrollView$SavedState(superState);

        // Only the scale is saved. The scroll position is not saved, and setScale recomputes it on
        // restore.
        ss.scale = this.scale;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState above.
        ScrollView$SavedState ss = (ScrollView$SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // setScale clamps the saved scale to the current minScale and maxScale, and it does
        // nothing if the scale already matches.
        this.setScale(ss.scale);

    }
}
