package com.allevan.android.goevent.modules.photobooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.a_2;
import android.util.Log;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Asynchronously process the photo. This task is started once we have a photo from
 * the camera. This work is all done in the background.
 * 
 */
final class PhotoProcessingTask extends AsyncTask implements MediaScannerConnection.MediaScannerConnectionClient {

	private PhotoFrameTakeActivity activity;

	// Static layout copies
	private final Drawable overlay; // Drawable to overlay
	private final int overlayWidth, overlayHeight; // Pixel dimensions of overlay
	private final int previewWidth, previewHeight; // The camera preview dimensions
	private final int frameWidth, frameHeight; // The camera frame dimensions
	private final byte[] pictureData; // Image data from camera
	private final Context context; // Application context
	private final long timestamp; // The export time stamp
	private final int rotation; // The export rotation

	private final boolean landscape;

	// Options
	private final BitmapFactory.Options options;

	// MediaScanner
	private MediaScannerConnection mediaScanner;

	private String filePath;

	/**
	 * Create the final image in the background
	 */
	@Override
	protected final Object doInBackground(final Object[] _arg) {

		// Returns one of the PhotoProcessingTaskResult codes, which onPostExecute switches on.
		return this.createFinalImage();

	}

	/**
	 * When this task is done we are supposed to inform the activity so it
	 * can update its state.
	 */
	@Override
	protected final void onPostExecute(final Object res) {

		/*
		 * Did we encounter an error ?
		 */
		switch (((Integer) res).intValue()) {

		// For both errors the camera is restarted so the user can try again.
		case PhotoProcessingTaskResult.ERROR_DEFAULT:
			a_2.showShortToast(context, TextManager.getInstance(context).getText(112), "ERROR_DEFAULT");
			this.activity.restartCamera();
			break;

		case PhotoProcessingTaskResult.ERROR_NO_EXTERNAL_STORAGE:
			a_2.showShortToast(context, TextManager.getInstance(context).getText(106106), "ERROR_DEFAULT");
			this.activity.restartCamera();
			break;

		case PhotoProcessingTaskResult.DEFAULT_BACKGROUND:
			a_2.showShortToast(context, TextManager.getInstance(context).getText(106107), "DEFAULT_BACKGROUND");
			// Only on success is filePath set, so only this branch shows the photo.
			PhotoFrameTakeActivity.showPhoto(activity, filePath);
			break;

		}

		// Called for every outcome, including codes that no case matches, so the activity always
		// leaves its processing state.
		PhotoFrameTakeActivity.onProcessingDone(this.activity);
	}


	// Processing result values
	private static abstract class PhotoProcessingTaskResult {
		static final int DEFAULT_BACKGROUND = 51968; // 0xcb00
		static final int ERROR_DEFAULT = 51953; // 0xcaf1
		static final int ERROR_NO_EXTERNAL_STORAGE = 51966; // 0xcafe
	}

	/**
	 * Constructor
	 */
	public PhotoProcessingTask(final PhotoFrameTakeActivity parent, final Context c,
			final Drawable overlay, final int width, final int height,
			final int previewWidth, final int previewHeight,
			final int frameWidth, final int frameHeight,
			final int rotation, final boolean landscape, final byte[] pictureData, final long timestamp) {

		super();

		this.activity = parent;

		this.overlay = overlay;
		this.overlayWidth = width;
		this.overlayHeight = height;

		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;

		this.options = new BitmapFactory.Options();
		this.pictureData = pictureData;
		// The application context is kept so the task does not depend on the activity's context
		// for resources, files or the scanner.
		this.context = c.getApplicationContext();
		this.timestamp = timestamp;
		this.rotation = rotation;

		this.landscape = landscape;
	}

	/**
	 * Start the final image creation
	 */
	private Integer createFinalImage() {

		try {

			final int overlayRadiusWidth = this.overlayWidth / 2;
			final int overlayRadiusHeight = this.overlayHeight / 2;

			/*
			 * Setup option parser for our image decoder. We will start by retrieving some basic size information.
			 */
			final byte[] data = this.pictureData;
			// The first decode pass only fills outWidth and outHeight without allocating pixels.
			this.options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, this.options);
			this.options.inJustDecodeBounds = false;

			/*
			 * Now, we need to guess the optimal sample size for our bitmap factory.
			 */
			this.options.inSampleSize = (int) Math
					.floor((float) this.options.outWidth / this.overlayHeight);

			/*
			 * Create the scaled and cropped image.
			 */

			Bitmap bitmap = null;
			Canvas c = null;

			// In portrait the sensor image is landscape, so width and height are swapped
			// throughout this branch and the result is rotated 90 degrees.
			if (!this.landscape) {

				/*
				 * Create a scaled bitmap instance. This bitmap is resized to match the camera preview frame.
				 */
				Bitmap scaledBitmap = BitmapFactory
						.decodeByteArray(data, 0, data.length, this.options);

				int dynamicWidth = this.previewHeight;
				// Scales to cover the preview: one side matches and the other overflows. Example:
				// previewHeight 1280 with a 4:3 decode gives 1280x960; if previewWidth is 1080 and
				// exceeds 960, it becomes 1440x1080.
				int dynamicHeight = Math
						.round((float) this.previewHeight * this.options.outHeight / this.options.outWidth);

				if (this.previewWidth > dynamicHeight) {
					dynamicHeight = this.previewWidth;
					dynamicWidth = Math
							.round((float) this.previewWidth * this.options.outWidth / this.options.outHeight);
				}

				bitmap = Bitmap.createScaledBitmap(scaledBitmap, dynamicWidth, dynamicHeight, true);

				/*
				 * If no scaling was done we are actually using the original instance.
				 */
				if (bitmap != scaledBitmap) {
					scaledBitmap.recycle();
				}

				// A rotation value of 1 mirrors the photo horizontally, matching the mirrored
				// front camera preview.
				if (this.rotation == 1) {
					final Matrix flip = new Matrix();
					flip.preScale(-1.0f, 1.0f);
					Bitmap temp = bitmap;
					bitmap = Bitmap.createBitmap(
							bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);
					// The source is released only after createBitmap has produced the copy.
					temp.recycle();
				}

				/*
				 * Crop the image
				 */
				Bitmap croppedBitmap = Bitmap.createBitmap(
						bitmap,

						// Width crop
						(dynamicWidth - this.previewHeight) / 2 + (this.frameHeight - this.overlayHeight) / 2,

						// Height crop
						(dynamicHeight - this.previewWidth) / 2 + (this.frameWidth - this.overlayWidth) / 2,

						// width
						this.overlayHeight,

						// height
						this.overlayWidth);

				bitmap.recycle();

				/*
				 * Create a canvas
				 */
				Bitmap canvasBitmap = Bitmap.createBitmap(this.overlayWidth, this.overlayHeight, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(canvasBitmap);
				canvas.save();
				// Rotation is about the canvas centre, so the swapped-dimension crop is drawn
				// centred with its sides exchanged.
				canvas.translate(overlayRadiusWidth, overlayRadiusHeight);
				canvas.rotate(90.0f);

				/*
				 * Draw the photo
				 */
				Drawable drawable = new BitmapDrawable(this.context.getResources(), croppedBitmap);
				drawable.setBounds(-overlayRadiusHeight, -overlayRadiusWidth, overlayRadiusHeight, overlayRadiusWidth);
				drawable.setDither(true);
				drawable.draw(canvas);
				croppedBitmap.recycle();
				canvas.restore();

				/*
				 * Keep the canvas and its bitmap
				 */
				c = canvas;
				// From here on, bitmap refers to the composed canvas, and it is what gets saved.
				bitmap = canvasBitmap;

			} else {
				/*
				 * Create a scaled bitmap instance. This bitmap is resized to match the camera preview frame.
				 */
				Bitmap scaledBitmap = BitmapFactory
						.decodeByteArray(data, 0, data.length, this.options);

				int dynamicWidth = this.previewWidth;
				int dynamicHeight = Math
						.round((float) this.previewWidth * this.options.outHeight / this.options.outWidth);

				if (this.previewHeight > dynamicHeight) {
					dynamicHeight = this.previewHeight;
					dynamicWidth = Math
							.round((float) this.previewHeight * this.options.outWidth / this.options.outHeight);
				}

				bitmap = Bitmap.createScaledBitmap(scaledBitmap, dynamicWidth, dynamicHeight, true);

				/*
				 * If no scaling was done we are actually using the original instance.
				 */
				if (bitmap != scaledBitmap) {
					scaledBitmap.recycle();
				}

				if (this.rotation == 1) {
					final Matrix flip = new Matrix();
					flip.preScale(-1.0f, 1.0f);
					Bitmap temp = bitmap;
					bitmap = Bitmap.createBitmap(
							bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);
					temp.recycle();
				}

				/*
				 * Crop the image
				 */
				Bitmap croppedBitmap = Bitmap.createBitmap(
						bitmap,

						// Width crop
						(dynamicWidth - this.previewWidth) / 2 + (this.frameWidth - this.overlayWidth) / 2,

						// Height crop
						(dynamicHeight - this.previewHeight) / 2 + (this.frameHeight - this.overlayHeight) / 2,

						// width
						this.overlayWidth,

						// height
						this.overlayHeight);

				bitmap.recycle();

				/*
				 * Create a canvas
				 */
				Bitmap canvasBitmap = Bitmap.createBitmap(this.overlayWidth, this.overlayHeight, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(canvasBitmap);

				/*
				 * Draw the photo
				 */
				Drawable drawable = new BitmapDrawable(this.context.getResources(), croppedBitmap);
				drawable.setBounds(0, 0, this.overlayWidth, this.overlayHeight);
				drawable.setDither(true);
				drawable.draw(canvas);
				croppedBitmap.recycle();

				/*
				 * Keep the canvas and its bitmap
				 */
				c = canvas;
				bitmap = canvasBitmap;
			}

			/*
			 * Draw the overlay to the canvas
			 */
			this.overlay.draw(c);

			/*
			 * Let's save the image into our gallery.
			 */
			if (!PhotoFileNames.isStorageAvailable(this.context)) {
				// Fails after composing without writing anything; the bitmap is not recycled on
				// this path.
				return PhotoProcessingTaskResult.ERROR_NO_EXTERNAL_STORAGE;
			}

			filePath = PhotoFileNames.createFileName(this.context, this.timestamp);

			final File f = new File(filePath);
			final FileOutputStream fileOutputStream = new FileOutputStream(f);
			try {
				// JPEG quality 90.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
			} finally {
				fileOutputStream.close();
			}
			bitmap.recycle();

		} catch (Exception e) {

			Log.e("PhotoFrameActivity", "Final image creation failed", e);
			Analytics.getInstance(this.context).trackException("Photoframe error:" + e.getMessage());
			return PhotoProcessingTaskResult.ERROR_DEFAULT;

		} catch (OutOfMemoryError e) {

			Log.e("PhotoFrameActivity", "Final image creation failed", e);
			return PhotoProcessingTaskResult.ERROR_DEFAULT;

		}

		/*
		 * Let's call the media scanner to make sure that the media file scanner
		 * picks up our image. This is an asynchronous call.
		 */
		try {
			this.mediaScanner = new MediaScannerConnection(this.context, this);
			// The scan completes after this task has returned, through the callbacks below.
			this.mediaScanner.connect(); // onMediaScannerConnected as callback
		} catch (Exception e) {
			Log.e("PhotoFrameActivity", "Unable to use MediaScanner", e);
		}

		return PhotoProcessingTaskResult.DEFAULT_BACKGROUND;
	}

	/*
	 * MediaScannerConnection event listener
	 */

	/**
	 * Notify the media scanner of a new photo.
	 */
	@Override
	public final void onMediaScannerConnected() {

		// filePath is written on the worker thread before connect() is called, so it is set when
		// this callback runs.
		this.mediaScanner.scanFile(filePath, null);
	}

	/**
	 * Disconnect from the MediaScanner once the scan is done
	 */
	@Override
	public final void onScanCompleted(final String path, final Uri uri) {

		// Disconnects once the single file has been scanned.
		this.mediaScanner.disconnect();
	}
}
