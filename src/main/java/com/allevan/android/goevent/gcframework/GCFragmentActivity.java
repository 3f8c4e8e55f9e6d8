/*
 * Base activity that picks its theme from an intent extra, styles the action bar when no theme
 * extra was given, and hands its lifecycle steps to one ActivityHelper. From onStart to onDestroy,
 * each callback calls super first and then the matching helper method. Launches made through
 * startActivity or startActivityForResult are followed by a helper call given the same intent, and
 * service lookups are answered by the helper too.
 */
package com.allevan.android.goevent.gcframework;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.ActivityHelper;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Customized fragmented Activity.
 */
public abstract class GCFragmentActivity extends Activity {

    /**
     * Created at field initialisation, before onCreate, and shared by all callbacks of this
     * activity.
     */
    private ActivityHelper delegate = new ActivityHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean matchedTheme = false;
        if ((getIntent() != null) && getIntent().hasExtra("com.allevan.android.goevent.gcframework.extra.THEME")) {
            // setTheme has to run before super.onCreate for the theme to reach the window;
            // R.style.Goevent is used only when the extra is present but not an int.
            setTheme(getIntent().getIntExtra("com.allevan.android.goevent.gcframework.extra.THEME", R.style.Goevent));
            matchedTheme = true;
        }
        super.onCreate(savedInstanceState);
        // When a theme came from the intent, the action bar is left as that theme defines it.
        if ((!matchedTheme) && (getActionBar() != null)) {
            stylizedActionBar(this, getActionBar(), new FinishOnClickListener(this));
        }
        delegate.applyBackground();
    }

    /**
     * Replaces the bar's title and home icon with a custom view holding one back arrow image; the
     * listener decides what a tap does, and onCreate passes one that finishes the activity.
     */
    public static void stylizedActionBar(Context context, ActionBar bar, View.OnClickListener listener) {
        bar.setBackgroundDrawable(GOMainMobileActivity.getMenuBarBackground(context));
        bar.setTitle(null);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(false);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        ImageView back = new ImageView(context);
        back.setImageDrawable(ImageLoader.getInstance(context).getAutocolorPressedDrawable("menubar_button_modalarrow"));
        back.setClickable(true);
        back.setContentDescription(TextManager.getInstance(context).getText(100101));
        // Matching the parent height makes the arrow fill the bar vertically.
        back.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        back.setOnClickListener(listener);
        ll.addView(back);

        bar.setCustomView(ll);
    }

    /**
     * Interception of the options menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper gets the first chance at the item; only items it does not handle fall through
        // to the framework.
        if (!delegate.handleOptionsItem(item)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ActivityHelper.noop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.trackScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.resumeSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.pauseTransition();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.stopAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.releaseActivity();
    }

    @Override
    public boolean onSearchRequested() {
        // Search availability comes from the helper's static setting, not from any fragment.
        return ActivityHelper.isSearchEnabled();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The helper receives the same intent after the launch has been issued.
        delegate.applyIntentTransition(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        delegate.applyIntentTransitionCopy(intent);
    }

    /**
     * Default true; subclasses such as GCOneFragmentActivity override it.
     */
    public boolean onFastBackgroundDrawingRequested() {
        return true;
    }

    public Object getGoeventService(String name) {
        return delegate.getService(name);
    }

}
