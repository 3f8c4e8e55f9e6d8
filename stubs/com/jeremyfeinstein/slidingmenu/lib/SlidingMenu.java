// Stand-in for the SlidingMenu library's SlidingMenu (not served as a jar): holds the content ("above") over a left
// menu and an optional right (secondary) menu ("behind"). Showing a menu slides the content aside; the listeners fire
// when a menu opens and when the content comes back. All three parts stay in the activity's view tree.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    /** Touch mode: a drag from the edge of the content opens a menu. */
    public static final int TOUCHMODE_MARGIN = 0;

    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private final FrameLayout secondary;
    private final FrameLayout above;
    private int mode = LEFT;
    private int showing = SHOWING_CONTENT;
    private int leftBehindOffset;
    private int rightBehindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private Drawable secondaryShadowDrawable;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean fadeEnabled = true;
    private OnOpenListener onOpenListener;
    private OnOpenListener secondaryOnOpenListener;
    private OnCloseListener onCloseListener;
    private final int edgeMargin;
    private final int touchSlop;
    private float downX;
    private boolean fromLeftEdge;
    private boolean fromRightEdge;
    private boolean closeOnUp;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        secondary = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        secondary.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        edgeMargin = (int) (48 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /** Inflates the content layout over the menus. */
    public void setContent(int layoutResId) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, above, true);
    }

    /** Inflates the left menu layout. */
    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    /** Inflates the right menu layout. */
    public void setSecondaryMenu(int layoutResId) {
        secondary.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondary, true);
    }

    /** The left menu view. */
    public View getMenu() {
        return behind.getChildAt(0);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    public void setSecondaryShadowDrawable(Drawable drawable) {
        secondaryShadowDrawable = drawable;
        invalidate();
    }

    /**
     * Only TOUCHMODE_MARGIN enables edge drags here, and any other value turns them off, whereas
     * the library's FULLSCREEN mode opens a menu from a drag anywhere on the content.
     */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** Whether a menu fades in as it opens. */
    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setSecondaryOnOpenListner(OnOpenListener listener) {
        secondaryOnOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    /** Width of the content left visible beside the open left menu. */
    public void setLeftBehindOffset(int offset) {
        leftBehindOffset = offset;
        ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
        behind.requestLayout();
        slide(false);
    }

    /** Width of the content left visible beside the open right menu. */
    public void setRightBehindOffset(int offset) {
        rightBehindOffset = offset;
        ((LayoutParams) secondary.getLayoutParams()).leftMargin = offset;
        secondary.requestLayout();
        slide(false);
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        // In RIGHT mode this does nothing, and the menu from setMenu stays on the left; in the
        // library, RIGHT places that menu on the right and showMenu opens it.
        if (mode != RIGHT) {
            show(SHOWING_MENU, animate);
        }
    }

    public void showSecondaryMenu() {
        if (mode != LEFT) {
            show(SHOWING_SECONDARY, true);
        }
    }

    public void showContent() {
        show(SHOWING_CONTENT, true);
    }

    public void toggle() {
        if (showing == SHOWING_CONTENT) {
            showMenu();
        } else {
            showContent();
        }
    }

    /** The left menu is open. */
    public boolean isMenuShowing() {
        // True only for the left menu; the library's also answers true while the secondary menu is
        // open.
        return showing == SHOWING_MENU;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == SHOWING_SECONDARY;
    }

    private void show(int what, boolean animate) {
        if (showing == what) {
            return;
        }
        showing = what;
        final View menu = what == SHOWING_MENU ? behind : what == SHOWING_SECONDARY ? secondary : null;
        if (menu != null) {
            (menu == behind ? secondary : behind).setVisibility(INVISIBLE);
            menu.setVisibility(VISIBLE);
            if (fadeEnabled && animate) {
                menu.setAlpha(0f);
                menu.animate().alpha(1f).setDuration(250);
            }
        }
        slide(animate);
        if (what == SHOWING_MENU && onOpenListener != null) {
            onOpenListener.onOpen();
        } else if (what == SHOWING_SECONDARY && secondaryOnOpenListener != null) {
            secondaryOnOpenListener.onOpen();
        } else if (what == SHOWING_CONTENT && onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    /** Moves the content to where the showing part wants it. */
    private void slide(boolean animate) {
        final float x = showing == SHOWING_MENU ? getWidth() - leftBehindOffset
                : showing == SHOWING_SECONDARY ? -(getWidth() - rightBehindOffset) : 0;
        above.animate().cancel();
        if (animate) {
            above.animate().translationX(x).setDuration(250).withEndAction(this::hideClosedMenus);
        } else {
            above.setTranslationX(x);
            hideClosedMenus();
        }
        invalidate();
    }

    private void hideClosedMenus() {
        if (showing != SHOWING_MENU) {
            behind.setVisibility(INVISIBLE);
        }
        if (showing != SHOWING_SECONDARY) {
            secondary.setVisibility(INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        slide(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
            // With a menu open, a tap on the content belongs to the menu holder: it closes the menu.
            closeOnUp = showing != SHOWING_CONTENT && x >= above.getX() && x < above.getX() + above.getWidth();
            fromLeftEdge = touchModeAbove == TOUCHMODE_MARGIN && showing == SHOWING_CONTENT && mode != RIGHT && x < edgeMargin;
            fromRightEdge = touchModeAbove == TOUCHMODE_MARGIN && showing == SHOWING_CONTENT && mode != LEFT
                    && x > getWidth() - edgeMargin;
        }
        return closeOnUp || (fromLeftEdge && x - downX > touchSlop) || (fromRightEdge && downX - x > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            return closeOnUp || fromLeftEdge || fromRightEdge;
        case MotionEvent.ACTION_MOVE:
            // Crossing the touch slop opens the menu at once, while in the library the content
            // follows the finger as it drags.
            if (fromLeftEdge && x - downX > touchSlop) {
                fromLeftEdge = false;
                showMenu();
            } else if (fromRightEdge && downX - x > touchSlop) {
                fromRightEdge = false;
                showSecondaryMenu();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (closeOnUp) {
                closeOnUp = false;
                showContent();
            }
            return true;
        default:
            return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow lies over the menu, along the edge of the slid content.
        final int left = (int) above.getX();
        if (left > 0 && shadowDrawable != null) {
            shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
            shadowDrawable.draw(canvas);
        } else if (left < 0 && secondaryShadowDrawable != null) {
            final int right = left + above.getWidth();
            secondaryShadowDrawable.setBounds(right, 0, right + shadowWidth, getHeight());
            secondaryShadowDrawable.draw(canvas);
        }
    }
}
