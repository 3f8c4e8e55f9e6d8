/*
 * A TextView that does its own truncation: when maxLines is set it measures the text with
 * StaticLayout, cuts it to the allowed lines, drops trailing words until the text plus "..." fits,
 * and shows that. Text and max-line changes only set needsUpdate; the work runs in onDraw, when
 * the view width is known. originalText keeps the full text, and updatingText stops the view's own
 * setText from replacing it. Registered listeners hear when the ellipsized flag flips.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom {@link TextView} that supports ellipsizing when {@link TextView#setMaxLines(int)} is
 * set.
 */
public class EllipsizingTextView extends TextView {
    private final List<ToggleListener> listeners = new ArrayList<ToggleListener>();

    private String originalText;
    /**
     * -1 means no limit; getMaxLines returns this field so onDraw reads the value given to
     * setMaxLines.
     */
    private int maxLines = -1;
    /**
     * Line spacing is mirrored here so buildLayout measures lines the same way the view draws
     * them.
     */
    private float lineSpacingMult = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean ellipsized;
    private boolean needsUpdate;
    /**
     * True only while onDraw calls setText, so onTextChanged does not take the truncated text as
     * the new original.
     */
    private boolean updatingText;

    public EllipsizingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void addEllipsizeListener(final ToggleListener listener) {
        this.listeners.add(listener);
    }

    public final void removeEllipsizeListener(final ToggleListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.needsUpdate = true;
    }

    @Override
    public int getMaxLines() {
        return this.maxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMult = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!this.updatingText) {
            this.originalText = text.toString();
            this.needsUpdate = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.needsUpdate) {
            // Clears any platform ellipsizing through super, since this class's own setEllipsize
            // ignores calls.
            super.setEllipsize(null);
            final int maxLines = getMaxLines();
            String workingText = this.originalText;
            boolean ellipsized = false;
            if (maxLines != -1) {
                Layout layout = buildLayout(workingText);
                if (layout.getLineCount() > maxLines) {
                    // Cuts at the end of the last allowed line; with maxLines 2 the text keeps
                    // characters up to getLineEnd(1), then trims surrounding spaces.
                    workingText = this.originalText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                    // Drops one trailing word per pass until text plus "..." fits; when no space
                    // is left the loop stops, so a single overlong word keeps its cut form.
                    while (buildLayout(workingText + "...").getLineCount() > maxLines) {
                        int lastSpace = workingText.lastIndexOf(' ');
                        if (lastSpace == -1) {
                            break;
                        }
                        workingText = workingText.substring(0, lastSpace);
                    }
                    workingText = workingText + "...";
                    ellipsized = true;
                }
            }
            // setText runs only when the result differs, which avoids another text change on each
            // draw.
            if (!workingText.equals(getText())) {
                this.updatingText = true;
                try {
                    setText(workingText);
                } finally {
                    this.updatingText = false;
                }
            }
            this.needsUpdate = false;
            if (ellipsized != this.ellipsized) {
                this.ellipsized = ellipsized;
                // Listeners are notified only on a flip, over a copy of the list so one may remove
                // itself during the callback.
                for (final ToggleListener listener : new ArrayList<ToggleListener>(this.listeners)) {
                    listener.onToggled(ellipsized);
                }
            }
        }
        super.onDraw(canvas);
    }

    private Layout buildLayout(String workingText) {
        // The layout width is the view width minus horizontal padding, matching the area the text
        // is drawn in.
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMult,
                this.lineSpacingExtra, false);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize is not implemented
    }
}
