package com.allevan.android.goevent.modules.base.audio.player;

import com.allevan.android.goevent.goframework.managers.TextManager;

final class ShowErrorToastTask implements Runnable {
	
	private StreamingCallback callback;
	
	
	
	ShowErrorToastTask(StreamingCallback callback) {
		this.callback = callback;
	}
	
	
	
	@Override
	public final void run() {
		// This runs later from the handler. If the fragment has been detached by then,
		// getActivity() is null.
		android.support.v4.content.a_2.showShortToast(
				callback.fragment.getActivity().getApplicationContext(),
				TextManager.getInstance(callback.fragment.getActivity().getApplicationContext())
						.getText(50701), "ERROR_DEFAULT");
	}
}
