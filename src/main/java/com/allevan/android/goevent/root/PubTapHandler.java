/*
 * Click listener that advanceState attaches when it re-inflates a missing pub view in state 3. A
 * tap opens the pub's link and ends the pub display immediately, without a fade.
 */
package com.allevan.android.goevent.root;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ads.provider.AdProvider;

final class PubTapHandler implements View.OnClickListener
{
    private int index;
    private AdProvider adapter;
    private SplashController controller;

    PubTapHandler(SplashController splashController, AdProvider pub, int lang)
    {
        controller = splashController;
        adapter = pub;
        index = lang;
    }

    @Override
    public final void onClick(View view)
    {
        // The link is read for the controller's current pub and the stored language index, before
        // any state changes.
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( adapter.getLink( controller.adProvider, index ) ) );

        // Also remove the timeout callback's inclusion in the handler
        controller.handler.removeCallbacks( controller.timeoutTask );

        // Jump state immediately.
        controller.state = 4;

        // Hide the pub view without animation
        controller.hidePubView( false );

        // With no fade, no StateRunner is posted, so state 4 is processed only on the next
        // advanceState call.
        controller.activity.startActivity( intent );
    }
}
