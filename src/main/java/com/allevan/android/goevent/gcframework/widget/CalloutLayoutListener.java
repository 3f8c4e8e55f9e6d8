package com.allevan.android.goevent.gcframework.widget;

import android.view.View;

/**
 * Receives the callout view's layout changes and updates its horizontal alignment
 * depending on whether the callout touches the left or the right edge of the screen.
 */
final class CalloutLayoutListener implements View.OnLayoutChangeListener {

    private CalloutView callout;

    CalloutLayoutListener(CalloutView callout) {
        this.callout = callout;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 1 means the left screen edge, 3 the right edge, and 2 neither.
        int calloutLeftPos;
        int[] calloutPosGlobal = new int[2];
        this.callout.calloutContainer.getLocationInWindow(calloutPosGlobal);
        // Translation is subtracted so the untranslated position is tested, with a 15 pixel margin
        // from each screen edge.
        if ((float) (calloutPosGlobal[0] - this.callout.calloutContainer.getTranslationX()) <= 15.0f) {
            calloutLeftPos = 1;
        } else if (calloutPosGlobal[0] + this.callout.calloutContainer.getMeasuredWidth() - this.callout.calloutContainer.getTranslationX() >= (float) (this.callout.screenSize.x - 15)) {
            calloutLeftPos = 3;
        } else {
            calloutLeftPos = 2;
        }

        CalloutView.updateAlignment(this.callout, calloutLeftPos);
    }
}
