package com.allevan.android.goevent.modules.base.whatson;

import android.content.Context;

import com.allevan.android.goevent.gcframework.widget.GCPopup;
import com.allevan.android.linkopingstadsfest.R;

public final class WhatsOnPopup extends GCPopup {

    public WhatsOnPopup(Context context) {
        super(context);
        // The listener's handle to the popup is kept only inside the listener; no reference to it
        // is stored here.
        new TimelineClickListener(this);
        // Bottom padding of popup_margin below the content area.
        this.getContentContainer().setPadding(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.popup_margin));
    }

}
