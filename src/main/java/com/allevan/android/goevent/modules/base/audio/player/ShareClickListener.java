/*
 * Opens a Facebook share screen as a modal for the item currently in the fragment's audio service.
 * It then records the share twice, once as a social action and once as a parameterised "share"
 * event. Nothing happens when no item is current.
 */
package com.allevan.android.goevent.modules.base.audio.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.facebook.FacebookShareFragment;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;

import java.util.Locale;

final class ShareClickListener implements View.OnClickListener {
	
	private AudioPlayerFragment fragment;
	private TextManager strings;

	
	
	ShareClickListener(AudioPlayerFragment fragment, TextManager strings) {
		this.fragment = fragment;
		this.strings = strings;
	}
	
	
	
	@Override
	public final void onClick(View v) {
		final GOAudioTrackItem item = fragment.audioService.getCurrentItem();
		
		if (item != null) {
			Intent intent;
			
			// A live item shares a formatted message built from two texts plus its identifier.
			// Other items share title, artist, identifier and display title.
			if (item.isLive()) {
				String message = String.format(Locale.US, strings.getText(101107),
						strings.getText(1));
				intent = FacebookShareFragment.createIntent(fragment.getActivity(), message, null, null, item.getIdentifier(), null);
			} else {
				intent = FacebookShareFragment.createIntent(fragment.getActivity(), item.getTitle(), item.getArtist(), null, item.getIdentifier(), item.getDisplayTitle());
			}
			
			intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
			
			fragment.startActivity(intent);
			// The screen name is built with force set to true, so it is recorded even when the
			// NO_ANALYTICS argument is set.
			Analytics.getInstance(fragment.getActivity().getApplicationContext())
			.trackSocial("facebook", item.isLive() ? "share_radio" : "share_track", fragment.buildScreenName(true));
			
			Bundle b = new Bundle();
			b.putString("event_service", "facebook");
			// The same live test picks "share_radio" or "share_track" for both analytics calls, so
			// the two records agree.
			b.putString("event_type", Analytics.getShareType(item.isLive() ? "share_radio" : "share_track"));
			b.putString("event_identifier", fragment.buildScreenName(true));
			Analytics.getInstance(fragment.getActivity()).trackEventWithParams("share", b);
		}
	}
}
