/*
 * Circular countdown indicator drawn behind a text label. It paints a full white disc, then a
 * coloured wedge whose angle follows progress out of a maximum, then a button-coloured disc, all
 * centred in the view. setProgress stores a new value and triggers a redraw. Both values survive
 * configuration changes through the saved-state class. Colours come from ColorManager by key, and
 * sizes come from dimension resources.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

public class CountDownProgressView extends TextView {
    private Paint buttonPaint;
    private RectF buttonRect = new RectF();
    private int buttonSize;
    private int maxProgress;
    private Paint progressPaint;
    private Paint ringPaint;
    private RectF ringRect = new RectF();
    private int progress;
    private int size;

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public CountDownProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        // The maximum defaults to 30 and changes only on state restore, and it must stay nonzero
        // because onDraw divides by it.
        this.maxProgress = 30;
        this.progress = 0;
        Resources resources = this.getResources();
        this.buttonSize = resources.getDimensionPixelSize(R.dimen.quizaudio_countown_size_button);
        this.size = resources.getDimensionPixelSize(R.dimen.quizaudio_countown_size);
        this.buttonPaint = new Paint();
        this.buttonPaint.setColor(ColorManager.getInstance(this.getContext()).getColor("button_background"));
        this.buttonPaint.setAntiAlias(true);
        this.progressPaint = new Paint();
        this.progressPaint.setColor(ColorManager.getInstance(this.getContext()).getColor("audioquiz_progress_bar"));
        this.progressPaint.setAntiAlias(true);
        this.ringPaint = new Paint();
        this.ringPaint.setColor(ColorManager.getInstance(this.getContext()).getColor("white"));
        this.ringPaint.setAntiAlias(true);
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.buttonRect.set(0.0F, 0.0F, (float)this.buttonSize, (float)this.buttonSize);
        RectF rect = this.buttonRect;
        // Centring uses integer division, so when the leftover width is odd the extra pixel ends
        // up on the right or bottom.
        rect.offset((float)((this.getWidth() - this.buttonSize) / 2), (float)((this.getHeight() - this.buttonSize) / 2));
        this.ringRect.set(0.0F, 0.0F, (float)this.size, (float)this.size);
        rect = this.ringRect;
        rect.offset((float)((this.getWidth() - this.size) / 2), (float)((this.getHeight() - this.size) / 2));
        canvas.drawArc(this.ringRect, 0.0F, 360.0F, true, this.ringPaint);
        // The wedge starts at twelve o'clock (-90 degrees) and sweeps clockwise. Integer math
        // turns progress 10 of 30 into 10*360/30 = 120 degrees, and any fraction is truncated.
        canvas.drawArc(this.ringRect, -90.0F, (float)(this.progress * 360 / this.maxProgress), true, this.progressPaint);
        // The button disc is drawn after the wedge, so it covers the wedge wherever the two
        // overlap.
        canvas.drawArc(this.buttonRect, 0.0F, 360.0F, true, this.buttonPaint);
        // Calling the superclass last paints the text over all the discs.
        super.onDraw(canvas);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // When saving is disabled, only the plain superclass state is returned and progress is not
        // kept.
        if(this.isSaveEnabled()) {
            CountDownProgressView$SavedState state = new CountDownProgressView$SavedState(superState);
            state.maxProgress = this.maxProgress;
            state.progress = this.progress;
            superState = state;
        }

        return superState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        if(!(parcelable instanceof CountDownProgressView$SavedState)) {
            super.onRestoreInstanceState(parcelable);
        } else {
            CountDownProgressView$SavedState state = (CountDownProgressView$SavedState)parcelable;
            // The superclass gets back only its own nested state, unwrapped from ours.
            super.onRestoreInstanceState(state.getSuperState());
            this.maxProgress = state.maxProgress;
            this.progress = state.progress;
        }
    }
}
