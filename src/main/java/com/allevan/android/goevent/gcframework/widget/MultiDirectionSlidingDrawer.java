package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

/**
 * Drawer sliding in from one side of its area (app:drawerDirection, default bottomToTop). The
 * first child is the handle, always visible; the second is the content, shown behind the handle
 * as the drawer opens. A tap on the handle opens or closes the drawer with an animation.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    /**
     * These are the values read from app:drawerDirection.
     */
    public static final int DIRECTION_TOP_TO_BOTTOM = 0;
    public static final int DIRECTION_BOTTOM_TO_TOP = 1;
    public static final int DIRECTION_LEFT_TO_RIGHT = 2;
    public static final int DIRECTION_RIGHT_TO_LEFT = 3;

    /**
     * Message of one animation step, handled by DrawerHandler.
     */
    static final int MSG_ANIMATE = 1000;
    /**
     * Milliseconds between animation steps.
     */
    private static final int FRAME_DURATION = 16;
    /**
     * Speed of the slide, in pixels per second.
     */
    private static final float VELOCITY = 1500f;

    /**
     * True once open() was asked, false once close() was asked.
     */
    boolean expanded;

    private final int direction;
    private final Handler handler = new DrawerHandler(this, (byte) 0);
    private View handle;
    private View content;
    /**
     * How far the handle has moved from its closed place, 0 to the content's length.
     */
    private int offset;
    private int targetOffset;
    private long lastFrameTime;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
        direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_drawerDirection, DIRECTION_BOTTOM_TO_TOP);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Two children are required, handle first and content second. If either is missing,
        // getChildAt returns null and the next line throws.
        handle = getChildAt(0);
        content = getChildAt(1);
        handle.setOnClickListener(new DrawerToggleListener(this, (byte) 0));
        // Hidden content matches the starting offset of 0 (closed).
        content.setVisibility(View.GONE);
    }

    public final void open() {
        expanded = true;
        animateTo(getContentLength());
    }

    public final void close() {
        expanded = false;
        animateTo(0);
    }

    private boolean isVertical() {
        return direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_BOTTOM_TO_TOP;
    }

    private int getContentLength() {
        return isVertical() ? getHeight() - handle.getHeight() : getWidth() - handle.getWidth();
    }

    private void animateTo(int target) {
        targetOffset = target;
        // The content is made visible before the first step, so it shows while sliding in either
        // direction.
        content.setVisibility(View.VISIBLE);
        // Steps measure time from here, so a new slide does not jump by the time since the
        // previous one.
        lastFrameTime = SystemClock.uptimeMillis();
        // A reversal in mid-slide keeps a single chain of steps running from the current offset.
        handler.removeMessages(MSG_ANIMATE);
        handler.sendEmptyMessage(MSG_ANIMATE);
    }

    /**
     * One animation step: moves the handle towards its target and asks for the next step until
     * it is reached.
     */
    static void access$2500(MultiDirectionSlidingDrawer drawer) {
        final long now = SystemClock.uptimeMillis();
        // 16 ms gives 1500 * 16 / 1000 = 24 px. The minimum of 1 keeps the slide moving even when
        // no time has passed.
        final int step = Math.max(1, (int) (VELOCITY * (now - drawer.lastFrameTime) / 1000f));
        drawer.lastFrameTime = now;
        if (drawer.offset < drawer.targetOffset) {
            drawer.offset = Math.min(drawer.targetOffset, drawer.offset + step);
        } else {
            drawer.offset = Math.max(drawer.targetOffset, drawer.offset - step);
        }
        drawer.requestLayout();
        if (drawer.offset != drawer.targetOffset) {
            drawer.handler.sendEmptyMessageDelayed(MSG_ANIMATE, FRAME_DURATION);
        } else if (drawer.offset == 0) {
            // Content is hidden only when fully closed. An open drawer leaves it visible.
            drawer.content.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The drawer takes the full size of its specs whatever their modes. The content gets
        // exactly what the handle leaves.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        if (isVertical()) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - handle.getMeasuredHeight()), MeasureSpec.EXACTLY));
        } else {
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - handle.getMeasuredWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        final int handleWidth = handle.getMeasuredWidth();
        final int handleHeight = handle.getMeasuredHeight();
        // An open drawer keeps its content fully shown when the size changes.
        if (expanded && offset == targetOffset) {
            offset = targetOffset = isVertical() ? height - handleHeight : width - handleWidth;
        }
        // The handle is centred on the cross axis. The switch below sets only its position along
        // the slide.
        int handleLeft = (width - handleWidth) / 2;
        int handleTop = (height - handleHeight) / 2;
        int contentLeft = 0;
        int contentTop = 0;
        switch (direction) {
            case DIRECTION_TOP_TO_BOTTOM:
                handleTop = offset;
                // Content sits just before the handle, so at offset 0 it lies outside the view and
                // it moves in together with the handle.
                contentTop = handleTop - content.getMeasuredHeight();
                break;
            case DIRECTION_LEFT_TO_RIGHT:
                handleLeft = offset;
                contentLeft = handleLeft - content.getMeasuredWidth();
                break;
            case DIRECTION_RIGHT_TO_LEFT:
                handleLeft = width - handleWidth - offset;
                contentLeft = handleLeft + handleWidth;
                break;
            default:
                // Height 800, handle 60: offset 0 puts the handle at 740 with content from 800.
                // Offset 740 puts the handle at 0 with content from 60 to 800.
                handleTop = height - handleHeight - offset;
                contentTop = handleTop + handleHeight;
                break;
        }
        handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
        content.layout(contentLeft, contentTop, contentLeft + content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
    }
}
