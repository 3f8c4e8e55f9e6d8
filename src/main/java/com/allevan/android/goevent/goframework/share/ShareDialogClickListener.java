/*
 * Handles a tap in the share dialog. It looks up the chosen target by its list position and
 * records analytics when the dialog has an event type. Then it starts the target's launch intent
 * from the activity and dismisses the dialog.
 */
package com.allevan.android.goevent.goframework.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.managers.Analytics;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {
	
	private ShareDialog	shareDialog;
	private Activity	activity;
	
	ShareDialogClickListener(ShareDialog shareDialog, Activity context) {
		super();
		
		this.shareDialog = shareDialog;
		this.activity = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ShareTarget target = shareDialog.adapter.getTarget(which);
		
		// The social hit and the "share" event are both logged only when eventType is non-empty;
		// shares without an event type go straight to launching.
		if(!TextUtils.isEmpty(shareDialog.eventType)) {
			Analytics.getInstance(shareDialog.context).trackSocial(target.getKey(), shareDialog.eventType, shareDialog.eventIdentifier);
			
			Bundle params = new Bundle();
			params.putString("event_service",		target.getKey());
			params.putString("event_type",			Analytics.getShareType(shareDialog.eventType));
			params.putString("event_identifier",	shareDialog.eventIdentifier);
			
			Analytics.getInstance(shareDialog.context).trackEventWithParams("share", params);
		}
		
		activity.startActivity(target.launchStrategy.createLaunchIntent(shareDialog.intent));
		
		dialog.dismiss();
	}
}
