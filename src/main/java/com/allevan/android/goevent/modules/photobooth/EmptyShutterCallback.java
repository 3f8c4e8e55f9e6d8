package com.allevan.android.goevent.modules.photobooth;

import android.hardware.Camera;

/**
 * Noop shutter callback.
 * 
 */
final class EmptyShutterCallback implements Camera.ShutterCallback {

	/**
	 * Constructor
	 */
	EmptyShutterCallback(final byte b) {
		// Noop
	}

	/**
	 * The actual Noop
	 */
	@Override
	public final void onShutter() {
		// Noop
	}

}
