package com.allevan.android.goevent.goframework.managers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import com.allevan.android.goevent.goframework.audio.AudioServiceBinder;
import com.allevan.android.goevent.goframework.audio.GOAudioService;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static facade over the bound GOAudioService; every call is a no-op or returns a default until a
 * connection sets audioService.
 */
public class AudioPlayerManager implements ContextAware {

    private static final String tag = AudioPlayerManager.class.getSimpleName();
    private static AudioPlayerManager instance;

    /**
     * Keyed by a fresh ContextWrapper per bind, so the same context bound twice adds two entries,
     * and entries are never removed here.
     */
    private static HashMap<Context, ServiceConnection> connections=new HashMap<Context, ServiceConnection>();

    static AudioServiceBinder audioService = null;
    private static Bundle extras = null;

    public static Bundle getExtras() {
        return extras;
    }

    public static boolean hasExtras() {
        return extras != null;
    }

    /**
     * Get the singleton instance of the manager.
     * @return the AudioPlayerManager instance
     */
    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    /**
     * Binds the context to the audioService.
     * @param context the context to bind
     * @param controller the callback controller for this connection
     * @return a token if the binding succeeded, otherwise null
     */
    public static BindingToken bindService(Context context,ServiceConnection controller) {
        if (context == null) {
            Log.e(tag, "Failed to bind to GOAudioService");
            return null;
        }
        ContextWrapper contextWrapper = new ContextWrapper(context);
        // The service is started before binding, so it keeps running after every client unbinds;
        // the bind uses flags 0, so it does not create the service itself.
        context.startService(new Intent(context, GOAudioService.class));
        ServiceConnectionProxy binder = new ServiceConnectionProxy(controller);
        if (contextWrapper.bindService((new Intent(contextWrapper, GOAudioService.class)),
                binder, 0)) {
            connections.put(contextWrapper, binder);
            return new BindingToken();
        }
        Log.e(tag, "Failed to bind to MediaPlaybackService");
        return null;
    }

    /**
     * Gets the current stored playback state.
     * @return the current state of playback
     */
    public static int getPlaybackState() {
        return audioService != null ? audioService.getPlaybackState() : 0;
    }

    /**
     * Checks if the current track is the one being played
     * @param item the audio track to compare
     * @return true if the item matches the current track
     */
    public static boolean isQueued(GOAudioTrackItem item) {
        return audioService != null ? audioService.isSameTrack(item) : false;
    }

    /**
     * Gets the GOAudioTrackItem that is currently queued for playback.
     * @return the GOAudioTrackItem that is currently queued for playback.
     */
    public static GOAudioTrackItem getCurrentItem() {
        return audioService != null ? audioService.getCurrentTrack() : null;
    }

    /**
     * Plays an item of the GOAudioTrackItem type, without popup.
     * @param item the item to play.
     */
    public static void play(GOAudioTrackItem item, Bundle newExtras) {
        play(item,newExtras,false);
    }

    /**
     * Plays an item of the GOAudioTrackItem type; the extras are kept only without popup.
     * @param item the item to play.
     */
    public static void play(GOAudioTrackItem item, Bundle newExtras, boolean shouldShowPopup) {
        if (!shouldShowPopup) {
            // The extras are kept only for playback without the popup, and are cleared otherwise.
            extras = newExtras;
        } else {
            extras = null;
        }
        if (audioService != null) {
            audioService.play(item,shouldShowPopup);
        }
    }

    /**
     * Plays a list of tracks as a playlist.
     * @param tracks the tracks of the playlist
     * @param index the index within the playlist to start playing.
     */
    public static void playList(ArrayList<GOAudioTrackItem> tracks, int index, Bundle newExtras) {
        extras = newExtras;
        if (audioService != null ){
            audioService.playPlaylist(tracks,index);
        }
    }

    /**
     * Stops the current audio track being played.
     */
    public static void stopPlayback() {
        if (audioService != null) {
            audioService.stopPlayback();
        }
    }

    /**
     * Callback for when an activity is closed, used to handle the
     * player unloading with the activity.
     * @param activity the closing activity, may be null
     */
    public static void onActivityClosed(Activity activity) {
        // Extras are cleared before playback stops so that nothing later reuses the closing
        // activity's extras.
        extras = null;
        stopPlayback();
        if (activity != null) {
            activity.invalidateOptionsMenu();
            if (activity instanceof GOMainMobileActivity) {
                ((GOMainMobileActivity) activity).hidePlayerPopup();
            }
        }
    }

    public static void restart() {
        if (audioService != null) {
            audioService.restart();
        }
    }

    public static void pause() {
        if (audioService != null) {
            audioService.pause();
        }
    }

    public static void resume() {
        if (audioService != null) {
            audioService.resume();
        }
    }

    /**
     * Gets the current playlist index.
     * @return the current playlist index.
     */
    public static int getPlaylistIndex() {
        return audioService != null ? audioService.getPlaylistIndex() : 0;
    }

    /**
     * Checks if the audio service is prepared.
     * @return true if the audio service reports it is prepared
     */
    public static boolean isPrepared() {
        return audioService != null ? audioService.isPrepared() : false;
    }

    @Override
    public final void onAttach(Context context) {

    }

}
