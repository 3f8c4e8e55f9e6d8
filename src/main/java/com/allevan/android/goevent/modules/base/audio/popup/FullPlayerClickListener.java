/*
 * Opens the full-screen audio player when the popup's button is clicked. It builds an intent
 * through DeepLinkRouter that hosts AudioPlayerFragment inside a GOBlurModalOneFragmentActivity,
 * passes a PLAYING flag of true as fragment arguments plus a blur-background extra, starts the
 * activity from the popup's context and then logs an analytics event.
 */
package com.allevan.android.goevent.modules.base.audio.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.GOBlurModalOneFragmentActivity;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.modules.base.audio.player.AudioPlayerFragment;

final class FullPlayerClickListener implements View.OnClickListener {

	private FullPlayerPopup popup;
	
	/**
	 * Only the popup is stored, and it is used only to reach its context when a click arrives.
	 */
	FullPlayerClickListener(FullPlayerPopup fullPlayerPopup) {
		this.popup = fullPlayerPopup;
	}
	
	@Override
	public final void onClick(View view) {
		/**
		 * Open the player and autmatically start the current track
		 */
		Bundle bundle = new Bundle();
		bundle.putBoolean("com.allevan.android.goevent.args.PLAYING", true);
		Intent intent = DeepLinkRouter.createActivityIntent(popup.getContext(), GOBlurModalOneFragmentActivity.class,
				AudioPlayerFragment.class,
				bundle);
		// This extra goes on the intent itself, not into the fragment bundle.
		intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
		popup.getContext().startActivity(intent);
		// The event is recorded after startActivity has been called.
		Analytics.getInstance(popup.getContext()).trackEvent("feature_audioplayer", "full_player_clic", null);
	}

}
