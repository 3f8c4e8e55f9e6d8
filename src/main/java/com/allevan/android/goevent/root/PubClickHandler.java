/*
 * Click listener that advanceState attaches to the pub image when it first shows a pub from state
 * 0 or 2. A tap opens the pub's link with a view intent and ends the pub display at once, without
 * a fade.
 */
package com.allevan.android.goevent.root;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ads.provider.AdProvider;

final class PubClickHandler implements View.OnClickListener
{
    private int index;
    private AdProvider adapter;
    private SplashController controller;

    PubClickHandler(SplashController splashController, AdProvider pub, int lang)
    {
        controller = splashController;
        adapter = pub;
        index = lang;
    }

    @Override
    public final void onClick(View view)
    {
        // The link is read for the controller's current pub and the language index captured when
        // the listener was made.
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( adapter.getLink( controller.adProvider, index ) ) );

        // Also remove the timeout callback's inclusion in the handler
        controller.handler.removeCallbacks( controller.timeoutTask );

        // Jump state immediately.
        controller.state = 4;

        // Hide the pub view without animation
        controller.hidePubView( false );

        // hidePubView(false) posts no StateRunner, so the controller stays at state 4 until
        // advanceState is called again.
        controller.activity.startActivity( intent );
    }
}
