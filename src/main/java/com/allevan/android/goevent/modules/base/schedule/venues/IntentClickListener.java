/*
 * Click listener that starts one fixed Intent from the clicked view's context; the Intent is
 * stored at construction and reused on every click.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.content.Intent;
import android.view.View;

final class IntentClickListener implements View.OnClickListener {
    private Intent intent;

    private Intent launchIntent;

    IntentClickListener(Intent intent) {
        this.intent = intent;

        this.launchIntent = this.intent;
    }

    @Override
    public final void onClick(View v) {
        v.getContext().startActivity(launchIntent);
    }
}
