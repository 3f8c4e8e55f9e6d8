package com.allevan.android.goevent.goframework.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Builds an immutable-by-convention ShareTarget; the name and a launch strategy are both required.
 */
public final class ShareTargetBuilder {
	
	private CharSequence name;
	private CharSequence displayName;
	
	private CharSequence subtitle;
	private Drawable icon;
	
	private LaunchStrategy launchStrategy;
	
	/**
	 * Sets this target's name.
	 */
	public ShareTargetBuilder setName(CharSequence name) {
		this.name = name;
		return this;
	}
	
	/**
	 * Sets this target's display name. This is optional, if not set the default name will be used instead.
	 */
	public ShareTargetBuilder setDisplayName(CharSequence displayName) {
		this.displayName = displayName;
		return this;
	}
	
	/**
	 * Sets this target's subtitle.
	 */
	public ShareTargetBuilder setSubtitle(CharSequence subtitle) {
		this.subtitle = subtitle;
		return this;
	}
	
	/**
	 * Sets this target's icon.
	 */
	public ShareTargetBuilder setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}
	
	/**
	 * Sets this target's launch strategy to a common <code>IntentLaunchStrategy</code>.
	 * This requires a proper Intent to be launched.
	 */
	public ShareTargetBuilder setLaunchIntent(Intent launchIntent) {
		// The given intent is launched as it is; the shared intent is ignored at launch time.
		this.launchStrategy = new IntentLaunchStrategy(launchIntent);
		return this;
	}
	
	/**
	 * Sets this target's launch strategy to a <code>ComponentLaunchStrategy</code>.
	 * This requires the package name and component class name to be set, usually in ResolveInfo.activityInfo.packageName
	 * and ResolveInfo.activityInfo.name.
	 */
	public ShareTargetBuilder setLaunchComponent(String packageName, String activityName) {
		// The shared intent itself is retargeted to this component when it is launched.
		this.launchStrategy = new ComponentLaunchStrategy(packageName, activityName);
		return this;
	}
	
	/**
	 * Constructs the ShareTarget after all necessary values have been set.
	 * Throws a NullPointerException if no name or no launch strategy was set.
	 */
	public ShareTarget build() {
		// The message mentions a ResolveInfo, but the same check applies to manually added
		// targets.
		if(name == null || launchStrategy == null) throw new NullPointerException("A ResolveInfo must have at least a name and a LaunchStrategy");
		
		ShareTarget t = new ShareTarget();
		
		// CharSequence values, such as labels loaded from a package, are turned into plain strings
		// here.
		t.name = name.toString();
		t.displayName = displayName != null ? displayName.toString() : null;
		
		t.subtitle = subtitle;
		t.icon = icon;
		
		t.launchStrategy = launchStrategy;
		
		return t;
	}
}
