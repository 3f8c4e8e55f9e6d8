// Stand-in for the Deezer SDK (com.deezer.sdk.player.AbstractPlayerWrapper): a player that plays no sound. It
// loads its tracks from the Deezer API through DeezerConnect, then "plays" them one after the other in real time:
// it keeps its PlayerState, reports the position to its progress listeners every 500 ms, and tells its player
// listeners when a track starts and ends (a track lasts its duration when a stream is offered, else the 30 s of
// the preview). Listeners are called on the main thread.
package com.deezer.sdk.player;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.RadioPlayerListener;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPlayerWrapper {

    private static final long TICK = 500;
    private static final long PREVIEW_LENGTH = 30000;

    private final DeezerConnect connect;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RadioPlayerListener> playerListeners = new ArrayList<RadioPlayerListener>();
    private final List<OnPlayerProgressListener> progressListeners = new ArrayList<OnPlayerProgressListener>();
    private PlayerState state = PlayerState.STARTED;
    private List<Track> tracks = new ArrayList<Track>();
    private int index;
    private long position;
    private long length;
    /** Counts the stops, so that an answer to a load started before the last stop is dropped. */
    private int generation;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(position + TICK, length);
            for (OnPlayerProgressListener listener : new ArrayList<OnPlayerProgressListener>(progressListeners)) {
                listener.onPlayerProgress(position);
            }
            if (position >= length) {
                endTrack();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    /**
     * The application and the network checker are ignored in this stub, whereas the SDK's player
     * uses the checker to decide whether the current network allows playback.
     */
    protected AbstractPlayerWrapper(Application application, DeezerConnect connect,
            WifiAndMobileNetworkStateChecker networkStateChecker) {
        this.connect = connect;
    }

    public final void addPlayerListener(RadioPlayerListener listener) {
        playerListeners.add(listener);
    }

    public final void addOnPlayerProgressListener(OnPlayerProgressListener listener) {
        progressListeners.add(listener);
    }

    public final PlayerState getPlayerState() {
        return state;
    }

    public final void play() {
        if (state == PlayerState.PAUSED) {
            state = PlayerState.PLAYING;
            handler.postDelayed(tick, TICK);
        }
    }

    public final void pause() {
        if (state == PlayerState.PLAYING) {
            handler.removeCallbacks(tick);
            state = PlayerState.PAUSED;
        }
    }

    public final void stop() {
        generation++;
        handler.removeCallbacks(tick);
        if (state != PlayerState.RELEASED) {
            state = PlayerState.STOPPED;
        }
    }

    public final void release() {
        stop();
        playerListeners.clear();
        progressListeners.clear();
        state = PlayerState.RELEASED;
    }

    /**
     * Loads the track(s) of a Deezer API path (a list in "data", or one track) and plays them.
     */
    protected final void playTracksOf(String path) {
        stop();
        state = PlayerState.WAITING_FOR_DATA;
        final int loading = generation;
        final DeezerRequest request = new DeezerRequest(path, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(connect.requestSync(request));
                    final List<Track> loaded = new ArrayList<Track>();
                    JSONArray data = json.optJSONArray("data");
                    if (data == null) {
                        loaded.add(new Track(json));
                    } else {
                        for (int i = 0; i < data.length(); i++) {
                            loaded.add(new Track(data.getJSONObject(i)));
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loading == generation) {
                                tracks = loaded;
                                if (loaded.isEmpty()) {
                                    state = PlayerState.PLAYBACK_COMPLETED;
                                    for (RadioPlayerListener listener : listeners()) {
                                        listener.onAllTracksEnded();
                                    }
                                } else {
                                    startTrack(0);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loading == generation) {
                                state = PlayerState.STOPPED;
                                for (RadioPlayerListener listener : listeners()) {
                                    listener.onRequestException(e, request);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void startTrack(int trackIndex) {
        index = trackIndex;
        Track track = tracks.get(trackIndex);
        String stream = track.getStream();
        position = 0;
        length = !TextUtils.isEmpty(stream) && !"false".equals(stream) && track.getDuration() > 0
                ? track.getDuration() * 1000 : PREVIEW_LENGTH;
        state = PlayerState.PLAYING;
        for (RadioPlayerListener listener : listeners()) {
            listener.onPlayTrack(track);
        }
        if (state == PlayerState.PLAYING) {
            handler.postDelayed(tick, TICK);
        }
    }

    private void endTrack() {
        state = PlayerState.PLAYBACK_COMPLETED;
        for (RadioPlayerListener listener : listeners()) {
            listener.onTrackEnded(tracks.get(index));
        }
        // A listener may have stopped, released or restarted the player meanwhile.
        if (state == PlayerState.PLAYBACK_COMPLETED) {
            if (index + 1 < tracks.size()) {
                startTrack(index + 1);
            } else {
                for (RadioPlayerListener listener : listeners()) {
                    listener.onAllTracksEnded();
                }
            }
        }
    }

    private List<RadioPlayerListener> listeners() {
        return new ArrayList<RadioPlayerListener>(playerListeners);
    }
}
