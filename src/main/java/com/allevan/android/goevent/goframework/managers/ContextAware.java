package com.allevan.android.goevent.goframework.managers;

import android.content.Context;

/**
 * A start-up module; the application calls onAttach on every module when the content changes
 * (new schedule or images, language change).
 */
public interface ContextAware {

	/**
	 * Called again on every content change, so implementations must handle repeated calls.
	 */
	void onAttach(Context context);
}
