/*
 * Passes each pinch step's scale factor and focus point to TiledScrollView.access$3000, for the
 * tiled view this listener was built with.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.view.ScaleGestureDetector;

final class TiledScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private TiledScrollView tiledView;

    private TiledScaleListener(final TiledScrollView tiledView) {
        this.tiledView = tiledView;
    }

    TiledScaleListener(final TiledScrollView tiledView, final byte unused) {
        this(tiledView);
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector tScGD) {
        TiledScrollView.access$3000(this.tiledView, tScGD.getScaleFactor(), tScGD.getFocusX(), tScGD.getFocusY());
        // Returning true tells the detector the step was used, so the next factor is measured from
        // this step.
        return true;
    }

}
