/*
 * Activity that hosts a single fragment in the R.id.fragment container, built on first start by
 * reflection from a class and an argument bundle passed as intent extras. Later calls to
 * replaceFragment swap in another fragment with a fade animation. Search, back presses and
 * activity results are routed to whichever fragment currently sits in that container. Subclasses
 * can change the content layout by overriding getContentLayoutId.
 */
package com.allevan.android.goevent.gcframework;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.GoeventLifecycle;
import com.allevan.android.linkopingstadsfest.R;

public class GCOneFragmentActivity extends GCFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, so the theme and action bar set up by GCFragmentActivity are
        // in place before the title is applied.
        if (getIntent().hasExtra("com.allevan.android.goevent.activity.EXTRA_TITLE")) {
            setTitle(getIntent().getStringExtra("com.allevan.android.goevent.activity.EXTRA_TITLE"));
        }
        FragmentManager fm = getFragmentManager();
        setContentView(getContentLayoutId());
        // The layout must provide the container that every fragment transaction here targets,
        // otherwise startup fails.
        if (findViewById(R.id.fragment) == null) {
            throw new IllegalArgumentException("Your base content XML need to have a R.id.fragment item...");
        }
        // Check if this is the initial start or a restore after a process death / orientation change
        if (savedInstanceState == null) {
            // Add the fragment on initial activity setup
            try {
                // Skipped on restore so the fragment re-created by the fragment manager is kept
                // instead of being replaced with a fresh instance.
                FragmentTransaction ft = fm.beginTransaction();
                // A missing class extra gives null and the constructor call below throws into the
                // catch; the class needs a public no-argument constructor.
                Class<Fragment> clazz = (Class<Fragment>) getIntent().getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS");
                Bundle args = (Bundle)getIntent().getParcelableExtra("com.allevan.android.goevent.activity.EXTRA_ARGS");
                Fragment frag = clazz.getConstructor().newInstance();
                frag.setHasOptionsMenu(true);
                frag.setArguments(args);
                // The class name doubles as the fragment tag.
                ft.replace(R.id.fragment, frag, clazz.getName());
                // Allowing state loss lets the commit go through even if the activity state was
                // already saved.
                ft.commitAllowingStateLoss();
                if (frag instanceof GoeventLifecycle) {
                    ((GoeventLifecycle) frag).setInitialized();
                }
            } catch (Exception e) {
                // Any reflection or cast failure closes the activity instead of leaving the
                // container empty.
                finish();
            }
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        // Only the action bar title is set; the base setTitle is not called, so with no action bar
        // the title is dropped.
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    public Fragment replaceFragment(Class<? extends BaseGoeventFragment> clazz, Bundle args) {
        GCBaseFragment frag = null;
        FragmentManager fm = getFragmentManager();
        try {
            FragmentTransaction ft = fm.beginTransaction();
            // The cast requires the class to extend GCBaseFragment; otherwise the
            // ClassCastException lands in the catch and the activity finishes.
            frag = (GCBaseFragment) clazz.getConstructor().newInstance();
            frag.setHasOptionsMenu(true);
            frag.setArguments(args);
            ft.setCustomAnimations(R.anim.fade_in_set, R.anim.fade_out_set);
            ft.replace(R.id.fragment, frag);
            ft.commitAllowingStateLoss();
            // The flag is set right after commit, which only schedules the transaction, so the
            // fragment is not yet attached at this point.
            frag.setInitialized();
        } catch (Exception e) {
            finish();
            // Returns null after finishing so callers can tell the swap failed.
            frag = null;
        }
        return (Fragment)frag;
    }

    @Override
    public boolean onSearchRequested() {
        // Without a fragment implementing GoeventLifecycle the activity handles the search itself.
        Fragment found = getFragmentManager().findFragmentById(R.id.fragment);
        return (found instanceof GoeventLifecycle) ? ((GoeventLifecycle) found).isSearchHandled() : super.onSearchRequested();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Precondition: a fragment must be in the container when a result arrives, since the
        // lookup result is used directly.
        getFragmentManager().findFragmentById(R.id.fragment).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onFastBackgroundDrawingRequested() {
        // Defaults to true when the extra is absent, matching the base class.
        return getIntent().getBooleanExtra("com.allevan.android.goevent.activity.EXTRA_FAST_BACKGROUND", true);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        Fragment found = fm.findFragmentById(R.id.fragment);
        GoeventLifecycle frag = (found instanceof GoeventLifecycle) ? (GoeventLifecycle) found : null;
        // The default back behaviour runs unless the current fragment implements GoeventLifecycle
        // and reports the press as handled.
        if ((frag == null) || !frag.isBackHandled()) {
            super.onBackPressed();
        }
    }

    /**
     * Subclasses may return another layout as long as it still contains R.id.fragment.
     */
    protected int getContentLayoutId() {
        return R.layout.go_base_fragment;
    }
}
