/*
 * On a throttled click, logs a sponsor event to analytics and opens the sponsor URL, read from
 * text 100516, through an intent built by the a_2 helper.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;

import com.allevan.android.goevent.gcframework.util.ThrottledClickListener;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;

final class SponsorClickListener extends ThrottledClickListener {

    private RightMenuFragment fragment;

    SponsorClickListener(RightMenuFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onSingleClick(View v) {

        TextManager textManager = TextManager.getInstance(fragment.getActivity());
        String sponsorUrl = textManager.getText(100516);

        // The event is recorded before the activity is started.
        Analytics.getInstance(v.getContext()).trackEvent("sponsor_right_menu", "clic", null);

        fragment.startActivity(android.support.v4.content.a_2.getUrlIntent(fragment.getActivity(), sponsorUrl));
    }
}
