/*
 * Background task that rebuilds a view's backdrop from a screenshot. It takes the bitmap found
 * under the "background_blurred" key and, on versions above Jelly Bean, blurs it with RenderScript
 * at radius 25. It then cuts off the status bar and draws the result faintly over opaque black.
 * doInBackground returns a TransitionDrawable starting from black, a plain black drawable when no
 * blurred image could be made, or null when the view is gone; onPostExecute sets it as the view's
 * background and fades it in over one second. The view is held weakly and looked up again in each
 * step.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import java.lang.ref.WeakReference;

public final class BlurBackgroundTask extends AsyncTask<Object, Object, Object> {

    /**
     * Weak so a running task does not keep a closed screen's view alive; both callbacks re-check
     * it for null.
     */
    private WeakReference<View> viewRef;

    @Override
    protected Object doInBackground(Object... params) {
        View v = viewRef.get();

        Drawable blackBackground = null;
        // Stays null if the view was collected before the task ran, which makes onPostExecute do
        // nothing.
        Drawable drawableToSet = blackBackground;

        if (v != null) {
            // Create full alpha background (as base for transition)
            blackBackground = new ColorDrawable(0xFF000000);
            // Default result whenever a later step yields no blurred bitmap.
            drawableToSet = blackBackground;

            Bitmap originalImage = null;
            // Retrieve cache screenshot
            final greendroid.app.b im = android.support.v4.content.a_2.getImageCache$26117293(v.getContext());
            // The key matches the one PopupManager.cacheBlurredBackground passes with its
            // screenshot copy.
            originalImage = im.a("background_blurred");
            im.a("background_blurred", null);

            if (originalImage != null) {
                Bitmap screenshotBlurred = null;

                Context context = v.getContext();

                // On older versions screenshotBlurred stays null, so the result is plain black.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    // Mutable copy with the same size and config as the source, needed as the
                    // copyTo target.
                    screenshotBlurred = originalImage.copy(originalImage.getConfig(), true);

                    RenderScript rsContext = null;
                    try {
                    rsContext = RenderScript.create(context);

                    Allocation screenshotSaved = Allocation.createFromBitmap(
                            rsContext, originalImage, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                    Allocation screenshotBlurredSaved = Allocation.createTyped(rsContext, screenshotSaved.getType());

                    // U8_4 means four unsigned 8-bit channels per pixel.
                    ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rsContext, Element.U8_4(rsContext));
                    // 25 is the largest radius the intrinsic accepts.
                    intrinsicBlur.setRadius(25);
                    intrinsicBlur.setInput(screenshotSaved);
                    intrinsicBlur.forEach(screenshotBlurredSaved);
                    screenshotBlurredSaved.copyTo(screenshotBlurred);
                    screenshotSaved.destroy();
                    screenshotBlurredSaved.destroy();
                    intrinsicBlur.destroy();
                    } catch (Throwable e) {
                        // RenderScript unavailable (e.g. no native support): keep the black fallback.
                        screenshotBlurred = null;
                    } finally {
                        // Runs whether the blur succeeded or threw, so the RenderScript context is
                        // released on both paths.
                        if (rsContext != null) {
                            rsContext.destroy();
                        }
                    }
                }

                // Not needed anymore
                originalImage.recycle();

                if (screenshotBlurred != null) {
                    // Cut the status bar off
                    int statusBarHeight = LayoutUtils.getStatusBarHeight(v.getContext());
                    // Drops the top statusBarHeight rows. Example: a 1080x1920 screenshot with a
                    // 75-pixel status bar gives a 1080x1845 bitmap taken from y=75 down.
                    Bitmap background = Bitmap.createBitmap(
                            screenshotBlurred, 0, statusBarHeight, screenshotBlurred.getWidth(), screenshotBlurred.getHeight() - statusBarHeight);
                    // Not needed anymore
                    screenshotBlurred.recycle();

                    // Merge the background with a layer-list
                    Bitmap finalBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
                    Drawable gallerySemi = new BitmapDrawable(v.getContext().getResources(), background);
                    // Alpha 0x28 is 40 of 255, about 16% opacity, so the blur shows dimly over the
                    // black layer.
                    gallerySemi.setAlpha(0x28);

                    Drawable layers[] = new Drawable[] { new ColorDrawable(0xFF000000), gallerySemi };

                    LayerDrawable scrh = new LayerDrawable(layers);
                    scrh.setBounds(0, 0, screenshotBlurred.getWidth(), screenshotBlurred.getHeight());

                    Canvas finalCanvas = new Canvas(finalBitmap);
                    // Flattens the two layers into finalBitmap so the result is a single bitmap.
                    scrh.draw(finalCanvas);

                    // Recycle background
                    background.recycle();

                    // Fades from the same opaque black used as the fallback to the composite.
                    TransitionDrawable transition = new TransitionDrawable(new Drawable[] { blackBackground, new BitmapDrawable(v.getContext().getResources(), finalBitmap) });
                    drawableToSet = transition;
                }
            }
        }

        return drawableToSet;
    }

    @Override
    protected void onPostExecute(Object res) {
        // doInBackground returns only Drawables or null, so the cast holds.
        Drawable drawable = (Drawable) res;

        if (drawable != null) {
            View v = viewRef.get();

            if (v != null) {
                android.support.v4.content.a_2.setBackground(v, drawable);

                // Only the transition animates; the plain black fallback is set without fading.
                if (drawable instanceof TransitionDrawable) {
                    ((TransitionDrawable) drawable).startTransition(1000);
                }
            }
        }
    }

    public BlurBackgroundTask(View v) {
        viewRef = new WeakReference<View>(v);
    }
}
