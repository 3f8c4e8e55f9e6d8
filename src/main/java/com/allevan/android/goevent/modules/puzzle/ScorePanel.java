/*
 * Wraps one score panel layout. The constructor finds the title, three labels and three value
 * views, gives the labels their texts from the text manager, and colors labels and values with the
 * list cell text color. The fragment and its listeners write the value and title fields directly.
 * Visibility and animation calls act on the root, so the whole panel shows, hides and fades as
 * one.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

final class ScorePanel {

    /**
     * The panel's layout, which callers also search for its score_section child.
     */
    ViewGroup root;

    TextView movesValue;

    TextView scoreValue;

    TextView timeValue;

    /**
     * A heading that the fragment and its listeners set as the panel changes role.
     */
    TextView title;

    public ScorePanel(final ViewGroup viewGroup) {
        root = viewGroup;

        final TextManager txtManager = TextManager.getInstance(viewGroup.getContext());

        // The layout must contain every id looked up here; findViewById returns null otherwise,
        // and the calls below would throw.
        title = (TextView) root.findViewById(R.id.title);

        TextView wording = (TextView) root.findViewById(R.id.wording_moves);
        wording.setText(txtManager.getText(104000));

        wording = (TextView) root.findViewById(R.id.wording_score);
        wording.setText(txtManager.getText(104001));

        wording = (TextView) root.findViewById(R.id.wording_time);
        wording.setText(txtManager.getText(104002));

        movesValue = (TextView) root.findViewById(R.id.value_moves);
        timeValue = (TextView) root.findViewById(R.id.value_time);
        scoreValue = (TextView) root.findViewById(R.id.value_score);

        ((TextView) root.findViewById(R.id.wording_moves)).setTextColor(ColorManager.getInstance(viewGroup.getContext()).getColor("list_cell_text"));
        ((TextView) root.findViewById(R.id.wording_score)).setTextColor(ColorManager.getInstance(viewGroup.getContext()).getColor("list_cell_text"));
        ((TextView) root.findViewById(R.id.wording_time)).setTextColor(ColorManager.getInstance(viewGroup.getContext()).getColor("list_cell_text"));

        movesValue.setTextColor(ColorManager.getInstance(viewGroup.getContext()).getColor("list_cell_text"));
        timeValue.setTextColor(ColorManager.getInstance(viewGroup.getContext()).getColor("list_cell_text"));
        scoreValue.setTextColor(ColorManager.getInstance(viewGroup.getContext()).getColor("list_cell_text"));
    }

    public final TextView getScoreValue() {
        return this.scoreValue;
    }

    public final TextView getMovesValue() {
        return this.movesValue;
    }

    /**
     * Takes a View visibility constant and applies it to the root.
     */
    public final void setVisibility(int visible) {
        this.root.setVisibility(visible);
    }

    public final void startAnimation(Animation animation) {
        this.root.startAnimation(animation);
    }

    public final void clearAnimation() {
        this.root.clearAnimation();
    }
}
