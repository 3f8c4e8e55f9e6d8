/*
 * Builds the credits page by wrapping text 1656 in a content div. That wrapped text is then used
 * as a format template, filled with text 1, the version name, the app version and the debug info,
 * in that order.
 */
package com.allevan.android.goevent.modules.html;

import android.text.TextUtils;

import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.AppInfo;

/**
 * Fragment to present the credits screen
 */
public class CreditsFragment extends HtmlFragment {
	
	@Override
	protected final String getContent() {
		final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());
		String t = textManager.getText(1656, 4, getActivity().getApplicationContext());
		String content = null;
		
		if (!TextUtils.isEmpty(t)) {
			t = String.format("<div id=\"content\">%s</div>", t);
			
			final String di = AppInfo.getDebugInfo(getActivity().getApplicationContext());
			
			content = String.format(t, textManager.getText(1),
					AppInfo.getVersionName(getActivity().getApplicationContext()), AppInfo.getAppVersion(), di);
		}
		
		// Returns null when the credits text is empty. The analytics name is the fixed path
		// /schedule/credits.
		return content;
	}
	
	@Override
	public final String getMetricsViewName() {
		return "/schedule/credits";
	}
}
