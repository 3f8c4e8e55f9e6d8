/*
 * Holds one process-wide audio session, built from the application context on the first
 * getInstance call and reused until clearInstance drops it, after which the next call builds a new
 * one.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.audio.deezer.DeezerSession;

public final class AudioSingleton
{
	private static AudioSingleton instance;
	private DeezerSession audioManager;

	private AudioSingleton(Context context)
	{
		if (!TextUtils.isEmpty("YOUR_DEEZER_APP_ID"))
		{
			audioManager = new DeezerSession(context);
		}
	}

	public static AudioSingleton getInstance(Context context)
	{
		if (instance == null)
		{
			// The application context keeps the static field from holding on to an Activity.
			instance = new AudioSingleton(context.getApplicationContext());
		}

		return instance;
	}

	public static void clearInstance()
	{
		instance = null;
	}

	public DeezerSession getAudioManager()
	{
		return audioManager;
	}
}
