/*
 * Wraps a caller's ServiceConnection for binding to the audio service. On connect it stores the
 * binder in AudioPlayerManager.audioService, which the manager's static playback calls use, and
 * then forwards the callback.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.allevan.android.goevent.goframework.audio.AudioServiceBinder;

final class ServiceConnectionProxy implements ServiceConnection {
    private ServiceConnection obj;

    public ServiceConnectionProxy(ServiceConnection obj) {
        this.obj = obj;
    }

    @Override
    public final void onServiceConnected(ComponentName classname, IBinder obj) {
        AudioPlayerManager.audioService = (AudioServiceBinder) obj;

        if (this.obj != null) {
            this.obj.onServiceConnected(classname, obj);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName classname) {
        if (this.obj != null) {
            this.obj.onServiceDisconnected(classname);
        }

        // The delegate is dropped after a disconnect, so a later connect still sets the shared
        // field but is no longer forwarded.
        this.obj = null;
    }
}
