/*
 * Builds the what's-on popup, with a footer button that opens the timeline through
 * TimelineClickListener and bottom padding on the content area.
 */
package com.allevan.android.goevent.modules.base.whatson;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.GCPopup;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

public final class WhatsOnPopup extends GCPopup {

    public WhatsOnPopup(Context context) {
        super(context);
        // Footer button that opens the timetable.
        final TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.whatson_popup_button, getFooterContainer(), false);
        button.setText(TextManager.getInstance(context).getText(50201));
        button.setOnClickListener(new TimelineClickListener(this));
        // The button is inflated without attaching, so it appears only once it is added to the
        // footer here.
        addFooterView(button);
        // Padding only the bottom by the popup margin leaves the content flush at the top and
        // sides.
        this.getContentContainer().setPadding(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.popup_margin));
    }

}
