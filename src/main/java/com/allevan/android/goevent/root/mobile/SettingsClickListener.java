/*
 * On a throttled click, opens the settings list activity from the right menu fragment.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Intent;
import android.view.View;

import com.allevan.android.goevent.gcframework.util.ThrottledClickListener;
import com.allevan.android.goevent.modules.base.settings.SettingsListActivity;

final class SettingsClickListener extends ThrottledClickListener {

    private RightMenuFragment fragment;

    SettingsClickListener(RightMenuFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onSingleClick(View v) {

        Intent intent = new Intent(fragment.getActivity(), SettingsListActivity.class);
        // The present-as-modal extra is set to true for the opened activity to read.
        intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);

        fragment.startActivity(intent);
    }
}
