/*
 * Shares the player's quiz score to Facebook. It first records the share with Analytics twice,
 * once as a social event and once as a share event with parameters. It then builds a message from
 * localized texts and opens the Facebook share screen with the app's share URL.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.goframework.facebook.FacebookShareFragment;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.AppInfo;

import java.util.Locale;

final class FacebookShareClickListener implements View.OnClickListener {
    private MusicQuizFragment fragment;
    private int score;
    private TextManager textManager;

    FacebookShareClickListener(MusicQuizFragment fragment, TextManager textManager, int score) {
        this.fragment = fragment;
        this.textManager = textManager;
        this.score = score;
    }

    @Override
    public final void onClick(View view) {
        Analytics.getInstance(this.fragment.getActivity()).trackSocial("facebook", "share_game", this.fragment.getMetricsViewName());
        Bundle params = new Bundle();
        params.putString("event_service", "facebook");
        params.putString("event_type", Analytics.getShareType("share_game"));
        params.putString("event_identifier", this.fragment.getMetricsViewName());
        Analytics.getInstance(this.fragment.getActivity()).trackEventWithParams("share", params);
        Context applicationContext = this.fragment.getActivity().getApplicationContext();
        // Texts are fetched by numeric key, and the title and the app title both come from the
        // same key.
        String title = this.textManager.getText(1);
        String messageFormat = this.textManager.getText(104206);
        String shareText = this.textManager.getText(103303);
        String appTitle = this.textManager.getText(1);
        // The arguments go in as the score as an integer, then the share text, then the app title.
        // The format text must fit that order with an integer conversion for the score, or
        // String.format throws an IllegalFormatException.
        String message = String.format(Locale.US, messageFormat, new Object[]{Integer.valueOf(this.score), shareText, appTitle});
        this.fragment.getActivity().getApplicationContext();
        Intent intent = FacebookShareFragment.createIntent(applicationContext, title, (String)null, message, AppInfo.getShareUrl(), (String)null);
        this.fragment.getActivity().startActivity(intent);
    }
}
