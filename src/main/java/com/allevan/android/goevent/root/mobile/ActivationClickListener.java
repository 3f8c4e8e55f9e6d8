/*
 * On a throttled click, shows the user profile views in the right menu, hides the Facebook login
 * block and starts a Facebook login whose session callbacks go to an ErrorCallbackListener.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;

import com.allevan.android.goevent.gcframework.util.ThrottledClickListener;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;

final class ActivationClickListener extends ThrottledClickListener {

    final RightMenuFragment fragment;

    ActivationClickListener(RightMenuFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onSingleClick(View v) {

        // The profile views become visible before the login finishes; if the session then reports
        // a logout, the callback has the fragment refresh its empty state.
        fragment.userImage.setVisibility(View.VISIBLE);
        fragment.userInfoTextsLayout.setVisibility(View.VISIBLE);
        fragment.userImageOverlay.setVisibility(View.VISIBLE);
        fragment.facebookLoginLayout.setVisibility(View.GONE);

        fragment.getActivity();

        FacebookManager fbm = FacebookManager.getInstance();
        // Passing this listener lets the callback reach the fragment through the fragment field.
        fbm.login(fragment.getActivity(), new ErrorCallbackListener(this, fbm));
    }
}
