/*
 * Posted by hidePubView after the fade-out, so advanceState resumes from state 4 once the pub has
 * faded.
 */
package com.allevan.android.goevent.root;

final class StateRunner implements Runnable
{
    private SplashController host;

    StateRunner(SplashController splashController)
    {
        host = splashController;
    }

    @Override
    public final void run()
    {
        host.advanceState();
    }
}
