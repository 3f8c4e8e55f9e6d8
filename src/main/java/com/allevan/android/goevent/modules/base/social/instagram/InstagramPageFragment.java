/*
 * Shows the configured Instagram page in the shared web fragment. The page URL is read from the
 * app configuration, InstagramWebViewClient decides which clicked links stay in the view, and the
 * stateful view's loading and error texts are filled in when the view is built.
 */
package com.allevan.android.goevent.modules.base.social.instagram;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.web.WebFragment;
import com.allevan.android.linkopingstadsfest.R;

public class InstagramPageFragment extends WebFragment {
    private String pageUrl = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        /*
                * Retain this fragment across configuration changes.
                */
        setRetainInstance(true);

        // Progress, secondary text and subtext come from TextManager by numeric id, with the same
        // values as the Facebook page.
        TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

        StatefulView statefulView = (StatefulView) view.findViewById(R.id.stateful_view);

        statefulView.setProgressText(textManager.getText(110));
        statefulView.setSecondaryText(textManager.getText(112));
        statefulView.setSecondarySubtext(textManager.getText(50702));
        statefulView.setActions("design_general_empty");

        return view;
    }

    @Override
    protected final String getUrl() {
        // Read from ConfigManager on first use and cached. A retained fragment keeps the value
        // across configuration changes, but a null result is looked up again on each call.
        if (pageUrl == null) {
            pageUrl = ConfigManager.getInstance(getActivity().getApplicationContext()).getString("instagram_url");
        }

        return pageUrl;
    }

    @Override
    protected final WebViewClient createWebViewClient() {
        return new InstagramWebViewClient(this);
    }

    @Override
    public final String getMetricsViewName() {
        return "/social/instagram/page";
    }
}
