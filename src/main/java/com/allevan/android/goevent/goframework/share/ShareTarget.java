/*
 * One entry in the share dialog: a name, an optional display name, a subtitle and an icon, plus
 * the LaunchStrategy that produces the intent to start. Instances come from ShareTargetBuilder,
 * whose build() requires a name and a strategy.
 */
package com.allevan.android.goevent.goframework.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.managers.ImageLoader;

import java.util.Locale;

/**
 * A ShareTarget represents a single application which can be launched through
 * target.launchStrategy.createLaunchIntent(sharedIntent)
 */
public final class ShareTarget implements Comparable<ShareTarget> {
	
	public String	name;
	public String	displayName;
	
	public CharSequence	subtitle;
	public Drawable		icon;
	
	/**
	 * Applied by ShareDialogClickListener to the dialog's share intent when this target is tapped.
	 */
	public LaunchStrategy launchStrategy;

	ShareTarget() {}

	/**
	 * Returns a Facebook ShareTarget launching the given intent.
	 */
	public static ShareTarget createFacebookTarget(Context context, Intent shareIntent) {
		ShareTargetBuilder builder = new ShareTargetBuilder();
		
		builder.setName("Facebook");
		builder.setIcon(ImageLoader.getInstance(context).getDesignDrawable("ic_launcher_facebook"));
		builder.setLaunchIntent(shareIntent);
		
		return builder.build();
	}
	
	@Override
	public int compareTo(ShareTarget another) {
		float sortOrder = 0;
		float sortOrder2 = 0;
				
		float diff = sortOrder - sortOrder2;
		int floatToIntBits = Float.floatToIntBits(diff);
		int floatToIntBits2 = Float.floatToIntBits(0);
		int r = floatToIntBits - floatToIntBits2;
		
		return r < 0 ? -1 : (r > 0 ? 1 : 0);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		
		result = prime * result + Float.floatToIntBits(0);
		
		return result;
	}
	
	/**
	 * Key used for analytics: displayName when it is non-empty, otherwise name lowercased with
	 * Locale.US so the result does not depend on the device locale ("Facebook" gives "facebook").
	 * Returns null only when both are missing.
	 */
	public String getKey() {
		String key = null;
		
		if (!TextUtils.isEmpty(displayName)) key = displayName;
		else if (name != null) key = name.toLowerCase(Locale.US);
		
		return key;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		if (Float.floatToIntBits(0) != Float.floatToIntBits(0))
			return false;
		
		return true;
	}
}
