/*
 * Opens a named feature from the main activity, trying an in-activity fragment route first and an
 * activity intent second. A resolved route is shown in place, and the sliding menu and visible
 * popups are closed. A resolved intent is started, and it is started for a result when it carries
 * a request-code extra. Any exception thrown while resolving or launching is logged and swallowed.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Intent;
import android.util.Log;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.FragmentRoute;

public final class FeatureLauncher
{
    private GOMainMobileActivity activity;

    FeatureLauncher(GOMainMobileActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The intent lookup runs only when no route is found, so a feature that has both opens as a
     * fragment.
     */
    public final void openFeature(String feature)
    {

        try
        {
            FragmentRoute route = DeepLinkRouter.resolveRoute(activity.getApplicationContext(), feature);

            if (route == null)
            {
                Intent intent = DeepLinkRouter.resolveIntent(activity, feature);

                if (intent == null)
                {
                    Log.e(GOMainMobileActivity.TAG, "Unknown feature: " + feature);
                }
                else
                {
                    // The request code comes from the intent's own extras; hasExtra guards the
                    // read, so the 0 default is not reached here.
                    if (intent.hasExtra("com.allevan.android.goevent.extra.REQUEST_CODE"))
                    {
                        activity.startActivityForResult(intent, intent.getIntExtra("com.allevan.android.goevent.extra.REQUEST_CODE", 0));
                    }
                    else
                    {
                        activity.startActivity(intent);
                    }
                }
            }
            else
            {
                // A route already on screen only toggles the sliding menu; the content is not switched.
                if (GOMainMobileActivity.isShowingFeature(activity, route))
                {
                    activity.getSlidingMenu().toggle();
                }
                else
                {
                    GOMainMobileActivity.showFeature(activity, route);

                    if (activity.getSlidingMenu().isMenuShowing())
                    {
                        activity.getSlidingMenu().toggle();
                    }

                    activity.popupManager.hideVisiblePopups();
                }
            }
        }
        catch (Exception e)
        {
            Log.e(GOMainMobileActivity.TAG, "Error loading feature fragment", e);
        }
    }
}
