/*
 * Logs each camera error code under the AugmentedRealityActivity tag and takes no other action.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.hardware.Camera;
import android.util.Log;

final class CameraErrorLogger implements Camera.ErrorCallback {
	@Override
	public final void onError(int error, Camera camera) {
		Log.e("AugmentedRealityActivity", "A camera error occured: " + error);
	}

}
