/*
 * Service connection that the application passes to AudioPlayerManager.bindService. It does
 * nothing when the service connects and only logs an error under the application's tag when the
 * service disconnects.
 */
package com.allevan.android.goevent.root;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class AudioServiceConnection implements ServiceConnection
{
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName)
    {
        Log.e(GoeventApplication.TAG, "GOAudioManager has been disconnected");
    }
}
