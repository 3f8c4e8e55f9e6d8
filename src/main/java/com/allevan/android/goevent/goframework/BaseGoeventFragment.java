/*
 * Base for the app's fragments that resolves named services through the hosting activity, which
 * must implement GoeventServiceProvider. On every resume it asks the update, map, location and
 * account services to refresh, skipping any service the activity returns null for. On stop it
 * syncs the account again. Screen views reach analytics either on start, once the fragment is
 * initialized, or from setInitialized when initialization finishes later. openFragment starts a
 * new activity through DeepLinkRouter when the fragment is shown as a modal, and otherwise pushes
 * onto the GOMainMobileActivity stack.
 */
package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.GCBaseFragment;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.LocationTracker;
import com.allevan.android.goevent.goframework.managers.SyncManager;
import com.allevan.android.goevent.goframework.maps.MapCache;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.goframework.util.TabUtils;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.vendor.tracking.SessionTracker;

public abstract class BaseGoeventFragment extends GCBaseFragment implements GoeventLifecycle {

	static {
		BaseGoeventFragment.class.getSimpleName();
	}

	public Object getGoeventService(final String name) {
		// A host that does not implement GoeventServiceProvider throws ClassCastException here. A
		// detached fragment has a null activity, which makes the next call throw
		// NullPointerException.
		final GoeventServiceProvider activity = (GoeventServiceProvider) getActivity();
		return activity.getGoeventService(name);
	}

	protected View inflateView(final LayoutInflater inflater, final int resId, final ViewGroup container) {
		// Passing false returns the view unattached, so that onCreateView can return it and the
		// container can add it.
		final View view = inflater.inflate(resId, container, false);

        // Only fragments whose arguments turn tabs on get the segment view attached on top of the
        // inflated layout.
        if(TabUtils.isTabEnabled(this.getArguments())) {
            TabUtils.createSegmentView(getActivity(), getArguments()).attachTo(view);
        }
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		final SyncManager updateManager = (SyncManager)getGoeventService("update");
		if (updateManager != null) {
			updateManager.sync();
		}

		MapCache mapCache = (MapCache)getGoeventService("map");
		if (mapCache != null) {
		    mapCache.requestSyncIfDue();
		}

		// The location refresh is skipped entirely without permission, so no location request is
		// made that would fail.
		if (AppInfo.hasLocationPermission(getActivity())) {
			final LocationTracker locationService =
					(LocationTracker) getGoeventService("location");
			if (locationService != null) {
				locationService.refreshLocation();
			}
		}

		final AccountManager accountManager =
		(AccountManager) getGoeventService("account");
		// Unlike onStop's unconditional sync(), resume uses syncIfNeeded and also requires a live
		// activity.
		if (accountManager != null && getActivity() != null) {
			accountManager.syncIfNeeded(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// An uninitialized fragment skips tracking here; setInitialized reports the view once
		// initialization completes.
		if (this.isInitialized()) {
			this.trackMetricsView(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		final String frag = "";
		if (!TextUtils.isEmpty(frag) && this.getActivity() != null) {
			SessionTracker.getInstance(getActivity()).stopSession();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		final AccountManager accountManager = (AccountManager)getGoeventService("account");
		if (accountManager != null) {
			accountManager.sync();
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);

	    // Subclasses that draw their own background override shouldSetBackground to return false.
	    if (this.shouldSetBackground()) {
	        a_2.setBackground(this);
	    }
	}

	/**
	 * Should the fragment call
	 * {@link a_2#setBackground(BaseGoeventFragment)}
	 * on this fragment.
	 *
	 * @return True if the fragment should draw the background.
	 *
	 * @see View#setBackground(android.graphics.drawable.Drawable)
	 */
	public boolean shouldSetBackground() {
	    return true;
	}

	@Override
	public void setInitialized() {
		super.setInitialized();

		// setInitialized can run when the fragment is not attached, so tracking is skipped without
		// an activity.
		if (getActivity() != null) {
			trackMetricsView(getActivity());
		}
	}

	protected final void trackMetricsView(final Context context) {
		final String metricsViewName = this.getMetricsViewName();
		// A null or empty name, or the "NO_ANALYTICS" sentinel, turns off tracking. For example,
		// EmptyStateFragment with no arguments returns the sentinel and reports nothing.
		if (!TextUtils.isEmpty(metricsViewName) && !"NO_ANALYTICS".equals(metricsViewName)) {
			Analytics.getInstance(context).trackScreen(metricsViewName);
		}
	}

	/**
	 * Subclasses return the analytics screen name, or "NO_ANALYTICS" or an empty value to stay
	 * untracked.
	 */
	protected abstract String getMetricsViewName();

	/**
	 * The default does nothing; subclasses that offer a retry action override it.
	 */
	public void onRetry() {
	}

	/**
	 * Called by the main activity after the data was updated; fragments that show that data
	 * reload it here.
	 */
	public void refreshContent() {
	}

    protected final void openFragment(final BaseGoeventFragment activeFragment,
            final Class<? extends BaseGoeventFragment> fragmentClass,
            final Bundle args) {
        // A modal cannot push onto the main stack, so the target opens as its own activity built
        // from the class and args. In that case activeFragment is not used.
        if (isPresentedAsModal()) {
            final Intent goToIntent = DeepLinkRouter.createIntentWithArgs(getActivity(),
                    fragmentClass, args);
            this.startActivity(goToIntent);
        } else {
            // This cast requires the non-modal host to be GOMainMobileActivity; any other host
            // throws ClassCastException.
            final GOMainMobileActivity activity = (GOMainMobileActivity) getActivity();
            activity.pushFragment(activeFragment, fragmentClass, args);
        }
    }
}
