package com.allevan.android.goevent.modules.photobooth;

import android.hardware.Camera;

/**
 * Noop picture data callback.
 * 
 */
final class EmptyPictureCallback implements Camera.PictureCallback {

	/**
	 * Constructor
	 */
	EmptyPictureCallback(final byte b) {
		// Noop
	}

	/**
	 * Passed where the camera API requires a callback for an image stage that is not used.
	 */
	@Override
	public final void onPictureTaken(final byte[] data, final Camera camera) {
		// Noop
	}

}
