package com.allevan.android.goevent.modules.photobooth;

import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.managers.Analytics;

/**
 * Receive the picture data taken by the camera.
 * 
 * <p>Once we have the picture data simply launch an async task to merge the photo
 * and the overlay. The system's MediaScannerService is notified to index the photo.
 * 
 */
final class PictureTakenCallback implements Camera.PictureCallback {

	private PhotoFrameTakeActivity activity;

	/**
	 * Constructor
	 */
	private PictureTakenCallback(final PhotoFrameTakeActivity a) {
		this.activity = a;
	}

	/**
	 * Constructor
	 */
	PictureTakenCallback(final PhotoFrameTakeActivity a, final byte b) {
		this(a);
	}

	/**
	 * Use the picture callback to start our AsyncTask injecting the
	 * useful information. Then just let the task run a while.
	 */
	@Override
	public final void onPictureTaken(final byte[] pictureData, final Camera c) {

		// The overlay index is sent as the event label, so events can be grouped by frame.
		Analytics.getInstance(activity).trackEvent("user_photoframe", "take", Integer.toString(activity.overlayIndex));
		final Bundle params = new Bundle();
		params.putString("event_type", "photoframe");
		Analytics.getInstance(activity).trackEventWithParams("photo_taken", params);

		// View sizes are captured on the UI thread now, because the task runs in the background
		// where views must not be read.
		new PhotoProcessingTask(
				this.activity,
				this.activity,
				(Drawable) this.activity.overlays.get(this.activity.overlayIndex),
				this.activity.overlayView.getWidth(),
				this.activity.overlayView.getHeight(),
				this.activity.previewView.getWidth(),
				this.activity.previewView.getHeight(),
				this.activity.cameraFrame.getWidth(),
				this.activity.cameraFrame.getHeight(),
				PhotoFrameTakeActivity.getCameraRotation(this.activity),
				this.activity.isLandscape(),
				pictureData,
				System.currentTimeMillis()).execute();

	}
}
