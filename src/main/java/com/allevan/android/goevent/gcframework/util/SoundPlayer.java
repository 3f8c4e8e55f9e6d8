/*
 * Plays a short sound effect unless the user turned sounds off in the goevent shared preferences.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.allevan.android.goevent.goframework.util.PreferenceKeys;

public final class SoundPlayer {
	
	private static MediaPlayer.OnCompletionListener completionListener = new MediaPlayerReleaser();

	public static void playSound(Context context, SoundEffect sound) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
		// A missing preference counts as enabled; a null player from MediaPlayer.create is
		// skipped, and each player gets the one shared completion listener.
		if(sharedPreferences.getBoolean(PreferenceKeys.getSoundKey(), true)) {
			MediaPlayer player = MediaPlayer.create(context, sound.resourceId);
			if(player != null) {
				player.setOnCompletionListener(completionListener);
				player.start();
			}
		}
	}
}
