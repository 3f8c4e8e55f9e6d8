/*
 * Switches a full-size frame between hidden, two message states and a progress state, showing
 * either the inflated EmptyView or the ProgressLabel. The text, subtext and image name for each
 * message state are kept in fields. Setters push them to the EmptyView at once only while their
 * own state is showing, and setState copies the stored values in when a message state is entered.
 * The state constants are arbitrary ints, and any unknown value is handled as STATE_OFF.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.allevan.android.goevent.goframework.widget.EmptyView;
import com.allevan.android.linkopingstadsfest.R;

/**
 * A class providing the user feedback as to the state of currently-processed data.
 * It can display a progress indicator, an error or an empty message
 */
public class StatefulView extends FrameLayout {
    public static final int STATE_OFF = 666;
    public static final int STATE_PRIMARY = 667;
    public static final int STATE_SECONDARY = 668;
    public static final int STATE_PROGRESS = 669;
    private EmptyView emptyView;
    private ProgressLabel progressLabel;
    private String secondaryAction = null;
    private String primaryAction = null;
    private CharSequence primaryText;
    private CharSequence primarySubtext;
    private CharSequence secondaryText;
    private CharSequence secondarySubtext;
    /**
     * Starts at 0, which matches no constant, so the constructor's setState(STATE_OFF) does not
     * skip its work.
     */
    private int state;

    public StatefulView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // -1 is MATCH_PARENT for both sizes. A parent that adds this view with its own params
        // replaces them.
        this.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        LayoutInflater.from(this.getContext()).inflate(R.layout.go_stateful_view, this);
        this.emptyView = (EmptyView) this.findViewById(R.id.gci_empty_view);
        // Both views come from go_stateful_view, and every state switch uses them.
        this.progressLabel = (ProgressLabel) this.findViewById(R.id.gci_progress_label);

        this.setState(STATE_OFF);
    }

    public StatefulView(Context context) {
        this(context, null);
    }

    /**
     * A value set while another state is showing is kept and applied when setState enters
     * STATE_PRIMARY.
     */
    public final void setPrimaryText(CharSequence text) {
        this.primaryText = text;
        if (STATE_PRIMARY == this.state) {
            this.emptyView.setTitle(text);
        }
    }

    public final void setPrimarySubtext(CharSequence text) {
        this.primarySubtext = text;
        if (STATE_PRIMARY == this.state) {
            this.emptyView.setSubtitle(text);
        }
    }

    /**
     * The string goes to EmptyView.setImageByName, here and again when the state is entered.
     */
    public final void setPrimaryAction(String action) {
        this.primaryAction = action;
        if (STATE_PRIMARY == this.state) {
            this.emptyView.setImageByName(action);
        }

    }

    public final void setSecondaryText(CharSequence text) {
        this.secondaryText = text;
        if (STATE_SECONDARY == this.state) {
            this.emptyView.setTitle(text);
        }

    }

    public final void setSecondarySubtext(CharSequence text) {
        this.secondarySubtext = text;
        if (STATE_SECONDARY == this.state) {
            this.emptyView.setSubtitle(text);
        }
    }

    public final void setSecondaryAction(String action) {
        this.secondaryAction = action;
        if (STATE_SECONDARY == this.state) {
            this.emptyView.setImageByName(action);
        }

    }

    /**
     * Gives the same name to both message states. Each is applied at once only if its state is
     * showing.
     */
    public final void setActions(String secondaryAction) {
        this.setSecondaryAction(secondaryAction);
        this.setPrimaryAction(secondaryAction);
    }

    /**
     * Goes straight to the ProgressLabel whatever the state, so text set early is already in place
     * when STATE_PROGRESS shows.
     */
    public final void setProgressText(CharSequence text) {
        this.progressLabel.setLabelText(text);
    }

    public final void setState(int state) {
        // Calling with the current state does nothing, so stored values are not pushed again. The
        // setters keep the showing state up to date instead.
        if (this.state != state) {
            switch (state) {
                // default shares the STATE_OFF branch, so an unknown value hides everything and
                // records STATE_OFF instead of the value passed.
                default:
                case STATE_OFF:
                    this.setVisibility(View.GONE);
                    this.progressLabel.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.GONE);
                    this.state = STATE_OFF;
                    break;

                case STATE_PRIMARY:
                    this.setVisibility(View.VISIBLE);
                    this.progressLabel.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.emptyView.setTitle(this.primaryText);
                    this.emptyView.setSubtitle(this.primarySubtext);
                    this.emptyView.setImageByName(this.primaryAction);
                    this.state = STATE_PRIMARY;
                    break;

                case STATE_SECONDARY:
                    this.setVisibility(View.VISIBLE);
                    this.progressLabel.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.emptyView.setTitle(this.secondaryText);
                    this.emptyView.setSubtitle(this.secondarySubtext);
                    this.emptyView.setImageByName(this.secondaryAction);
                    this.state = STATE_SECONDARY;
                    break;

                // The EmptyView texts are left as they were, and they are rewritten when a message
                // state is entered again.
                case STATE_PROGRESS:
                    this.setVisibility(View.VISIBLE);
                    this.progressLabel.setVisibility(View.VISIBLE);
                    this.emptyView.setVisibility(View.GONE);
                    this.state = STATE_PROGRESS;
                    break;
            }
        }
    }

    public final EmptyView getEmptyView() {
        return this.emptyView;
    }

    public final ProgressLabel getProgressLabel() {
        return this.progressLabel;
    }
}
