/*
 * Shows a vertical stack of eight text lines that animates two interleaved groups of names: odd
 * slots hold source names and even slots hold compared names. Each show call packs its names into
 * four lines limited by the view width and stores the text in names. It then schedules a
 * NameAnimationRunnable with a random delay for each of its four slots. The packed text and the
 * started flags are saved with the view state, and restoring schedules the animations again for
 * each group that had started.
 */
package com.allevan.android.goevent.modules.recommender;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.linkopingstadsfest.R;

import java.util.LinkedList;
import java.util.List;

public class NamesAnimatedView extends LinearLayout {
    TextView nameViews[];
    String names[] = new String[8];
    /**
     * Kept so that onRestoreInstanceState can restart each group's animation.
     */
    private boolean sourceAnimStarted = false;
    private boolean comparedAnimStarted = false;

    public NamesAnimatedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        nameViews = new TextView[8];

        setOrientation(VERTICAL);

        createNameViews();
    }

    private void createNameViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        TextView textViow;
        // Odd slots use the source layout and the title colour, even slots the compared layout and
        // the text colour. All slots start invisible and share the height through weight 1.
        for (int i = 0; i < 8; i++) {

            if (i % 2 == 1) {
                textViow = (TextView) inflater.inflate(R.layout.music_recommender_source_name, this, false);
                textViow.setTextColor(ColorManager.getInstance(getContext()).getColor("list_cell_title"));

            } else {
                textViow = (TextView) inflater.inflate(R.layout.music_recommender_compared_name, this, false);
                textViow.setTextColor(ColorManager.getInstance(getContext()).getColor("list_cell_text"));
            }

            textViow.setVisibility(INVISIBLE);
            nameViews[i] = textViow;

            ((LayoutParams) textViow.getLayoutParams()).weight = 1;

            addView(textViow);
        }
    }

    public final void showSourceNames(List<String> nameList) {
        animateNames(1, nameList);
        sourceAnimStarted = true;
    }

    public final void showComparedNames(List<String> nameList) {
        animateNames(0, nameList);
        comparedAnimStarted = true;
    }

    /**
     * Index 1 selects the odd slots and 0 the even slots. Names go to the lines in turn: an empty
     * line always takes the next name, even a too-wide one, and a filled line takes it only if
     * width plus spacer plus name stays below the view width. Packing stops after a pass that
     * places nothing; names left over are dropped. Example: with width 300 and spacer 40, a
     * 120-wide name fails a line at 150 (310) and joins a line at 100 (260).
     */
    private void animateNames(int index, final List<String> nameList) {
        if (nameList != null && !nameList.isEmpty()) {
            // Copied so that removing names does not change the caller's list.
            final List<String> names = new LinkedList<String>(nameList);
            final TextPaint paint = nameViews[index].getPaint();
            final float spaceWidth = paint.measureText("          ");
            // Width of the first view; before layout it is 0, so each line keeps a single name.
            final float maxWidth = nameViews[0].getWidth();
            final StringBuilder[] builders = new StringBuilder[4];
            for (int i = 0; i < 4; i++) {
                builders[i] = new StringBuilder();
            }
            String name;
            final float[] widths = new float[4];

            // Fill the four lines with as many names as fit in the view width
            boolean modified;
            do {
                modified = false;
                for (int i = 0; i < 4; i++) {
                    if (!names.isEmpty()) {


                        if (builders[i].length() == 0) {
                            name = names.remove(0).toUpperCase(LanguageManager.getInstance(getContext()).getLocale());

                            builders[i].append(name);
                            widths[i] = paint.measureText(name);
                            modified = true;
                        } else {
                            name = names.get(0).toUpperCase(LanguageManager.getInstance(getContext()).getLocale());

                            if (paint.measureText(name) + widths[i] + spaceWidth < maxWidth) {
                                names.remove(0);

                                builders[i].append("          ").append(name);
                                widths[i] += spaceWidth + paint.measureText(name);
                                modified = true;
                            }
                        }
                    }
                }
            } while(modified);

            for (int i = index; i < 8; i+= 2) {
                this.names[i] = builders[(i - index) / 2].toString();
            }

            scheduleAnimation(index);
        }
    }

    private void scheduleAnimation(int index) {
        long delay;
        for (int i = index; i < 8; i+= 2) {
            // 500 ms plus 200 ms times a random digit from 0 to 9, so between 500 and 2300 ms,
            // which staggers when the lines appear.
            delay = 500L + (Math.round(Math.floor(Math.random() * 10)) * 200L);

            postDelayed(new NameAnimationRunnable(this, i, index), delay);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // super must still be called because View checks that it was; its returned state is
        // replaced by the Bundle.
        super.onSaveInstanceState();

        Bundle bundle = new Bundle();

        bundle.putStringArray("linseText", names);
        bundle.putBoolean("sourceAnimStarted", comparedAnimStarted);
        bundle.putBoolean("comparedAnimStarted", sourceAnimStarted);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The saved state is a Bundle, not a View saved state, so the parent is given EMPTY_STATE
        // instead.
        super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);

        Bundle bundle = (Bundle) state;

        names = bundle.getStringArray("linseText");
        comparedAnimStarted = bundle.getBoolean("sourceAnimStarted");
        sourceAnimStarted = bundle.getBoolean("comparedAnimStarted");

        if (comparedAnimStarted) {
            scheduleAnimation(0);
        }

        if (sourceAnimStarted) {
            scheduleAnimation(1);
        }
    }
}
