/*
 * Runnable that ends the splash screen. It sets state 2 so advanceState takes the pub-selection
 * branch, then fades out the splash view if one exists. The SplashController constructor creates
 * one of these without posting it.
 */
package com.allevan.android.goevent.root;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.allevan.android.linkopingstadsfest.R;

final class SplashDismissTask implements Runnable
{
    private SplashController host;

    SplashDismissTask(SplashController splashController)
    {
        host = splashController;
    }

    @Override
    public final void run()
    {
        host.state = 2;
        host.advanceState();

        // activity is null until a host assigns it, and advanceState returns at once in that case.
        if(host.activity!=null&&((SplashHost) host.activity).getSplashscreenView()!=null)
        {
            Animation fadeOutAnim = AnimationUtils.loadAnimation(host.activity, R.anim.fade_out);
            ((SplashHost) host.activity).getSplashscreenView().setVisibility(View.GONE);
            ((SplashHost) host.activity).getSplashscreenView().startAnimation(fadeOutAnim);
        }
    }
}
