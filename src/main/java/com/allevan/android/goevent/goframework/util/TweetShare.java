/*
 * Shares a plain-text message to apps whose packages are listed in TwitterAppPackages. The
 * constructor builds a SEND intent and a filtered chooser once. tweet logs two analytics events
 * and then branches on how many matching apps exist: none opens the store page, one is launched
 * directly, several get the chooser. shareTweet counts again with a fresh dialog and shows the
 * chooser through a dialog fragment.
 */
package com.allevan.android.goevent.goframework.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.share.IncludingPackageFilter;
import com.allevan.android.goevent.goframework.share.ShareDialog;
import com.allevan.android.goevent.goframework.share.ShareTarget;

public final class TweetShare {

    private ShareDialog chooser;

    private Intent shareIntent;

    public TweetShare(Context context, String content) {
        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        chooser = new ShareDialog(context, shareIntent);
        chooser.setFilter(new IncludingPackageFilter(TwitterAppPackages.TWITTER_PACKAGES));
    }

    public final void shareTweet(Context context, FragmentManager fragmentManager) {
        ShareDialog dialog = new ShareDialog(context, shareIntent);
        dialog.setFilter(new IncludingPackageFilter(TwitterAppPackages.TWITTER_PACKAGES));

        // Counts with a dialog built at call time, not the one from the constructor.
        if (dialog.getCount() == 0) {
            // No Twitter app available: open its store page
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
                context.startActivity(intent);
            }
            catch (final ActivityNotFoundException e) {
                // Reached when no app can open the store link; the user gets a short toast instead
                // of a crash.
                android.support.v4.content.a_2.showShortToast(context, TextManager.getInstance(context).getText(51602), "DEFAULT_BACKGROUND");
            }


        }
        else {
            // The fragment rebuilds the chooser from the intent in its arguments, so the fragment
            // manager can recreate it.
            IntentDialogFragment.newInstance(shareIntent).show(fragmentManager, "ALERT_TWEET_DIALOG");
        }
    }

    public final void tweet(final Activity activity) {
        Analytics.getInstance(activity).trackSocial("twitter", "tweet", null);

        // Analytics
        Bundle bundle = new Bundle();
        bundle.putString("event_service", "twitter");
        bundle.putString("event_type", Analytics.getShareType("tweet"));
        bundle.putString("event_identifier", null);
        Analytics.getInstance(activity).trackEventWithParams("share", bundle);

        // Uses the constructor's chooser: with exactly one app the intent goes straight to it and
        // the dialog is skipped.
        int count = chooser.getCount();
        if (count == 0) { // No Twitter app available: open its store page
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
                activity.startActivity(intent);
            }
            catch (final ActivityNotFoundException e) {
                android.support.v4.content.a_2.showShortToast(activity, TextManager.getInstance(activity).getText(51602), "DEFAULT_BACKGROUND");
            }
        }
        else if (count == 1) {
            try {
                ShareTarget target = chooser.getFirstTarget();
                // The target's launch strategy turns the shared intent into one aimed at that app.
                activity.startActivity(target.launchStrategy.createLaunchIntent(shareIntent));
            }
            catch (final ActivityNotFoundException e) {
                android.support.v4.content.a_2.showShortToast(activity, TextManager.getInstance(activity).getText(51602), "DEFAULT_BACKGROUND");
            }
        }
        else if (count > 1) {
            chooser.createDialog(activity).show();
        }
    }
}
