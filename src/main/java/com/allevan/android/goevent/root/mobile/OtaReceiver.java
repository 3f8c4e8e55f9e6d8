package com.allevan.android.goevent.root.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OtaReceiver extends BroadcastReceiver {

    private GOMainMobileActivity activity;

    OtaReceiver(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        int type = intent.getIntExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", -1);

        // Only OTA types 0 and 1 rebuild the menus. The order matters: menus are set up first,
        // then refreshDesign, refreshFragments and the whats-on button update follow.
        switch(type) {

            case 0:
            case 1:
                activity.setupMenus();
                GOMainMobileActivity.refreshDesign(activity);
                GOMainMobileActivity.refreshFragments(activity);
                activity.updateWhatsOnButton();
                break;
        }
    }
}
