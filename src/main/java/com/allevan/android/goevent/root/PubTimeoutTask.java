/*
 * Posted by advanceState for the pub's display duration; it ends the pub with a fade if nobody
 * taps it.
 */
package com.allevan.android.goevent.root;

final class PubTimeoutTask implements Runnable
{
    private SplashController host;

    PubTimeoutTask(SplashController splashController)
    {
        host = splashController;
    }

    @Override
    public final void run()
    {
        host.state = 4;
        host.hidePubView(true);
    }
}
