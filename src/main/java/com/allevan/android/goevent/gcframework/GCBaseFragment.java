/*
 * Base fragment that keeps a one-way initialized flag and asks its host to rebuild the options
 * menu on each resume. By default it reports that it handles neither search nor back. Its
 * startActivity overrides read two boolean intent extras once the launch has been issued: the
 * modal extra swaps in a slide-up transition, and the blur extra caches a blurred image of the
 * host through PopupManager.
 */
package com.allevan.android.goevent.gcframework;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.allevan.android.goevent.gcframework.util.PopupManager;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Basic implementation of the fragment interface for Goevent.
 *
 */
public class GCBaseFragment extends Fragment {

    private boolean initialized = false;


    /**
     * Default is false; subclasses return true to claim the search request.
     */
    public boolean isSearchHandled() {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forces the host to recreate its options menu, so items from the fragment that has just
        // become visible are shown.
        getActivity().invalidateOptionsMenu();
    }

    public void setInitialized() {
        initialized = true;
    }

    public void clearInitialized() {
        initialized = false;
    }

    protected final boolean isInitialized() {
        return initialized;
    }

    /**
     * Only sets the flag when it is clear, so repeated calls leave it true; clearInitialized is
     * the only way back to false.
     */
    public final void ensureInitialized() {
        if (!initialized) {
            setInitialized();
        }
    }

    public boolean isBackHandled() {
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // Launches through the host rather than the fragment, so with no host attached the intent
        // is dropped without a launch.
        Activity host = getActivity();
        if (host != null) {
            host.startActivity(intent);
            // A pending transition only applies once the activity has been started.
            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
                host.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed);
            }
            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
                PopupManager.cacheBlurredBackground(host);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // This goes through Fragment so the result is routed back to this fragment; the host is
        // only fetched afterwards for the transition and blur.
        super.startActivityForResult(intent, requestCode);
        Activity host = getActivity();
        if ((host != null) && intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
            host.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed);
        }
        if ((host != null) && intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
            PopupManager.cacheBlurredBackground(host);
        }
    }

    protected final boolean isPresentedAsModal() {
        // With no host attached this reports true, treating a detached fragment as modal.
        return (getActivity() != null) ? getActivity().getIntent().getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false) : true;
    }
    
}
