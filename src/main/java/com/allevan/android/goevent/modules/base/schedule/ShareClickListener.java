/*
 * Click handler that builds a new share dialog from the fragment on each click and shows it over
 * the fragment's activity.
 */
package com.allevan.android.goevent.modules.base.schedule;

import android.app.Dialog;
import android.view.View;

import com.allevan.android.goevent.goframework.share.ShareDialog;

final class ShareClickListener implements View.OnClickListener {

	private ScheduleDetailFragment fragment;
	
	ShareClickListener(ScheduleDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is built again on every click, so the title, configuration templates and
		// event id are read at click time.
		ShareDialog sd = fragment.buildShareAction();
		Dialog dialog = sd.createDialog(fragment.getActivity());
		dialog.show();
	}
}
