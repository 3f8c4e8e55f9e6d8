package com.allevan.android.goevent.modules.photobooth;

import android.hardware.Camera;

/**
 * Noop auto-focus event handler.
 * 
 */
final class NoopAutoFocusCallback implements Camera.AutoFocusCallback {

	/**
	 * The focus result is not needed because capture does not wait for focus.
	 */
	@Override
	public final void onAutoFocus(final boolean success, final Camera camera) {
		// Nothing to do
	}

}
