/*
 * Toggles fast scrolling on a list and, at platform level 19 and below, replaces the scroller's
 * thumb with a themed drawable through private fields. One themed thumb is held through a weak
 * reference and shared across lists until collected.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.drawable.ThemedBitmapDrawable;
import com.allevan.android.linkopingstadsfest.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FastScrollHelper {

    private static final String logTag = FastScrollHelper.class.getSimpleName();

    private static WeakReference<Drawable> thumbRef;

	public static void applyFastScroll(AbsListView list, boolean enabled) {
		if (list == null) {
			Log.e(logTag, "List is null");
			return;
		}

		list.setFastScrollEnabled(enabled);

		// The thumb is swapped only when enabling; the private thumb field has one name at level
		// 19 and another below it.
		if (enabled && Build.VERSION.SDK_INT <= 19) {
			// The fast scroll thumb cannot be set through attributes, so it is replaced
			// through reflection on the list's fast scroller.
			try {
				Field fastScrollField = AbsListView.class.getDeclaredField("mFastScroller");
				fastScrollField.setAccessible(true);
				Object fastScroller = fastScrollField.get(list);

				Field drawableField;
				if (Build.VERSION.SDK_INT == 19) {
					drawableField = fastScrollField.getType().getDeclaredField("mThumbImage");
				} else {
					drawableField = fastScrollField.getType().getDeclaredField("mThumbDrawable");
				}
				drawableField.setAccessible(true);

				Drawable drawonUi = null;

				if(thumbRef != null) {
					drawonUi = thumbRef.get();
				}

				// Rebuilt when nothing is cached or the old thumb was collected; it shows
				// holo_theme while pressed and button_background_pressed otherwise.
				if (drawonUi == null) {
					final Drawable thumb = list.getContext().getResources().getDrawable(R.drawable.fastscroll_thumb_custom);
					drawonUi = new ThemedBitmapDrawable(list.getContext(), thumb, "holo_theme", "button_background_pressed");
					thumbRef = new WeakReference<Drawable>(drawonUi);
				}


				// Within this branch only level 19 takes the ImageView path; lower levels hand the
				// drawable to the scroller's useThumbDrawable method.
				if (Build.VERSION.SDK_INT >= 19) {
					((ImageView) drawableField.get(fastScroller)).setImageDrawable(drawonUi);
				} else {

					Method setupDrawable = fastScroller.getClass().getDeclaredMethod("useThumbDrawable", Context.class, Drawable.class);
					setupDrawable.setAccessible(true);
					setupDrawable.invoke(fastScroller, list.getContext(), drawonUi);
				}
			} catch (Exception e) {
				Log.e(logTag, "Error on fast scroll thumb: " + e.getCause());
			}
		}

		// From level 19 on, enabling installs a new FastScrollListener and disabling clears the
		// list's scroll listener, whoever set it.
		if(Build.VERSION.SDK_INT >= 19) {
			if(enabled) {
				list.setOnScrollListener(new FastScrollListener());
			} else {
				list.setOnScrollListener(null);

			}
		}
	}
}
