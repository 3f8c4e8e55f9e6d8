/*
 * Adds a themed footer button to a GCPopup; clicking the button opens the full audio player
 * through FullPlayerClickListener. The constructor inflates the button, themes its text colour,
 * icon, pressed filter and background through ColorManager and ImageLoader, attaches the click
 * listener and adds the button to the footer. The label is read from TextManager, and refreshLabel
 * can read it again later.
 */
package com.allevan.android.goevent.modules.base.audio.popup;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.android.goevent.gcframework.drawable.ThemedBitmapDrawable;
import com.allevan.android.goevent.gcframework.view.AutoColorTextView;
import com.allevan.android.goevent.gcframework.widget.GCPopup;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

public final class FullPlayerPopup extends GCPopup {

	/**
	 * The field initializer runs before the constructor body, so the listener already exists when
	 * it is attached at the end of setup; passing this early is fine because the listener only
	 * reads it when a click arrives.
	 */
	private View.OnClickListener clickListener = new FullPlayerClickListener(this);
	private AutoColorTextView button = null;
	
    public FullPlayerPopup(Activity activity) {
        super(activity);
        
        // The button is inflated against the footer container without attaching it, so it gets
        // that parent's layout params, and it is added explicitly through addFooterView below.
        button = (AutoColorTextView) LayoutInflater.from(getContext()).inflate(R.layout.audioplayer_popup_full_button, getFooterContainer(), false);
        
        Drawable icon = ImageLoader.getInstance(getContext()).getDesignDrawable("audioplayerpopup_button_seefullplayericon");
		
		button.setTextColor(ColorManager.getInstance(getContext()).getColorStateList("audioPlayerPopup_button_fullText", "button_text_pressed"));
		// The design icon is wrapped in a ThemedBitmapDrawable and placed as the left compound
		// drawable at its intrinsic size.
		button.setCompoundDrawablesWithIntrinsicBounds(new ThemedBitmapDrawable(getContext(), icon), null, null, null);
		// While the button is pressed, the pressed-background colour is drawn over the content
		// with SRC_ATOP.
		button.setPressedColorFilter(new PorterDuffColorFilter(ColorManager.getInstance(getContext()).getColor("button_background_pressed"), PorterDuff.Mode.SRC_ATOP));
		button.setClickable(true);
		android.support.v4.content.a_2.setBackground(button, ImageLoader.getInstance(getContext()).createStateDrawable("transparent", "transparent"));
		button.setOnClickListener(clickListener);
		
        addFooterView(button);
        
        // This runs last because refreshLabel writes into the button, which must already be
        // inflated.
        refreshLabel();
    }
    
    /**
     * This is public and rereads the label on every call, so it can be called again after the
     * constructor.
     */
    public final void refreshLabel() {
    	button.setText(TextManager.getInstance(getContext()).getText(50300));
    }
}
