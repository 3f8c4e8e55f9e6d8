/*
 * Full-screen audio player screen. It takes the stream URL and audio type from its arguments,
 * overlaid with the playing item's extras when the PLAYING flag is set. It then builds the
 * current-track zone, an optional track list and an optional streaming-service button, and keeps
 * them in step with the shared AudioPlayerManager. onCreate must run before onCreateView because
 * audioType, audioUrl and trackId come from it. onStart registers the playback receiver and may
 * start playback, and onStop unregisters it. The playback, progress, refresh and data callbacks
 * update the button, track info and list, while the package's listener classes reach back into the
 * package-visible fields tracks, autoPlay and handler.
 */
package com.allevan.android.goevent.modules.base.audio.player;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.view.AutoColorTextView;
import com.allevan.android.goevent.goframework.audio.ArtworkLoadCallback;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlayerFragment;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements OnTouchListener on its own root view so that every touch event goes to the
 * GestureDetector built in onCreate.
 */
public class AudioPlayerFragment extends AbstractAudioPlayerFragment implements View.OnTouchListener {
	
	final static String TAG = AudioPlayerFragment.class.getSimpleName();
	
	/**
	 * Playlist from the last successful refresh, null until one arrives. TrackClickListener reads
	 * it directly to pick the tapped index.
	 */
	ArrayList<GOAudioTrackItem> tracks;

	private TrackListAdapter adapter;
	private AudioType audioType;
	
	/**
	 * Stream URL from the arguments. It is also the identifier and stream URL of the item onStart
	 * builds, and it is passed to the sync intent.
	 */
	private String audioUrl;
	/**
	 * Hash of audioUrl. Callbacks compare it with the current item's numeric id, so only events
	 * about this screen's track update the track info.
	 */
	private int trackId;
	private GestureDetector gestureDetector;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every later step reads the arguments, so a fragment created without them fails here
		// instead of later.
		if (getArguments() == null) {
			throw new IllegalArgumentException("No Argument for this Fragment: that's impossible... setArguments() - see source" +
					" for required fields");
		}
		
		// try to patch the arguments with these of the playing song
		if (getArguments().getBoolean("com.allevan.android.goevent.args.PLAYING", false)) {
			// Bundle.putAll overwrites matching keys, so the playing item's URL and type replace
			// the ones supplied to the fragment.
			Bundle playingBundle = AudioPlayerManager.getExtras();
			if (playingBundle != null) {
				getArguments().putAll(playingBundle);
			}
		}
		
		audioUrl = getArguments().getString("com.allevan.android.goevent.args.AUDIO_URL");
		// Computed after the patch so that trackId matches the patched URL, and therefore the
		// playing item when the flag was set.
		trackId = ArtworkLoadCallback.hashSourceId(audioUrl);
		audioType = (AudioType) getArguments().getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE");
		super.onCreate(savedInstanceState);
		
		// FlingListener keeps a reference to this fragment; the detector is fed from onTouch.
		this.gestureDetector = new GestureDetector(getActivity(), new FlingListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		
		// If the type is not known, no view is built, the activity is closed and null is
		// returned. Below this point audioType is dereferenced.
		if (audioType != null) {
			final TextManager TEXTS = TextManager.getInstance(getActivity().getApplicationContext());
			v = super.onCreateView(inflater, container, savedInstanceState);
			// The root view consumes all touches because onTouch always returns true.
			v.setOnTouchListener(this);
			
			// A positive track layout exists only for the Soundcloud, Deezer playlist and playlist
			// types; the others return -1 and have no list to style.
			if (getTracksLayout() > 0) {
				ColorManager.getInstance(getActivity().getApplicationContext()).applyDivider(
						(ListView) v.findViewById(android.R.id.list),
						"audioPlayer_artistAndTrack_text");
			}
			
			
			// The button gets play, pause and stop icons plus progress-circle colors; its state is
			// set later through setState in onPlaybackStateChanged and showLoading.
			final AudioPlayerButton button = 
					(AudioPlayerButton) v.findViewById(R.id.audioplayer_current_track_zone_player_button);
			button.setPlayIcon(ImageLoader.getInstance(getActivity().getApplicationContext())
					.getDesignBitmapDrawable("audioplayer_full_button_play"));
			button.setPauseIcon(ImageLoader.getInstance(getActivity().getApplicationContext())
					.getDesignBitmapDrawable("audioplayer_full_button_pause"));
			button.setStopIcon(ImageLoader.getInstance(getActivity().getApplicationContext())
					.getDesignBitmapDrawable("audioplayer_full_button_stop"));
			
			button.getProgressCircle().setTotalTimeColor(ColorManager.getInstance(getActivity().getApplicationContext())
					.getColor("audioPlayerWidgetFull_radialCounter_totalTime"));
			button.getProgressCircle().setElapsedTimeColor(ColorManager.getInstance(getActivity().getApplicationContext())
					.getColor("audioPlayerWidgetFull_radialCounter_elapsedTime"));
			
			button.setOnClickListener(new PlayerButtonClickListener(this));
			
			((TextView) v.findViewById(R.id.audioplayer_current_track_zone_loading))
					.setText(TEXTS.getText(110));
			((TextView) v.findViewById(R.id.audioplayer_current_track_zone_loading))
					.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext())
							.getColor("audioPlayerFull_trackInfo_text"));
			
			// The sharing label differs for live and non-live types. setActive(false) below keeps
			// it inactive until onPlaybackStateChanged reports state 0 or 1 for this track.
			AutoColorTextView actionBarSharing = (AutoColorTextView)
					v.findViewById(R.id.audioplayer_current_track_zone_action_bar_sharing);
			actionBarSharing.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext())
					.getColor("audioPlayerFull_trackInfo_text"));
			
			if (audioType.isLive()) {
				actionBarSharing.setText(TEXTS.getText(101102));
			} else {
				actionBarSharing.setText(TEXTS.getText(101101));
			}
			
			// One filter instance serves both the pressed and the selected look.
			final PorterDuffColorFilter filter = new PorterDuffColorFilter(
					ColorManager.getInstance(getActivity().getApplicationContext()).getColor("black_75"), PorterDuff.Mode.SRC_ATOP);
			actionBarSharing.setPressedColorFilter(filter);
			actionBarSharing.setSelectedColorFilter(filter);
			
			android.support.v4.content.a_2.setBackground(actionBarSharing,
					ImageLoader.getInstance(getActivity().getApplicationContext())
							.createStateDrawable("transparent", "transparent"));

			actionBarSharing.setOnClickListener(new ShareClickListener(this, TEXTS));
			actionBarSharing.setActive(false);
			
			// getStreamingServiceLayout uses the same logo test, so the service button is looked
			// up only when its layout was supplied.
			if (AudioScheduleManager.getLogo(getActivity().getApplicationContext(), audioType) != null) {
				Button serviceButton = (Button)
						v.findViewById(R.id.audioplayer_streaming_service_button);
				serviceButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext())
						.getColorStateList(
								"audioPlayer_artistAndTrack_text",
								"audioPlayer_artistAndTrack_text_selected",
								"audioPlayer_artistAndTrack_text_selected"));
				serviceButton.setCompoundDrawablesWithIntrinsicBounds(AudioScheduleManager.getLogo(getActivity().getApplicationContext(), audioType), null, null, null);
				
				// When the service is available the button is only a logo: not clickable, with no
				// background and no text. Otherwise it gets a label, a state background and a
				// listener whose StreamingCallback may later reset it the same way.
				if (AudioScheduleManager.isAvailable(getActivity().getApplicationContext(), audioType)){
					serviceButton.setClickable(false);
					android.support.v4.content.a_2.setBackground(serviceButton, null);
					serviceButton.setText(null);
				}else{
					serviceButton.setText(TEXTS.getText(123));
					android.support.v4.content.a_2.setBackground(serviceButton,
							ColorManager.getInstance(getActivity())
							.createStateDrawable("audioPlayerFull_streamingService_buttonBackground_normal",
									"audioPlayerFull_streamingService_buttonBackground_pressed",
									"audioPlayerFull_streamingService_buttonBackground_selected",
									null, 0, true));
					
					serviceButton.setOnClickListener(AudioScheduleManager.createClickListener(
						getActivity(),
						audioType,
						new StreamingCallback(this, serviceButton)
					));
				}			
			}
			
			// click listener
			switch (audioType) {
				// Only the playlist types get a row click listener; these are the same types for
				// which getTracksLayout supplies a list.
				case AudioTypeSoundcloud:
				case AudioTypeDeezerPlaylist:
				case AudioTypePlaylist:
					((ListView) v.findViewById(android.R.id.list)).setOnItemClickListener(new TrackClickListener(this));
					break;
					
				case AudioTypeDeezerArtistLive:
				case AudioTypeDeezerLive:
				case AudioTypeLive:
				case AudioTypeUnknown:
				default:
					break;
			}
		} else {
			// With no known type the activity is closed and null is returned as the view.
			getActivity().finish();
		}
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Registered here and unregistered in onStop, so playback broadcasts arrive only while the
		// fragment is started.
		registerPlaybackReceiver(getReceiver(), true);

		int playbackState = AudioPlayerManager.getPlaybackState();
		// -1 stands for "nothing is loaded", so a null current item counts as a different song.
		int playingYouTubeId = (AudioPlayerManager.getCurrentItem() == null) ?
				// handle null case to prevent NullPointerException
				-1 :
				AudioPlayerManager.getCurrentItem().getNumericId();
		
		// if songs are not the same, force reload.
		// bypass if having a share intent (list of items to retrieve).
		if ((playingYouTubeId != trackId) && !hasShareIntent()) {
			GOAudioTrackItem item = new GOAudioTrackItem(audioType, audioUrl);
			item.setIdentifier(audioUrl);
			item.setStreamUrl(audioUrl);
			AudioPlayerManager.play(item, getArguments());
		}
		
		// insert sync in the flow
		onPlaybackStateChanged(playbackState, playingYouTubeId);
		onPlayerUpdated();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unregisterPlaybackReceiver(getReceiver());
	}
	
	@Override
	protected final Intent createSyncIntent() {
		// A null intent means there is no remote track list to fetch; hasShareIntent depends on
		// this.
		return AudioScheduleManager.createIntent(getActivity().getApplicationContext(), audioType, audioUrl);
	}
	
	@Override
	protected final int getCurrentZoneLayout() {
		int result;
		
		// Live types use the big current-track zone and playlist types the little one. Unknown
		// types return -1, meaning there is no layout.
		switch (audioType) {
			case AudioTypeLive:
			case AudioTypeDeezerLive:
			case AudioTypeDeezerArtistLive:
				result = R.layout.audioplayer_full_current_track_zone_big;
				break;
				
			case AudioTypeSoundcloud:
			case AudioTypeDeezerPlaylist:
			case AudioTypePlaylist:
				result = R.layout.audioplayer_full_current_track_zone_little;
				break;
				
			case AudioTypeUnknown:
			default:
				result = -1;
		}
		
		return result;
	}
	
	@Override
	protected final int getTracksLayout() {
		int result;
		
		switch (audioType) {
			case AudioTypeSoundcloud:
			case AudioTypeDeezerPlaylist:
			case AudioTypePlaylist:
				result = R.layout.audioplayer_tracks_zone;
				break;
				
			case AudioTypeLive:
			case AudioTypeDeezerLive:
			case AudioTypeDeezerArtistLive:
			case AudioTypeUnknown:
			default:
				result = -1;
		}
		
		return result;
	}
	
	@Override
	protected final int getStreamingServiceLayout() {
			// Supplies the service-button layout only when AudioScheduleManager has a logo for
			// this type, otherwise -1.
			return (AudioScheduleManager.getLogo(getActivity()
						.getApplicationContext(), audioType) != null) ?
					R.layout.audioplayer_streaming_service_button :
					-1;
	}

	@Override
	protected final void onPlaybackStateChanged(int state, int id) {
		// Runs only while the fragment is attached and its view exists, since the body looks up
		// views and the activity.
		if ((getActivity() != null) && (getView() != null)
				&& (!hasShareIntent() || ((tracks != null) && (tracks.size() != 0)) || !hasShareIntent())) {
			
			final AudioPlayerButton button = 
					(AudioPlayerButton) getView().findViewById(R.id.audioplayer_current_track_zone_player_button);
			
			// Events for another track put the zone back into loading instead of showing stale
			// info.
			if (id == trackId) {

				// States 0 and 1 reveal the track info and enable sharing. In state 1 the button
				// state depends on isPrepared (4 if prepared, else 1). State 2 shows loading, and
				// state 3 shows an error toast plus a generic error when there is no remote list.
				switch (state) {
					case 0:
						button.setState(2);
						// sync is shown here
						getView().findViewById(R.id.audioplayer_current_track_zone_loading).setVisibility(View.GONE);
						getView().findViewById(R.id.audioplayer_current_track_zone_track_infos).setVisibility(View.VISIBLE);
						((AutoColorTextView) getView().findViewById(R.id.audioplayer_current_track_zone_action_bar_sharing)).setActive(true);
						break;
						
					case 1:
						if (AudioPlayerManager.isPrepared()) {
							button.setState(4);
						} else {
							button.setState(1);
						}
						// sync is shown here
						getView().findViewById(R.id.audioplayer_current_track_zone_loading).setVisibility(View.GONE);
						getView().findViewById(R.id.audioplayer_current_track_zone_track_infos).setVisibility(View.VISIBLE);
						((AutoColorTextView) getView().findViewById(R.id.audioplayer_current_track_zone_action_bar_sharing)).setActive(true);
						break;
						
					case 2:
						showLoading();
						break;
						
					case 3:
						if (getActivity() != null) {
							android.support.v4.content.a_2.showShortToast(
									getActivity(),
									TextManager.getInstance(getActivity()).getText(101105),
									"ERROR_DEFAULT");
						}
						if (!hasShareIntent()) {
							getActivity();
							showGenericError();
						}
						break;
						
					default:
				}
	
				// Fills title, artist and formatted duration. The image first gets a default
				// drawable sized to the zone layout and then the artwork URL.
				GOAudioTrackItem track = AudioPlayerManager.getCurrentItem();
				if (track != null) {
					((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_title)).setText(track.getTitle());
					((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_title))
							.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext())
									.getColor("audioPlayerFull_trackInfo_text"));
		
					((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_subtitle)).setText(track.getArtist());
					((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_subtitle))
							.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext())
									.getColor("audioPlayerFull_trackInfo_text"));
					
					((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_subtitle2)).setText(track.getFormattedDuration());
					((TextView) getView().findViewById(R.id.audioplayer_current_track_zone_subtitle2))
							.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext())
									.getColor("audioPlayerFull_trackInfo_text"));
					
					// The big zone is used for live types, so they get the big default picture and
					// all others the small one.
					if (getCurrentZoneLayout() == R.layout.audioplayer_full_current_track_zone_big) {
						((AsyncImageView) getView().findViewById(R.id.audioplayer_current_track_zone_image)).a(
								ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("audioplayerwidget_artistpicture_defaultbig"));
					} else {
						((AsyncImageView) getView().findViewById(R.id.audioplayer_current_track_zone_image)).a(
								ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("audioplayerwidget_artistpicture_defaultsmall"));
					}
	
					((AsyncImageView) getView().findViewById(R.id.audioplayer_current_track_zone_image)).a(track.getArtworkUrl());
				}
			} else {
				showLoading();
			}
		}
	}
	
	/**
	 * Builds a fresh intent on each call through createSyncIntent; true means the track list comes
	 * from a refresh.
	 */
	private boolean hasShareIntent() {
		return (createSyncIntent() != null);
	}
	
	@Override
	protected final void onRefreshStateChanged(boolean success, Bundle data) {
		super.onRefreshStateChanged(success, data);
		
		if (success && (getActivity() != null) && (getView() != null)
				&& data.containsKey("com.allevan.android.goevent.service.RESULT")) {
			// Each successful refresh replaces tracks and builds a new adapter over it.
			tracks = data.getParcelableArrayList("com.allevan.android.goevent.service.RESULT");
			
			adapter = new TrackListAdapter(this, getActivity(), tracks);
			
			final ListView list = (ListView) getView().findViewById(android.R.id.list);
			list.setAdapter(adapter);
			
	        // An empty result shows a generic error; the list is made visible only when it has
	        // rows.
	        if (tracks.size() == 0) {
	        	getActivity();
	        	showGenericError();
	        } else {
	            list.setVisibility(View.VISIBLE);
	            
	            int youtubeId = (AudioPlayerManager.getCurrentItem() != null) ?
						AudioPlayerManager.getCurrentItem().getNumericId() :
						-1;
				
				int state = AudioPlayerManager.getPlaybackState();

				// populate service if necessary
	            if ((youtubeId != trackId) || this.autoPlay) {
	            	AudioPlayerManager.playList(tracks, 0, getArguments());
	            	this.autoPlay = false;
	            }
	            
	            onPlaybackStateChanged(state, youtubeId);
	            onPlayerUpdated();	            
	            
	            // Scrolls the list to the row of the item the manager is playing.
	            list.setSelection(AudioPlayerManager.getPlaylistIndex());
	        }
		}
	}
	
	/**
	 * Set by ResetButtonTask so that the next refresh restarts the playlist even if the same track
	 * is current.
	 */
	boolean autoPlay = false;
	
	@Override
	protected final void onPlayerUpdated() {
		// use the adapter to manage the color and the sizes
		if (adapter != null) {
			// Rebuilds the rows so the adapter can restyle the playing row; it does nothing before
			// the first refresh.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Created when the fragment is constructed and bound to that thread's Looper;
	 * StreamingCallback posts its tasks here.
	 */
	Handler handler = new Handler();
	
	@Override
	protected final void onPlaybackProgress(int id, Bundle data) {
		if ((getActivity() != null) && (getView() != null)
				&& (!hasShareIntent() || ((tracks != null) && (tracks.size() != 0)) || !hasShareIntent())) {
			
			final AudioPlayerButton button = 
					(AudioPlayerButton) getView().findViewById(R.id.audioplayer_current_track_zone_player_button);
			
			if (id == trackId) {
				GOAudioTrackItem track = AudioPlayerManager.getCurrentItem();
				if (track != null) {
					// Progress is a percentage of the track duration; for example, position 30000
					// with duration 120000 gives 25. A duration of 0 or less leaves the progress
					// unchanged and avoids dividing by zero.
					int position = data.getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0);
					long duration = track.getDuration();
					
					if (duration > 0) {
						button.setProgress((int) ((position * 100) / duration));
					}
				}
			}
		}
	}
	
	@Override
	protected final void onReloadStateChanged(boolean success, Bundle data) {
		super.onReloadStateChanged(success, data);
		
		// Only a successful reload with the fragment still attached forwards the data to
		// dispatchState.
		if (success && (getActivity() != null)) {
			getActivity();
			dispatchState(data);
		}
	}
	
	@Override
	protected final void onDataStateChanged(boolean success, Bundle data) {
		super.onDataStateChanged(success, data);
		
		// A successful data change puts the zone back into loading until playback state arrives.
		if (success) {
			showLoading();
		}
	}
	
	/**
	 * Shows loading: button state 3, loading text shown, track info hidden and sharing inactive.
	 * It does nothing without a view.
	 */
	private void showLoading() {
		if (getView() != null) {
			((AudioPlayerButton) getView()
					.findViewById(R.id.audioplayer_current_track_zone_player_button))
					.setState(3);

			getView().findViewById(R.id.audioplayer_current_track_zone_loading).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.audioplayer_current_track_zone_track_infos).setVisibility(View.GONE);
			((AutoColorTextView) getView()
					.findViewById(R.id.audioplayer_current_track_zone_action_bar_sharing)).setActive(false);
		}
	}
	
	@Override
	protected final String getMetricsViewName() {
		return buildScreenName(false);
	}
	
	/**
	 * The NO_ANALYTICS argument suppresses the name unless force is true; ShareClickListener
	 * passes true. For example, AudioTypeSoundcloud gives "/media/player/playlist/soundcloud", and
	 * both Deezer live types give "/media/player/radio/deezer".
	 */
	protected final String buildScreenName(boolean force) {
		if (!force &&
				getArguments().getBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", false)) {
			return "NO_ANALYTICS";
		}
		
		if (audioType != null) {
			switch (audioType) {
				case AudioTypePlaylist:
					return String.format(Locale.US, "/media/player/playlist/%s", "custom");
				
				case AudioTypeDeezerPlaylist:
					return String.format(Locale.US, "/media/player/playlist/%s", "deezer");
					
				case AudioTypeSoundcloud:
					return String.format(Locale.US, "/media/player/playlist/%s", "soundcloud");
				
				case AudioTypeLive:
					return String.format(Locale.US, "/media/player/radio/%s", "custom");
				
				case AudioTypeDeezerArtistLive:
					return String.format(Locale.US, "/media/player/radio/%s", "deezer");
				
				case AudioTypeDeezerLive:
					return String.format(Locale.US, "/media/player/radio/%s", "deezer");
					
				case AudioTypeUnknown:
					return "NO_ANALYTICS";
			}
		}
		
		return "NO_ANALYTICS";
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns true, so the view keeps receiving the whole gesture while the detector
		// looks for flings.
		gestureDetector.onTouchEvent(event);
		return true;
	}
	
	@Override
	public final boolean isFullScreen() {
		return true;
	}
}
