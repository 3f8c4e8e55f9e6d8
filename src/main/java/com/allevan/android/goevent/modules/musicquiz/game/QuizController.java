/*
 * Runs a music quiz: start draws four tracks by distinct artists from the shared queue into a
 * QuizRound and plays one of them. The PlaybackReceiver built here drives the rest of the playback
 * through the package-private fields, and guess scores the answer against the round. Tracks move
 * from queue to usedTracks when drawn, and back again on reset or when the queue runs low.
 * setListener must be called before broadcasts or guesses arrive, because the receiver and guess
 * call the listener without a null check.
 */
package com.allevan.android.goevent.modules.musicquiz.game;

import android.content.BroadcastReceiver;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.modules.musicquiz.QuizTrackSource;
import com.allevan.android.goevent.modules.musicquiz.QuizView;

import java.util.ArrayList;
import java.util.Random;

public class QuizController{

	private static final int QUIZ_TRACK_COUNT = 4;

	static {
		QuizController.class.getName();
	}

	QuizView listener = null;

	QuizRound round = null;

	private ArrayList<GOAudioTrackItem> usedTracks = new ArrayList<>();
	private final ArrayList<GOAudioTrackItem> queue;
	private ArrayList<String> usedIds = new ArrayList<>();
	Random random = new Random();
	private int score = 0;
	/**
	 * Compared with the id extra of audio broadcasts and with the numeric id of the player's
	 * current item.
	 */
	int sessionId;
	boolean suspended = false,
		paused = false;

	public QuizController(ArrayList<GOAudioTrackItem> tracks, int sessionId){
		this.queue = tracks;
        AudioPlayerManager.getInstance();
        this.sessionId = sessionId;
    }

	public final boolean isSessionActive(){
		return AudioPlayerManager.getCurrentItem() == null ?
				false :
				(AudioPlayerManager.getCurrentItem().getNumericId() == this.sessionId);
	}


	public final void start() throws Exception{
		// Below 8 queued tracks every used track is returned first; e.g. 5 queued and 10 used
		// gives 15 to draw from.
		if(queue.size() <8){
			queue.addAll(usedTracks);
			usedTracks.clear();
		}

		if(queue.size() < QUIZ_TRACK_COUNT){
			throw new Exception("Too few tracks");
		}

		// Artists are kept distinct only within one round, because this list is cleared on each
		// start; pickTrack still throws when the queue holds fewer than four distinct artists.
		this.usedIds.clear();

		GOAudioTrackItem tracks[] = new GOAudioTrackItem[QUIZ_TRACK_COUNT];
		for(int i = 0;i < QUIZ_TRACK_COUNT;i++){
			tracks[i] = this.pickTrack(this.queue, this.usedTracks, this.usedIds);
		}

		this.round = new QuizRound(tracks);
		AudioPlayerManager.play(this.round.pickNext(this.random), null, true);
	}

	private GOAudioTrackItem pickTrack(ArrayList<GOAudioTrackItem> queue, ArrayList<GOAudioTrackItem> used, ArrayList<String> usedIdentifiers) throws Exception{

		//filter them
		final ArrayList<GOAudioTrackItem> filteredTracks = new ArrayList<>();
		for(GOAudioTrackItem track : queue){
		    String artist = track.getArtist();
			if(!usedIdentifiers.contains(artist)){
                filteredTracks.add(track);
			}
		}

		if(filteredTracks.size() <= 0){
			throw new Exception("No more tracks available");
		}

		final GOAudioTrackItem track = filteredTracks.get(this.random.nextInt(filteredTracks.size()));
		queue.remove(track);
		used.add(track);
		usedIdentifiers.add(track.getArtist());

		return track;
	}

	public final synchronized QuizTrackSource guess(int choiceIndex, int currentTime){

		final QuizRound round = this.round;
		// Only the first guess of a round is scored; getTrackCount returns guessTime * 2 + 40 for
		// a correct answer (time 12 adds 64) and 0 otherwise.
		if(!round.isAnswered()){
			round.guess(choiceIndex, currentTime);
            AudioPlayerManager.stopPlayback();
			this.score += round.getTrackCount();
			this.listener.reset();
		}

		return round;
	}

	public final QuizTrackSource getRound(){
		return this.round;
	}

	public final int getScore(){
		return this.score;
	}

	public final void setListener(QuizView listener) {
		this.listener = listener;
	}

	public final void notifyChanged(){
		this.listener.reset();
	}

    /**
     * usedIds is left as it is here, because start clears it before drawing.
     */
    public final synchronized void reset(){
		final ArrayList<GOAudioTrackItem> queue = this.queue, usedQueue = this.usedTracks;
		queue.addAll(usedQueue);
		usedQueue.clear();
		this.round = null;
		this.score = 0;
	}

	private final BroadcastReceiver playbackReceiver = new PlaybackReceiver(this);

	public final BroadcastReceiver getReceiver(){ return this.playbackReceiver; }

	public final void suspend(){
		suspended = true;
		AudioPlayerManager.pause();
	}

	public final void resume(){
        AudioPlayerManager.resume();
		suspended = false;
	}
}
