package com.allevan.android.goevent.modules.musicquiz.game;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.musicquiz.QuizTrackSource;

import java.util.Random;

/**
 * Holds one quiz round: the tracks offered, which of them is playing, the user's single guess and
 * the order in which tracks are drawn.
 */
final class QuizRound implements QuizTrackSource {

	/**
	 * array containing the set of tracks for this Quiz Round.
	 */
	private final GOAudioTrackItem tracks[];
	/**
	 * the track count of the values.
	 */
	private final int trackCount;
	/**
	 * in this array we store the choices: correct (index 0) and guessed (index 1).
	 */
	private int choices[] = { -1, -1 };
	/**
	 * the time when the guess inside the round has been made.
	 */
	private int guessTime = 0;
	/**
	 * Bitmask used to know which tracks have already been chosen.
	 */
	private int guessedTracks = 0;

	/**
	* True if the round should not be accessed anymore (ie. no next track will be available).
	*/
	private boolean finished = false,
	/**
	 * True if the score has been counted.
	 */
	scored = false;

	/**
	 * A reference to a set of 4 tracks that will be used for the quiz.
	 *
	 * @param tracks the array containing the 4 tracks.
	 */
	public QuizRound(GOAudioTrackItem tracks[]){
		this.tracks = tracks;
		this.trackCount = tracks.length;
	}

	/**
	 * Get a track, based on array index.
	 *
	 * @param index the index of the track.
	 * @return the track referenced by the index; <code>null</code> if index is < 0 or >= tracks available.
	 */
	@Override
    public final GOAudioTrackItem getTrack(int index){
		return (index >= 0 && index < trackCount) ? tracks[index] : null;
	}

	/**
	 * Guess a track.
	 *
	 * @param guessIndex the index of the guessed track, as chosen by the user.
	 * @param currentTime the time when the guess was done.
	 */
	public final void guess(int guessIndex, int currentTime){
		// Only the first guess in a round is kept; later calls leave the choice and time as they
		// were.
		if(!scored){//we guess only one time per round
			scored = true;//so that we won't guess again.
			this.choices[1] = guessIndex;
			this.guessTime = currentTime;
		}
	}

	/**
	 * Informs if this round has been scored (ie. an "answer" has been given).
	 *
	 * @return true if it has been answered; false otherwise.
	 */
	@Override
    public final boolean isAnswered(){
		return this.scored;
	}

	/**
	 * Get the score obtained by guessing a track.
	 *
	 * @return the score.
	 */
	@Override
    public final int getTrackCount(){
		this.scored = true;
		// A correct guess scores twice the guess time plus 40, e.g. a guess at 12 gives 64; a
		// wrong or missing guess gives 0. This call also marks the round as scored.
		return (choices[1] == choices[0] ? (QuizRound.this.guessTime * 2) + 40 : 0);
	}

	/**
	 * Get the next track to play.
	 *
	 * A random index is drawn among the tracks not picked yet, then shifted past
	 * the tracks that were already picked.
	 *
	 * @param rnd the Random object that will be used to pick tracks.
	 * @return the track to play; <code>null</code> if the round is finished or all tracks were picked.
	 */
	public final GOAudioTrackItem pickNext(Random rnd){
		GOAudioTrackItem nextTrack = null;
		if(!finished){
            //mark last track as picked
			if(this.choices[0] != -1){
				// The bitmask needs one bit per track, so at most 32 tracks fit in an int.
				this.guessedTracks |= (1 << this.choices[0]);
			}

            //count how many tracks have already been picked by counting the bits set to 1
			int tracksPicked = 0, tempChoices = this.guessedTracks;
            // Each pass clears the lowest set bit, so the loop runs once per picked track.
            while (tempChoices != 0) {
                tempChoices &= (tempChoices-1);
                tracksPicked++;
            }

			// Every track has been drawn, so null tells the caller the round has nothing left to
			// play.
			if(tracksPicked == trackCount) return nextTrack;

			int[] choices = this.choices;
			// Draws among the tracks not yet picked, e.g. 4 tracks with 1 picked gives 0 to 2.
			int rawIndex = rnd.nextInt(this.trackCount - tracksPicked);

            final int trackCount = this.trackCount;
			// Walks up the track indices and skips each picked one, turning the draw into a real
			// index. With track 1 picked, a draw of 1 becomes index 2.
			for(int i = 0;i < trackCount;i++){
				if(rawIndex < i){
					break;
				} else if((guessedTracks & (1 << i)) != 0){
					rawIndex++;
				}
			}

			choices[0] = rawIndex;
			nextTrack = tracks[this.choices[0]];
		}
		return nextTrack;
	}

	/**
	 * Get the choices.
	 *
	 * @return a copy of the <code>choices</code> array.
	 */
	@Override
    public final int[] getChoices(){
		// Returns a new array so callers cannot change the round's stored choices.
		return new int[]{this.choices[0], this.choices[1]};
	}

	/**
	 * Finishes the round so that through <code>pickNext</code> we won't be able to get new tracks anymore.
	 */
	public final void finish(){
		this.finished = true;
	}

	public final boolean isFinished(){
		return finished;
	}
}
