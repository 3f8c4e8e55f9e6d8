/*
 * Shows only an empty-state message. The layout is built in code: a full-screen FrameLayout
 * coloured with the theme's "view_background", holding a full-screen StatefulView that gets its
 * text from TextManager and the shared "design_general_empty" actions. The analytics screen name
 * comes from the METRIC_VIEW argument. Without arguments it falls back to the sentinel that
 * trackMetricsView ignores.
 */
package com.allevan.android.goevent.goframework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;

public class EmptyStateFragment extends BaseGoeventFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
    final Bundle savedInstanceState) {
        // The root is created without inflation, so no layout resource is needed for this screen.
        final FrameLayout view = new FrameLayout(getActivity().getApplicationContext());

        view.setLayoutParams(
        new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(ColorManager.getInstance(getActivity()).getColor("view_background"));

        final StatefulView statefulView = new StatefulView(getActivity());
        statefulView.setLayoutParams(
        new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
        final TextManager textManager = TextManager.getInstance(statefulView.getContext());
        statefulView.setPrimaryText(textManager.getText(50700));
        statefulView.setActions("design_general_empty");
        statefulView.setState(667);
        view.addView(statefulView);
        return view;
    }

    @Override
    public final String getMetricsViewName() {
        // If arguments exist but lack the key, getString yields null, which trackMetricsView also
        // skips because TextUtils.isEmpty treats null as empty.
        return this.getArguments() == null ? "NO_ANALYTICS" :
            this.getArguments().getString("com.allevan.android.goevent.extra.METRIC_VIEW");
    }

}
