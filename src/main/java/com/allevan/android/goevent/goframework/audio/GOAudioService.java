/*
 * Runs audio playback as a bound Android service. For each track it picks or reuses a player that
 * fits the track's audio type, asks for audio focus before starting, and moves through a playlist
 * when a track completes. Players report back through onPlaybackStateChanged, which handles errors
 * and completion and passes states on to broadcastState. broadcastState shows or removes the
 * ongoing notification and sends a broadcast intent. hasAudioFocus records whether focus is held,
 * so repeated requests or releases do nothing. The silent flag turns off both the notification and
 * analytics for the current track.
 */
package com.allevan.android.goevent.goframework.audio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.GOBlurModalOneFragmentActivity;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerArtistRadioPlayer;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerRadioPlayer;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerTrackPlayer;
import com.allevan.android.goevent.goframework.audio.mediaplayer.MediaPlayerAudio;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.modules.base.audio.player.AudioPlayerFragment;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import java.util.ArrayList;
import java.util.Locale;

public class GOAudioService extends Service implements AudioServiceListener {
	
	static final String TAG = GOAudioService.class.getSimpleName();
	
	/**
	 * Package-private so ArtworkLoadCallback can post the notification again once its artwork
	 * arrives.
	 */
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	
	private AudioPlayer player;
	/**
	 * Package-private so AudioFocusHandler can report an error for it; stays null until play gets
	 * past choosing a player.
	 */
	GOAudioTrackItem currentTrack;
	/**
	 * Non-null only in playlist mode. play clears it, so playPlaylist and playNext store the list
	 * again after calling play.
	 */
	private ArrayList<GOAudioTrackItem> playlist;
	private int playlistIndex;
	/**
	 * When true, broadcastState skips the notification and startPlayback and reportPlayEnd skip
	 * analytics; broadcasts are still sent.
	 */
	private boolean silent;
	
	private boolean hasAudioFocus = false;
	private AudioManager audioManager;
	
	/**
	 * Listener that handles changes in audio focus.
	 */
	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusHandler(this);
	
	private final Binder binder = new AudioServiceBinder(this);

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Close the player notification if still shown
        notificationManager.cancel(PLAYER_NOTIFICATION);

		// Only the small icon and the ongoing flag are fixed here. Title, text, tap intent and
		// large icon are filled in on this shared builder each time state 1 is broadcast.
		notificationBuilder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.ic_stat_audioplayer)
			.setOngoing(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(player != null && player.isPlaying()) {
			Log.e(TAG, "MediaPlaybackService being destroyed while still playing.");
		}

		stopPlayback();
		notificationManager.cancel(PLAYER_NOTIFICATION);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	// stop the player, remove the notification and release the audio focus
	public final void stopPlayback(){
		stopPlayer();
		notificationManager.cancel(PLAYER_NOTIFICATION);
		abandonAudioFocus();
	}
	
	public final GOAudioTrackItem getCurrentTrack() {
		return currentTrack;
	}
	
	public final void play(GOAudioTrackItem trackItem, boolean silent) {
		if (trackItem == null)
			return;
		// A direct play ends playlist mode; callers that want a playlist restore it after this
		// returns.
		playlist = null;
		
		notificationManager.cancel(PLAYER_NOTIFICATION);
		try {
			// A player of the matching class is kept, and only the previous track's play timing is
			// closed. Otherwise the old player is fully stopped and replaced. MediaPlayerAudio
			// serves plain, SoundCloud and live streams, and its flag is true for every type
			// except AudioTypeLive.
			switch (trackItem.getAudioType()) {
			case AudioTypePlaylist: 
			case AudioTypeSoundcloud: 
			case AudioTypeLive: 
				if(player != null && player instanceof MediaPlayerAudio)
					reportPlayEnd();
				else {
					stopPlayback();
					player = new MediaPlayerAudio(trackItem.getAudioType() != AudioType.AudioTypeLive);
					player.setListener(this);
				}
				break;
			case AudioTypeDeezerPlaylist:
				if(player != null && player instanceof DeezerTrackPlayer)
					reportPlayEnd();
				else {
					stopPlayback();
					player = new DeezerTrackPlayer(getApplication());
					player.setListener(this);
				}
				break;
			case AudioTypeDeezerLive:
				if(player != null && player instanceof DeezerRadioPlayer)
					reportPlayEnd();
				else {
					stopPlayback();
					player = new DeezerRadioPlayer(getApplication());
					player.setListener(this);
				}
				break;
			case AudioTypeDeezerArtistLive:
				if(player != null && player instanceof DeezerArtistRadioPlayer)
					reportPlayEnd();
				else {
					stopPlayback();
					player = new DeezerArtistRadioPlayer(getApplication());
					player.setListener(this);
				}
				break;
			// AudioTypeUnknown, the only type not listed, ends in the catch below and is reported
			// as state 3.
			default: throw new UnsupportedOperationException("Not implemeted for now");
			}
			// Set before focus is requested, so the error report and AudioFocusHandler both see
			// this track.
			currentTrack = trackItem;
			this.silent = silent;

			// Without focus the track is not started; state 3 makes onPlaybackStateChanged
			// broadcast the error and stop everything.
			if(requestAudioFocus())
				startPlayback();
			else
				onPlaybackStateChanged(3, trackItem.getNumericId(),Bundle.EMPTY);	
		}
		catch (Exception e){
			Log.e(TAG, "Error while preparing player", e);
			onPlaybackStateChanged(3, trackItem.getNumericId(),Bundle.EMPTY);	
		}
	}
	
	public final void playPlaylist(ArrayList<GOAudioTrackItem> playlist, int index, boolean keepNotification) {
		// A null or empty list only stops playback. Otherwise index must lie within the list,
		// because get throws on an out-of-range index. The list is stored after play because play
		// clears it.
		if (playlist == null || playlist.size() == 0)
			stopPlayback();
		else{
			GOAudioTrackItem track = playlist.get(index);
			play(track, false);
			this.playlist = playlist;
			playlistIndex = index;
		}
	}

	public final boolean isSameTrack(GOAudioTrackItem trackItem) {
		// Tracks never match if either is null or their types differ. Live types compare source
		// ids, Deezer playlist tracks compare track ids, and the other types need both stream url
		// and numeric id to match. Example: two AudioTypeLive items with the same source id match
		// even when their urls differ.
		if (trackItem == null || currentTrack == null || !trackItem.getAudioType().equals(currentTrack.getAudioType()))
			return false;
		else if(trackItem.getAudioType().equals(AudioType.AudioTypeDeezerLive) || trackItem.getAudioType().equals(AudioType.AudioTypeLive) || trackItem.getAudioType().equals(AudioType.AudioTypeDeezerArtistLive)) 
			return currentTrack.getSourceId().equals(trackItem.getSourceId());
		else if(trackItem.getAudioType().equals(AudioType.AudioTypeDeezerPlaylist))
			return currentTrack.getTrackId() == trackItem.getTrackId();
		else
			 return currentTrack.getUrl().equals(trackItem.getUrl()) && currentTrack.getNumericId() == trackItem.getNumericId();
	}

	public final void restart(){
		// Works as a toggle. Any non-idle state stops the player and releases focus. An idle
		// player starts the current track again, and a refused focus request or a failed start
		// ends in state 3.
		if (player == null || currentTrack == null) return;

		// Player is not idle: stop it
		if (getPlaybackState() != 0) {
			stopPlayer();
			abandonAudioFocus();
		} else {
			if(requestAudioFocus()){
				try {
					startPlayback();
					return;
				} catch (Exception e) {
					Log.e(TAG, "Error while preparing player");
				}
			}
			onPlaybackStateChanged(3, currentTrack.getNumericId(), Bundle.EMPTY);
		}
	}
	
	public final void pause(){
		if(player != null){
			// Focus is released before pausing, so resume has to ask for it again.
			abandonAudioFocus();
			player.pause();
		}
	}
	
	public final void resume(){
		// Does nothing without a player and track; if focus is refused, state 3 stops playback
		// instead of resuming.
		if(player == null || currentTrack == null) return;

		if (requestAudioFocus())
			player.resume();
		else
			onPlaybackStateChanged(3, currentTrack.getNumericId(), Bundle.EMPTY);			
	}

	private boolean playNext(){
		// Advances the index with wraparound: with 3 items, index 2 goes to 0 and index 0 goes to
		// 1. It then plays that item with the current silent flag. The list is saved first and
		// restored afterwards because play clears it.
		if(playlist == null || playlist.size() == 0)
			return false;
		
		int nbItems = playlist.size();
		if (playlistIndex == nbItems - 1)
			playlistIndex = 0;
		else
			playlistIndex++;

		ArrayList<GOAudioTrackItem> list = playlist;
		play(list.get(playlistIndex), silent);
		playlist = list;

		return false;
	}

	public final int getPlaylistIndex(){
		return playlistIndex;
	}
	
	@Override
	public final void onPlaybackStateChanged(int state, int id, Bundle extra) {
		// Error (3) is broadcast and then everything stops. Completion (6) with no playlist stops
		// and broadcasts 0 for a non-live track and 3 for a live one; with a playlist it moves to
		// the next item instead. Progress (5) goes out on its own action, and any other state is
		// broadcast unchanged.
		switch (state) {
		// error
		case 3:
			// Broadcast
			broadcastState("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED", 3, id, extra);

			stopPlayback();

			return;

		// completed
		case 6:
			// Check if there is still items in the playlist
			if(playlist == null || playlist.size() == 0) {
				stopPlayback();
				// Broadcast
				if (currentTrack != null && !currentTrack.isLive()) {
					broadcastState("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED", 0, id, extra);
				} else {
					broadcastState("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED", 3, id, extra);
				}
			} else {				
				playNext();
			}
			return;

		// progress
		case 5:
			broadcastState("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS", state, id, extra);
			return;
			
		default:
			// Broadcast
			broadcastState("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED", state, id, extra);
			return;
		}		
	}
	
	private void broadcastState(String action, int state, int id, Bundle extra) {
		// Unless silent, states 0, 2 and 3 remove the notification, state 1 builds and posts it,
		// and other states leave it alone. Every call then sends an intent carrying the state, id
		// and extra, tagged with the package name and the audio service category as categories.
		if (!silent) {
			switch(state) {
				case 0:
				case 2:
				case 3:
					notificationManager.cancel(PLAYER_NOTIFICATION);
				break;
				// show the player notification
				case 1:
					String title;
					String message;
		
					// Without a title, the app name and a TextManager text are used. Without an
					// artist, only the message falls back to that text.
					if (!TextUtils.isEmpty(currentTrack.getTitle())) {
						title = currentTrack.getTitle();
						if (!TextUtils.isEmpty(currentTrack.getArtist())) {
							message = currentTrack.getArtist();
						} else {
		            message = TextManager.getInstance(this).getText(101112);
						}
					} else {
						title = getString(R.string.app_name);
		        message = TextManager.getInstance(this).getText(101112);
					}
		
					// NotificationCompat.Builder setters return the same builder, so builder and
					// notificationBuilder are one object here.
					NotificationCompat.Builder builder = notificationBuilder
							.setWhen(System.currentTimeMillis())
							.setContentTitle(title)
							.setContentText(message)
							.setTicker(title);
					
			        // Creates an Intent for the Activity
		        Intent toReturn = new Intent(this, GOMainMobileActivity.class);
		        
		        // Creates an intent for the parent
		        Bundle extras = new Bundle();
				extras.putBoolean("com.allevan.android.goevent.args.PLAYING", true);
		        Intent intent = DeepLinkRouter.createActivityIntent(this, GOBlurModalOneFragmentActivity.class, AudioPlayerFragment.class, extras);
		        intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
		        
		        // The player screen intent travels as an extra of the main activity intent.
		        // CLEAR_TOP with SINGLE_TOP brings an existing main activity instance forward
		        // instead of stacking a new one.
		        toReturn.putExtra("com.allevan.android.goevent.extra.INTENT", intent);
		        
		        toReturn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        toReturn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		        // Creates the PendingIntent
		        PendingIntent notifyIntent = PendingIntent.getActivity(this,
					0, 
					toReturn,
					PendingIntent.FLAG_UPDATE_CURRENT
		        );

				// Sets the contentIntent into the Builder
				builder.setContentIntent(notifyIntent);
		
				String url = currentTrack.getArtworkUrl();
				if (!TextUtils.isEmpty(url)) {
					// If the lookup returns a bitmap it is used at once. Otherwise the icon is
					// cleared, because the shared builder would still hold the previous track's
					// icon, and ArtworkLoadCallback sets the icon once it receives a bitmap.
					Bitmap bitmap = android.support.v4.content.a_2.getImageCache$26117293(this).a(url);
					if (bitmap == null) {
						// Bitmap not loaded, load it.
						greendroid.a.e request = new greendroid.a.e(url, new ArtworkLoadCallback(this));
						request.a(this);
		
						notificationBuilder.setLargeIcon(null);
					} else {
						notificationBuilder.setLargeIcon(bitmap);
					}
				} else {
					notificationBuilder.setLargeIcon(null);
				}
		
				notificationManager.notify(PLAYER_NOTIFICATION, notificationBuilder.build());
				break;
			}
		}

		Intent intent = new Intent(action);
		intent.putExtra("com.allevan.android.goevent.gcframework.audio.STATUS", state);
		intent.putExtra("com.allevan.android.goevent.gcframework.audio.ID", id);
		intent.putExtra("com.allevan.android.goevent.gcframework.audio.BUNDLE", extra);
		intent.addCategory(getPackageName());
		intent.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");

		sendBroadcast(intent);
	}
	
	/***
	 * Request the audio focus via the OS
	 */
	private boolean requestAudioFocus() {
		// The system is asked only when focus is not already held, for the music stream with
		// permanent gain. Returns whether focus is held afterwards.
		if (!hasAudioFocus) {
		    // Request audio focus to prioritize playback
		    int result = audioManager.requestAudioFocus(focusListener,
		            // Use the music stream.
		            AudioManager.STREAM_MUSIC,
		            // Request permanent focus
		            AudioManager.AUDIOFOCUS_GAIN);
			
			hasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		}
		
		return hasAudioFocus;
	}
	
	/**
	 * Package-private so AudioFocusHandler can release focus; does nothing when focus is not held.
	 */
	final void abandonAudioFocus() {
	    if (hasAudioFocus) {
			audioManager.abandonAudioFocus(focusListener);
		    hasAudioFocus = false;
	    }
	}

	public final boolean isPrepared(){
		return player != null ? player.isPrepared() : false;
	}

	public final int getPlaybackState() {
		// Reports 0 (idle) while no player has been created.
		return player != null ? player.getState() : 0;
	}

	final void startPlayback(){
		// Prepares the current track on the player. Unless silent, it then logs a start event and
		// an audio_listened event and starts a play timer that reportPlayEnd closes. Live tracks
		// are labelled by source id and others as "artist - title". For example, a SoundCloud
		// track gets category media_audio_track_soundcloud.
		if(currentTrack != null && player != null) {
			player.prepare(this, currentTrack);
            if (silent) return;

            GOAudioTrackItem trackItem = currentTrack;
            Analytics.getInstance(this).trackEvent(String.format(Locale.US, trackItem.isLive() ? "media_audio_radio_%s" : "media_audio_track_%s", ArtworkLoadCallback.getProviderName(trackItem.getAudioType())), "start", trackItem.isLive() ? trackItem.getSourceId() : String.format(Locale.US, "%s - %s", trackItem.getArtist(), trackItem.getTitle()));

            Bundle params = new Bundle();
            params.putString("event_service", ArtworkLoadCallback.getProviderName(trackItem.getAudioType()));
            params.putString("event_type", trackItem.isLive() ? "radio" : "track");
            params.putString("event_title", trackItem.isLive() ? null : trackItem.getTitle());
            params.putString("event_artist", trackItem.isLive() ? null : trackItem.getArtist());
            params.putString("event_identifier", trackItem.getIdentifier());
            Analytics.getInstance(this).trackEventWithParams("audio_listened", params);

            trackItem = currentTrack;
            Analytics.getInstance(this).startTiming(String.format(Locale.US, trackItem.isLive() ? "media_audio_radio_%s" : "media_audio_track_%s", ArtworkLoadCallback.getProviderName(trackItem.getAudioType())), "play", trackItem.isLive() ? trackItem.getSourceId() : String.format(Locale.US, "%s - %s", trackItem.getArtist(), trackItem.getTitle()));
		}
	}

	final void stopPlayer(){
		// Closes the play timer before stopping the player. Unlike stopPlayback, it leaves the
		// notification and audio focus as they are.
		if (player != null) {
			reportPlayEnd();
			player.stop();
		}
	}

	private void reportPlayEnd() {
		// Builds the same category and label as startPlayback, with action "play", to end the
		// timing started there. It does nothing for a silent track or when no track is set.
		if (currentTrack != null) {
            if (silent) return;

            GOAudioTrackItem trackItem = currentTrack;
            Analytics.getInstance(this).endTiming(String.format(Locale.US, trackItem.isLive() ? "media_audio_radio_%s" : "media_audio_track_%s", ArtworkLoadCallback.getProviderName(trackItem.getAudioType())), "play", trackItem.isLive() ? trackItem.getSourceId() : String.format(Locale.US, "%s - %s", trackItem.getArtist(), trackItem.getTitle()));
        }
	}

	/**
	 * Id used by every notify and cancel of the player notification, here and in
	 * ArtworkLoadCallback.
	 */
	static final int PLAYER_NOTIFICATION = 4269415;
}
