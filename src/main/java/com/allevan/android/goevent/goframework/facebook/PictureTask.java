/*
 * Loads a profile bitmap off the main thread and, on completion, shows it in the target ImageView
 * as a CircleDrawable sized by the userinfo_image_size dimension. The view is held only through a
 * weak reference, so the task does not keep it from being collected. If the view is gone or no
 * bitmap came back, nothing is set.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.view.CircleDrawable;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.linkopingstadsfest.R;

import java.lang.ref.WeakReference;

final class PictureTask extends AsyncTask<String, Void, Bitmap> {
	
	private WeakReference<ImageView> imageRef;
	private String url;
	
	@Override
	protected final Bitmap doInBackground(String... params) {
		Bitmap b = null;
		
		ImageView iv = imageRef.get();
		// If the view was collected before the background step, no lookup or download happens and
		// null is returned.
		if (iv != null) {
			url = params[0];
			greendroid.app.b cache = android.support.v4.content.a_2.getImageCache$26117293(iv.getContext());
			b = cache.a(url);
			
			if (b == null) {
				b = ImageLoader.downloadBitmap(url);
				cache.a(url, b);
			}
		}
        
       
        return b;
	}
	
	@Override
    protected final void onPostExecute(Bitmap b) {

		ImageView iv = imageRef.get();
		if (iv != null && b != null) {
			
			int imageSize = iv.getResources().getDimensionPixelSize(R.dimen.userinfo_image_size);
			CircleDrawable d = new CircleDrawable(b, imageSize);
			iv.setImageDrawable(d);
		}
	}
	
	public PictureTask(ImageView iv) {
		imageRef = new WeakReference<ImageView>(iv);
	}
}
