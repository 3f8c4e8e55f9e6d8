/*
 * Entry points for tabbed screens: createTabs packs names and fragment classes into the arguments
 * of a route to the first tab, and createSegmentView turns such arguments into a tab bar wired to
 * TabSegmentListener. isTabEnabled tells a fragment whether its arguments came this way.
 */
package com.allevan.android.goevent.goframework.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.allevan.android.goevent.deeplink.FragmentRoute;
import com.allevan.android.goevent.gcframework.widget.TabBarView;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.GoeventServiceProvider;

public class TabUtils {

    private static final String TAG = TabUtils.class.getSimpleName();

    public static final FragmentRoute createTabs(final String[] names, final Class<?>[] classNames) {
        // Only names and classes are compared; an empty pair passes this check and then fails at
        // classNames[0] with ArrayIndexOutOfBoundsException.
        if (names.length != classNames.length) {
            throw new IllegalArgumentException("names, classNames and Bundles are not the same length");
        }

        FragmentRoute route = new FragmentRoute((Class<? extends BaseGoeventFragment>) classNames[0]);
        Bundle b = new Bundle();
        b.putBoolean("com.allevan.android.goevent.activity.fragment.TAB_ENABLED", true);
        b.putInt("com.allevan.android.goevent.activity.fragment.CURRENT_ID", 0);
        b.putStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES", names);
        b.putSerializable("com.allevan.android.goevent.goframework.util.TAB_CLASSES", classNames);
        // Per-tab bundles are null, so switching tabs merges no extra arguments.
        b.putParcelableArray("com.allevan.android.goevent.goframework.util.TAB_BUNDLES", null);
        route.arguments = b;

        return route;
    }

    public static boolean isTabEnabled(Bundle args) {
        // Null args and a missing flag both read as false.
        return args != null && args.getBoolean("com.allevan.android.goevent.activity.fragment.TAB_ENABLED");
    }

    public static TabBarView createSegmentView(Activity activity, Bundle bundle) {
        TabBarView tabBarView = null;

        // Returns null here instead of throwing, so callers must check the result.
        if (activity == null || !(activity instanceof GoeventServiceProvider)) {
            Log.e(TAG, "You are not allowed to create a Segment view from an Activity that does not implement GOBaseActivity");
        }
        else {
            final int currentId = bundle.getInt("com.allevan.android.goevent.activity.fragment.CURRENT_ID", 0);
            TabSegmentListener segmentListener =
                    new TabSegmentListener(bundle, currentId, activity);
            tabBarView = new TabBarView(activity, segmentListener);
        }

        return tabBarView;
    }

}
