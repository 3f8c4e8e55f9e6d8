/*
 * Shares the quiz on Twitter. It records the share as a social event and as a share event with
 * parameters, both keyed by the fragment's metrics view name. It then hands the posting to the
 * TweetShare helper, along with the activity and the fragment manager.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.util.TweetShare;

final class TwitterShareClickListener implements View.OnClickListener {
    private MusicQuizFragment fragment;
    private TweetShare tweetShare;

    TwitterShareClickListener(MusicQuizFragment fragment, TweetShare tweetShare) {
        this.fragment = fragment;
        this.tweetShare = tweetShare;
    }

    @Override
    public final void onClick(View view) {
        Analytics.getInstance(this.fragment.getActivity()).trackSocial("twitter", "share_game", this.fragment.getMetricsViewName());
        Bundle params = new Bundle();
        params.putString("event_service", "twitter");
        params.putString("event_type", Analytics.getShareType("share_game"));
        params.putString("event_identifier", this.fragment.getMetricsViewName());
        Analytics.getInstance(this.fragment.getActivity()).trackEventWithParams("share", params);
        // Analytics are recorded before sharing starts, so a share the user cancels is still
        // counted.
        this.tweetShare.shareTweet(this.fragment.getActivity(), this.fragment.getFragmentManager());
    }
}
