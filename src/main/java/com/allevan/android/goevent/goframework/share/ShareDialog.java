package com.allevan.android.goevent.goframework.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.allevan.android.goevent.goframework.managers.TextManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A Share Dialog, from which you can choose a target from a list to share
 * content with.<br>
 * <br>
 * <h3>Personalization</h3> By default, the ShareDialog looks for all
 * applications registered to share and display them in a dialog. You can
 * customize which package are allowed to be used.<br>
 * <br>
 * You can <b>exclude</b> the packages:<br>
 * 
 * <pre>
 * PackageFilter filter = new ExcludingPackageFilter("com.facebook.katana");
 * ShareDialog dialog = new ShareDialog(context, shareIntent, eventType, itemId);
 * dialog.setFilter(filter);
 * </pre>
 * 
 * or you can make it <b>only include</b> packages:<br>
 * 
 * <pre>
 * List<String> packages = new ArrayList<String>();
 * packages.add("com.android.tommorow");
 * packages.add("com.android.nextweek");
 * packages.add("com.android.nextmonth");
 * 
 * PackageFilter filter = new IncludingPackageFilter(packages);
 * ShareDialog dialog = new ShareDialog(context, shareIntent, eventType, itemId);
 * dialog.setFilter(filter);
 * </pre>
 * 
 * It works the same way with other filters, the declaration of the filter is
 * what changes.
 * 
 */
public final class ShareDialog {
	
	/**
	 * Static targets come first in the adapter, followed by the resolved activities.
	 */
	List<ShareTarget> targets;
	
	ShareTargetAdapter 	adapter;
	Context				context;
	PackageFilter		filter;
	Intent				intent;
	
	String eventType;
	String eventIdentifier;
	
	public ShareDialog(Context context, Intent shareIntent) {
		this(context, shareIntent, null, null);
	}
	public ShareDialog(Context context, Intent shareIntent, String eventType, String eventIdentifier) {
		// Only the application context is kept; dialogs use the Activity passed to createDialog.
		this.context = context.getApplicationContext();
		this.intent = shareIntent;
		
		this.eventType = eventType;
		this.eventIdentifier = eventIdentifier;
	}
	
	/**
	 * Call <code>setFilter(PackageFilter)</code> to filter applications you
	 * want included/excluded.
	 */
	public final void setFilter(PackageFilter filter) {
		// Once the adapter exists its list is fixed, so later calls are silently ignored.
		if (adapter == null) this.filter = filter;
	}
	
	/**
	 * Call <code>addTarget(ShareTarget)</code> to add valid static target
	 * without going through the standard Android IPC checks.
	 */
	public final void addTarget(ShareTarget target) {
		// A target added after the adapter is built would never appear, so it is dropped here.
		if (adapter == null) {
			if (targets == null) targets = new ArrayList<ShareTarget>();
			
			targets.add(target);
		}
	}
	/**
	 * @return the number of available ShareTargets.
	 */
	public final int getCount() {
		ensureAdapter();
		return adapter.getCount();
	}
	/**
	 * Because the ShareDialog is sorted, when you only have one target, you can
	 * directly launch it without creating the dialog by getting it from this
	 * function.
	 */
	public final ShareTarget getFirstTarget() {
		ensureAdapter();
		return adapter.getTarget(0);
	}
	
	public final AlertDialog createDialog(Activity context) {
		ensureAdapter();
		
		AlertDialog dialog = null;
		switch (adapter.getCount()) {
			// With no targets, a message-only dialog is shown instead of an empty list.
			case 0: {
				ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Dialog);
				AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);

				builder.setTitle(TextManager.getInstance(context).getText(114));
				builder.setMessage(TextManager.getInstance(context).getText(117));

				dialog = builder.create();
				break;
			}
			default: {
				ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Dialog);
				AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);

				builder.setTitle(TextManager.getInstance(context).getText(114));
				// -1 means no item starts checked.
				builder.setSingleChoiceItems(adapter, -1, new ShareDialogClickListener(this, context));

				dialog = builder.create();
				break;
			}
		}

		return dialog;
	}

	private void ensureAdapter() {
		if (adapter == null) adapter = new ShareTargetAdapter(this);
	}
}
