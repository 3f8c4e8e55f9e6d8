package com.allevan.android.goevent.goframework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import com.allevan.android.goevent.gcframework.util.PopupManager;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.managers.AlarmScheduler;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.LocationTracker;
import com.allevan.android.goevent.goframework.managers.SyncManager;
import com.allevan.android.goevent.goframework.maps.MapCache;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Helper class that provides the default behavior shared by the goevent activities.
 */
public class ActivityHelper {

    @SuppressWarnings("unused")
    private static final String TAG = ActivityHelper.class.getSimpleName();

    /**
     * the activity to help
     */
    private Activity activity;

    /**
     * ctor
     *
     * @param activity
     *            the activity to help, can be only one.
     */
    public ActivityHelper(final Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity cannot be null");
        }
        this.activity = activity;
    }

    /**
     * perform the background appliance, only when the activity requests fast background drawing
     */
    public final void applyBackground() {
        boolean fast = false;
        if (this.activity instanceof GoeventServiceProvider) {
            fast = ((GoeventServiceProvider) this.activity).onFastBackgroundDrawingRequested();
        }

        // The theme background is applied only when the activity asks for fast background drawing,
        // and activities that are not service providers never ask.
        if (fast) {
            android.support.v4.content.a_2.setBackground(this.activity);
        }

    }

    /**
     * produce a valid result for the options item for the menu in the action bar.
     *
     * @param item
     *            the item selected in the action bar
     * @return true if the item was supported and returned a valid result, false otherwise
     */
    public final boolean handleOptionsItem(final MenuItem item) {
        final boolean ret;
        switch (item.getItemId()) {
            // Home clears the stack up to the root activity; nothing is started when the current
            // activity is already the root.
            case android.R.id.home:
                // this icon should act as "HOME"
                this.activity.getApplication();
                if (!GOMainMobileActivity.class.equals(this.activity.getClass())) {
                    // start up the root activity
                    this.activity.startActivity(new Intent(this.activity, GOMainMobileActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

                ret = true;
                break;
            default:
                ret = false;
        }
        return ret;
    }

    /**
     * does nothing
     */
    public static void noop() {
    }

    /**
     * track the current activity object as if screen tracking happened
     */
    public final void trackScreen() {
        // The activity must implement GoeventServiceProvider, or this cast throws.
        final String metricsViewName = ((GoeventServiceProvider) this.activity).getMetricsViewName();

        // Tracking is skipped for an empty name and for the NO_ANALYTICS name.
        if (!TextUtils.isEmpty(metricsViewName) && !"NO_ANALYTICS".equals(metricsViewName)) {
            // signal the new activity in the analytics package
            final Analytics analytics = Analytics.getInstance(this.activity);
            analytics.trackScreen(metricsViewName);
        }
    }

    /**
     * sync the account when the activity stops
     */
    public final void stopAccount() {
        final AccountManager accountManager = (AccountManager) this.getService("account");
        if (accountManager != null) {
            accountManager.sync();
        }
    }

    /**
     * release the activity reference when it is finishing
     */
    public final void releaseActivity() {
        // After this the helper cannot be used, because the other methods would dereference a null
        // activity.
        if (this.activity.isFinishing()) {
            this.activity = null;
        }
    }

    /**
     * sync services that wish to update data soon after the activity is started
     */
    public final void resumeSync() {
        // Update metadata
        final SyncManager updateManager = (SyncManager) this.getService("update");
        if (updateManager != null) {
            updateManager.sync();
        }

        // Update maps
        final MapCache mapCache = (MapCache) this.getService("map");
        if (mapCache != null) {
            mapCache.requestSyncIfDue();
        }

        // Update location
        if (AppInfo.hasLocationPermission(this.activity)) {
            final LocationTracker locationTracker = (LocationTracker) this.getService("location");
            if (locationTracker != null) {
                locationTracker.refreshLocation();
            }
        }

        // Update user data
        final AccountManager accountManager = (AccountManager) this.getService("account");
        if (accountManager != null) {
            accountManager.syncIfNeeded(false);
        }

        // we activate the session tracking of this application
        final Analytics analytics = Analytics.getInstance(this.activity);
        analytics.startSession();
    }

    /**
     * apply an animation when pausing an activity
     */
    public final void pauseTransition() {
        if (!TextUtils.isEmpty("")) {
            com.vendor.session.SessionTracker.getInstance(this.activity).pause();
        }

        // if the activity that is stopping was started with the modal flags ON, undo changes
        final Intent current = this.activity.getIntent();
        // A modal activity leaves by sliding down; the same extra sets the slide in on start in
        // applyIntentTransition.
        if (current != null
                && current.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
            // activity was requested as modal, push it out to the bottom
            this.activity.overridePendingTransition(R.anim.stay_fixed, R.anim.push_out_to_bottom);
        }
    }

    /**
     * @return true, if the search intent of the activity is open
     */
    public static boolean isSearchEnabled() {
        return true;
    }

    /**
     * apply the transition requested by the extras of the started intent
     * 
     * @param intent
     */
    public final void applyIntentTransition(final Intent intent) {
        // Called after the activity has started, so the transition set here applies to that start.
        if (intent != null) {
            // if the intent has the show as modal extra, apply transition postponed
            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
                this.activity.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed);
            }

            // save the blurred background
            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
                PopupManager.cacheBlurredBackground(this.activity);
            }

        }
    }

    /**
     * apply the transition requested by the extras of the started intent
     * 
     * @param intent
     */
    public final void applyIntentTransitionCopy(final Intent intent) {
        if (intent != null) {
            // if the intent has the show as modal extra, apply transition postponed
            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
                this.activity.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed);
            }

            // save the blurred background
            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
                PopupManager.cacheBlurredBackground(this.activity);
            }

        }
    }

    /**
     * get a valid service by the service name.
     * 
     * @param service
     *            the simple name if the service, currently defined as
     *            <ul>
     *            <li><code>audio</code> =&gt; {@link AudioPlayerManager}</li>
     *            <li><code>alert</code> =&gt; {@link AlarmScheduler}</li>
     *            <li><code>favorite</code> =&gt; {@link FavoritesManager}</li>
     *            <li><code>update</code> =&gt; {@link SyncManager}</li>
     *            <li><code>map</code> =&gt; {@link MapCache}</li>
     *            <li><code>account</code> =&gt; {@link AccountManager}</li>
     *            <li><code>location</code> =&gt; {@link LocationTracker}</li>
     *            </ul>
     *
     * @return the matching service that was requested or <code>null</code> if no service was found.
     */
    public final Object getService(final String service) {
        final Object obj;
        if ("audio".equals(service)) {
            obj = AudioPlayerManager.getInstance();
        } else if ("alert".equals(service)) {
            obj = AlarmScheduler.getInstance(this.activity);
        } else if ("favorite".equals(service)) {
            obj = FavoritesManager.getInstance(this.activity);
        } else if ("update".equals(service)) {
            obj = SyncManager.getInstance(this.activity);
        } else if ("map".equals(service)) {
            obj = MapCache.getInstance(this.activity);
        } else if ("account".equals(service)) {
            obj = AccountManager.getInstance(this.activity);
        } else if ("location".equals(service)) {
            obj = LocationTracker.getInstance(this.activity);
        } else {
            obj = null;
        }
        return obj;
    }
}
