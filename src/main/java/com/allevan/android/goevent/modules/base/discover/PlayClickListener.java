/*
 * Handles taps on a cell's play button by moving the fragment's selectedItem to that cell and
 * starting its audio. The previous selection is kept only if it matches the track now held by the
 * audio service, and its button goes back to play. For live audio the same URL restarts the player
 * and a new URL is sent to the service as a new track. Other types also restart on the same URL,
 * or else close the player and call reloadData. The options menu is rebuilt at the end in every
 * case.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.goframework.audio.ArtworkLoadCallback;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

final class PlayClickListener implements View.OnClickListener {

    private DiscoverFragment fragment;

    PlayClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DiscoverCellHolder lastSelected = fragment.selectedItem;
        final GOAudioTrackItem current = fragment.audioService.getCurrentItem();
        // Forget the previous selection unless it is the track currently loaded in the player
        if (current == null || lastSelected != null && current.getNumericId() != ArtworkLoadCallback.hashSourceId(lastSelected.audioUrl))
            lastSelected = null;

        // The tapped view must carry a DiscoverCellHolder tag; the cast and the field reads below
        // depend on it.
        fragment.selectedItem = (DiscoverCellHolder) v.getTag();
        final int lastSelectedId;
        final DiscoverCellHolder selected = fragment.selectedItem;
        if(lastSelected != null) {
            lastSelected.playerButton.showPlayButton();
            lastSelectedId = ArtworkLoadCallback.hashSourceId(lastSelected.audioUrl);
        }
        else lastSelectedId = -1;

        fragment.resetSyncState();

        if(fragment.selectedItem.audioType.isLive()) {
            // The same URL as the still-current track restarts the player instead of building a
            // new track.
            if (ArtworkLoadCallback.hashSourceId(fragment.selectedItem.audioUrl) == lastSelectedId) {
                fragment.audioService.restart();
            }
            else {
                final Bundle extras = new Bundle();
                extras.putString("com.allevan.android.goevent.args.AUDIO_URL", selected.audioUrl);
                extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", selected.audioType);

                final GOAudioTrackItem track = new GOAudioTrackItem(selected.audioType, selected.audioUrl);
                track.setIdentifier(selected.audioUrl);

                fragment.audioService.play(track, extras);
            }
            // The spinner stays until PlaybackReceiver delivers a status for this URL's hash.
            selected.playerButton.showProgress();
        }
        else {
            if (ArtworkLoadCallback.hashSourceId(fragment.selectedItem.audioUrl) == lastSelectedId) {
                fragment.audioService.restart();
            }
            else {
                // Types that cannot play directly close the player and ask the service for tracks;
                // onRefreshStateChanged then plays them.
                fragment.audioService.onActivityClosed(fragment.getActivity());

                fragment.reloadData();
            }
        }

        fragment.getActivity().invalidateOptionsMenu();
    }
}
