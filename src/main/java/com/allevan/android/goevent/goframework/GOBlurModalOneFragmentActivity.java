/*
 * Modal activity shown over a blurred backdrop. It hides the action bar, sets up a close button,
 * paints the window black, blurs the frame view on newer platforms and builds a gesture detector
 * with a fling listener. It also opts out of fast background drawing.
 */
package com.allevan.android.goevent.goframework;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.util.BlurBackgroundTask;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

public class GOBlurModalOneFragmentActivity extends GOOneFragmentActivity {

    GestureDetector gestureDetector;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // findViewById returns null when the content view holds no close view, and the next line
        // would then throw.
        ImageView close = (ImageView) this.findViewById(R.id.close);
        close.setImageDrawable(ImageLoader.getInstance(this).getAutocolorPressedDrawable("modaldialog_button_close"));
        close.setOnClickListener(new FinishOnClickListener(this));
        close.setContentDescription(TextManager.getInstance(this).getText(105));
        close.setOnTouchListener(new ForwardTouchListener(this));

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        final View v = this.findViewById(R.id.frame);
        // JELLY_BEAN is API 16, so the blur runs only from API 17 on, and older devices keep the
        // black window.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            new BlurBackgroundTask(v).execute();
        }
        gestureDetector = new GestureDetector(this, new FlingDismissListener(this, (byte) 0));
    }

    @Override
    protected final int getContentLayoutId() {
        return R.layout.go_modal_blurred_base_fragment;
    }

    @Override
    public boolean onFastBackgroundDrawingRequested() {
        // ActivityHelper.applyBackground sets a background only when this returns true.
        return false;
    }

}
