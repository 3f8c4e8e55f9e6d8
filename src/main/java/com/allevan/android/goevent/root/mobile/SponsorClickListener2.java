/*
 * Opens the sponsor link when the left-menu sponsor image is clicked: it reads the link from text
 * 100401, records an analytics event, then starts the intent built for that link.
 */
package com.allevan.android.goevent.root.mobile;

import android.util.Log;
import android.view.View;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;

final class SponsorClickListener2 implements View.OnClickListener {

	private LeftMenuFragment menu;
	
	SponsorClickListener2(LeftMenuFragment menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v) {
		String link = TextManager.getInstance(menu.getActivity().getApplicationContext()).getText(100401);
		Analytics.getInstance(v.getContext()).trackEvent("sponsor_left_menu", "clic", null);
		// Any failure while building or starting the intent is only logged, so a bad link or
		// missing handler leaves the menu running.
		try {
			menu.getActivity().startActivity(android.support.v4.content.a_2.getUrlIntent(menu.getActivity().getApplicationContext(), link));
		} catch (Exception e) {
			Log.e(LeftMenuFragment.class.getSimpleName(), "Error opening sponsor link", e);
		}
	}

}
