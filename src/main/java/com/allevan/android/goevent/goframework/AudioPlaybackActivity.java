/*
 * Gives fragments the shared audio player and lets subclasses subscribe a receiver to playback
 * broadcasts. onCreate fetches the player through the hosting activity's service lookup before the
 * superclass's onCreate runs, so audioService is already set during that call.
 * registerPlaybackReceiver and unregisterPlaybackReceiver share one flag, so each of them acts
 * only when the other has run since. A sync on create happens only when a subclass overrides
 * createSyncIntent to return a non-null Intent.
 */
package com.allevan.android.goevent.goframework;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;

public abstract class AudioPlaybackActivity extends SyncingFragment {
	
	static {
		AudioPlaybackActivity.class.getSimpleName();
	}
	
	public AudioPlayerManager audioService;

    private boolean receiverRegistered = false;
	
	@Override
	protected final boolean shouldRetainInstance() {
		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		this.audioService = (AudioPlayerManager) getGoeventService("audio");
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * While a receiver is registered, further calls are ignored, even with a different receiver.
	 * The same instance must later be passed to unregisterPlaybackReceiver, because unregistering
	 * a receiver that is not registered throws IllegalArgumentException.
	 */
	protected final void registerPlaybackReceiver(final BroadcastReceiver receiver, final boolean trackProgress) {
	    if(!this.receiverRegistered) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED");
            if(trackProgress) {
                filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS");
            }
            // An Intent matches only if every category it carries is in the filter, so broadcasts
            // that name any other category are not received.
            filter.addCategory(getActivity().getPackageName());
            filter.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");
            this.getActivity().registerReceiver(receiver, filter);
            this.receiverRegistered = true;
	    }
	}
	
	protected final void unregisterPlaybackReceiver(final BroadcastReceiver receiver) {
	    if(this.receiverRegistered) {
	        this.getActivity().unregisterReceiver(receiver);
	        this.receiverRegistered = false;
	    }
	}

    @Override
    protected Intent createSyncIntent() {
        return null;
    }
    
    @Override
    protected final boolean shouldSyncOnCreate() {
        // Ties syncing to the override, so subclasses that keep the default null Intent never sync
        // on create.
        return this.createSyncIntent() != null;
    }
}
