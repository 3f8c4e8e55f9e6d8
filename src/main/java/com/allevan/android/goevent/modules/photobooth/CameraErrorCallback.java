package com.allevan.android.goevent.modules.photobooth;

import android.hardware.Camera;
import android.util.Log;

/**
 * Noop camera error callback. No interest in these, just log.
 * 
 */
final class CameraErrorCallback implements Camera.ErrorCallback {

	/**
	 * Constructor
	 */
	CameraErrorCallback(final byte b) {
		// Noop
	}

	/**
	 * Simply print the error to the log-cat for now.
	 */
	@Override
	public final void onError(final int error, final Camera camera) {

		// The error is only logged; the camera is not reopened here.
		Log.e("PhotoFrameActivity", "A camera error occured: " + error);

	}
}
