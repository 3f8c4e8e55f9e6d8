/*
 * Shows the text whose integer id arrives under the extra.ID argument. When no such argument
 * exists, it falls back to WebFragment's own content.
 */
package com.allevan.android.goevent.modules.html;

import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.web.WebFragment;

import java.util.Locale;

/**
 * 
 * Simple HTML page to display the text whose ID is given in the arguments
 */
public class HtmlFragment extends WebFragment {
	
	@Override
	protected String getContent() {
		String content = null;
		
		// Both a non-null bundle and the key are required. A bundle without the key also falls
		// back.
		if (getArguments() != null && getArguments().containsKey("com.allevan.android.goevent.extra.ID")) {			
			final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());
			content = textManager.getText(getArguments().getInt("com.allevan.android.goevent.extra.ID"), 4, getActivity().getApplicationContext());
		} else {
			content = super.getContent();
		}
		
		return content; 
	}

	@Override
	public String getMetricsViewName() {
		// Example: ID 42 gives /schedule/html/42. Arguments without ID give /schedule/html/-1, and
		// no arguments give NO_ANALYTICS.
		return getArguments() == null ? "NO_ANALYTICS" : String.format(Locale.US, "/schedule/html/%s", getArguments().getInt("com.allevan.android.goevent.extra.ID", -1));
	}
}
