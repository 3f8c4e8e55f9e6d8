package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.app.Activity;
import android.view.View;

import com.allevan.android.goevent.goframework.util.AudioSingleton;
import com.allevan.android.goevent.modules.base.audio.AudioActionListener;

import java.lang.ref.WeakReference;

/**
 * A {@link DeezerLoginClickListener} is a click listener in charge of handling a connection with the deezer API.
 */
public final class DeezerLoginClickListener implements View.OnClickListener {
	/**
	 * The activity weak-ref.
	 */
	private WeakReference<Activity> activityRef;
	
	/**
	 * The dialog listener.
	 */
	private DeezerLoginListener loginListener;
	
	/**
	 * Creates a new {@link DeezerLoginClickListener}.
	 * @param activity The activity.
	 * @param listener The audio action listener.
	 */
	public DeezerLoginClickListener(Activity activity, AudioActionListener listener) {
		// A weak reference keeps this listener from holding the activity alive after it is
		// destroyed.
		activityRef = new WeakReference<Activity>(activity);
		// The login listener gets the application context so it outlives the activity.
		loginListener = new DeezerLoginListener(activity.getApplicationContext(), listener);
	}
	
	@Override
	public final void onClick(View view) {
		final Activity act = activityRef.get();
		// Clicks after the activity was collected are ignored.
		if (act != null) {
			AudioSingleton.getInstance(act).getAudioManager().login(act, loginListener);
		}
	}
}
