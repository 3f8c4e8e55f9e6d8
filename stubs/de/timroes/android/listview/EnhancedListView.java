// Stand-in for the EnhancedListView library (not served as a jar): a ListView whose rows can be swiped away sideways
// once a dismiss callback is set; the callback gets the adapter position of the swiped row. No undo popup is shown.
package de.timroes.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class EnhancedListView extends ListView {

    /**
     * What a dismiss callback may return to let the dismiss be undone.
     */
    public abstract static class Undoable {
        public abstract void undo();
    }

    public interface OnDismissCallback {
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    private OnDismissCallback dismissCallback;
    private final int touchSlop;
    private float downX;
    private float downY;
    private View swipedView;
    private int swipedPosition = INVALID_POSITION;
    private boolean swiping;

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDismissCallback(OnDismissCallback callback) {
        // Setting the callback alone turns swiping on here; the library also needs
        // enableSwipeToDismiss().
        dismissCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dismissCallback != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            swipedPosition = pointToPosition((int) downX, (int) downY);
            swipedView = swipedPosition == INVALID_POSITION ? null : getChildAt(swipedPosition - getFirstVisiblePosition());
        } else if (swipedView != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A sideways move is taken from the row's own views.
            final float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissCallback == null || swipedView == null) {
            return super.onTouchEvent(event);
        }
        final float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                swiping = true;
                // The list stops its own handling (scroll, press) of this gesture.
                final MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (swiping) {
                swipedView.setTranslationX(dx);
                swipedView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                final View view = swipedView;
                final int position = swipedPosition - getHeaderViewsCount();
                swiping = false;
                swipedView = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 2) {
                    view.animate().translationX(Math.signum(dx) * getWidth()).alpha(0f).setDuration(200).withEndAction(() -> {
                        // The row view is recycled for other rows: it is put back before the callback changes the list.
                        view.setTranslationX(0f);
                        view.setAlpha(1f);
                        // The returned Undoable is ignored here; the library keeps it for its undo
                        // popup.
                        dismissCallback.onDismiss(this, position);
                    });
                } else {
                    view.animate().translationX(0f).alpha(1f).setDuration(200);
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }
}
