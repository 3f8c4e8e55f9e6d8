/*
 * On a throttled click, opens the music recommender: the results screen when a saved preference
 * says results exist, and the welcome screen otherwise.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ThrottledClickListener;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.recommender.RecommenderResultsFragment;
import com.allevan.android.goevent.modules.recommender.RecommenderWelcomeFragment;

final class RecommenderClickListener extends ThrottledClickListener {

    private RightMenuFragment fragment;

    RecommenderClickListener(RightMenuFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onSingleClick(View v) {

        SharedPreferences prefs = fragment.getActivity().getSharedPreferences("goevent", Context.MODE_PRIVATE);
        // Reads the private "goevent" preferences; a missing key counts as no results, so a user
        // who has none yet reaches the welcome screen.
        boolean hasResult = prefs.getBoolean(PreferenceKeys.getMusicRecommenderResultsKey(), false);

        // DeepLinkRouter builds the intent from the target fragment class, and the fragment then
        // starts it as an activity.
        Intent intent = hasResult ? DeepLinkRouter.createIntent(fragment.getActivity(), RecommenderResultsFragment.class) : DeepLinkRouter.createIntent(fragment.getActivity(), RecommenderWelcomeFragment.class);

        fragment.startActivity(intent);
    }
}
