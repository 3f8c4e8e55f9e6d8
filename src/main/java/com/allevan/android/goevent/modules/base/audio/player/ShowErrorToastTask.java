/*
 * Shows a short error toast, posted by StreamingCallback.onPlayRequested onto the fragment's
 * handler. It returns without a toast when the fragment is no longer attached to an activity.
 */
package com.allevan.android.goevent.modules.base.audio.player;

import com.allevan.android.goevent.goframework.managers.TextManager;

final class ShowErrorToastTask implements Runnable {
	
	private StreamingCallback callback;
	
	
	
	ShowErrorToastTask(StreamingCallback callback) {
		this.callback = callback;
	}
	
	
	
	@Override
	public final void run() {
		android.app.Activity activity = callback.fragment.getActivity();
		if (activity == null) {
			return;
		}
		android.support.v4.content.a_2.showShortToast(
				activity.getApplicationContext(),
				TextManager.getInstance(activity.getApplicationContext())
						.getText(50701), "ERROR_DEFAULT");
	}
}
