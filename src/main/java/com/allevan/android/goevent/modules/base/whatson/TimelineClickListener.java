/*
 * Handles the popup's timetable button: it opens the timeline screen at the next schedule date
 * after now and records an analytics event whose path contains that date.
 */
package com.allevan.android.goevent.modules.base.whatson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;
import com.allevan.android.goevent.modules.timeline.TimelineActivity;
import com.allevan.android.goevent.modules.timeline.TimelineFragment;

import java.util.Date;
import java.util.Locale;

final class TimelineClickListener
        implements View.OnClickListener {

    /**
     * The popup supplies the context for the schedule lookup, the intent, the activity start and
     * the analytics call.
     */
    private WhatsOnPopup popup;

    TimelineClickListener(WhatsOnPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        final Bundle args = new Bundle();
        // get the next day in timeline
        final Date nextDate = AudioScheduleManager.getInstance(popup.getContext()).getNextDate(new Date());
        // pass it to timeline
        args.putSerializable("com.allevan.android.goevent.DATE", nextDate);
        // DeepLinkRouter builds an intent for TimelineActivity hosting TimelineFragment, carrying
        // the bundle with the date.
        Intent i = DeepLinkRouter.createActivityIntent(popup.getContext(), TimelineActivity.class, TimelineFragment.class, args);
        // The activity is started before the analytics event, so tracking runs only after
        // startActivity returns without throwing.
        popup.getContext().startActivity(i);
        //analytics
        Analytics.getInstance(popup.getContext()).trackEvent("feature_whatson",
                "timetable_clic",
                String.format(Locale.US, "/schedule/timeline/%s", SqliteUtils.formatDate(nextDate)));
    }
}
