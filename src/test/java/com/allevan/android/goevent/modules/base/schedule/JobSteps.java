package com.allevan.android.goevent.modules.base.schedule;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** Steps of a user (and of Android) shared by the schedule and favourites job tests. */
final class JobSteps {

    private JobSteps() {
    }

    /** The app's start: launcher activity after the Application (see {@link NewProcessApplication}). */
    static GOMainMobileActivity start() throws Exception {
        return AppHost.launch().get();
    }

    /** The view of the feature shown in the main activity's content frame. */
    static View screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** The first visible text view under root showing exactly this text (case ignored). */
    static TextView find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().equalsIgnoreCase(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the view showing this text: the first clickable view from it up takes it. */
    static void tap(View root, String text) throws Exception {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.settle(4000);
    }

    /** A tap on the row of the list showing just this text, else on the first row showing it. */
    static void tapRow(AdapterView<?> list, String text) throws Exception {
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                String rowTexts = AppHost.texts(row);
                if (exact ? rowTexts.equals(text + "\n") : rowTexts.contains(text)) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(row, position, list.getAdapter().getItemId(position));
                    AppHost.settle(4000);
                    return;
                }
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + AppHost.texts(list));
    }

    /** The list of the screen (android's id). */
    static AbsListView list(View screen) {
        return (AbsListView) screen.findViewById(android.R.id.list);
    }

    /** The row of the list showing this text. */
    static View row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + AppHost.texts(list));
    }

    /** Day n (1 to 3) of the sample festival: the stand-in server moves its dates so that day 2 is today. */
    static Date festivalDay(int n) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, n - 2);
        return day.getTime();
    }

    /** That day as the app writes it in this style (the app's language). */
    static String day(int n, DateFormatStyle style) {
        return DateUtils.formatWith(RuntimeEnvironment.getApplication(), style, festivalDay(n));
    }

    /** A tap on that day in the date strip of the shows list. */
    static void pickDay(View shows, int n) throws Exception {
        tapRow((AdapterView<?>) shows.findViewById(R.id.dates_listview), "\n" + day(n, DateFormatStyle.d) + "\n");
    }
}
