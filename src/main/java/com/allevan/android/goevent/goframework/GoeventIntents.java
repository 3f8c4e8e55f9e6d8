/*
 * Turns a schedule item type and id into navigation targets. Both methods put the id and type into
 * a Bundle and let ScheduleRoutes choose the fragment class from the type. createGoeventIntent
 * wraps the result in an Intent through DeepLinkRouter for starting a separate activity.
 * createGoeventBundle returns a FragmentRoute for in-app navigation, or null when the type maps to
 * no fragment class.
 */
package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.os.Bundle;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.FragmentRoute;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;

public final class GoeventIntents {

    /**
     * The root is NO_MATCH, so only the three registered patterns match. In each, * matches
     * exactly one path segment after artists/, events/ or venues/, and each pattern returns its
     * own code.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.allevan.android.linkopingstadsfest.schedule", "artists/*", 1024);
        URI_MATCHER.addURI("com.allevan.android.linkopingstadsfest.schedule", "events/*", 1280);
        URI_MATCHER.addURI("com.allevan.android.linkopingstadsfest.schedule", "venues/*", 1536);
    }

    public static Intent createGoeventIntent(final Context context, final int type, final int id) {
        final Bundle args = new Bundle();
        // The receiving fragment reads its item from these two argument keys, so both helpers must
        // use the same names.
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", id);
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type);

        final Class<? extends BaseGoeventFragment> fragmentClass =
                ScheduleRoutes.getFragmentClass(type);
        // The class from ScheduleRoutes is passed on without a check, unlike createGoeventBundle.
        return DeepLinkRouter.createIntentWithArgs(context, fragmentClass, args);
    }

    public static FragmentRoute createGoeventBundle(final int type, final int id) {
        final Class<? extends BaseGoeventFragment> fragmentClass =
                ScheduleRoutes.getFragmentClass(type);

        FragmentRoute route = null;
        // An unknown type yields a null route rather than an exception, so callers must check for
        // null before navigating.
        if (fragmentClass != null) {
            final Bundle args = new Bundle();
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", id);
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type);

            route = new FragmentRoute(fragmentClass, args);
        }

        return route;
    }

}
