/*
 * One quiz question: its tracks by index, its answer choices and whether it has been answered.
 */
package com.allevan.android.goevent.modules.musicquiz;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

public interface QuizTrackSource {
    int[] getChoices();

    boolean isAnswered();

    GOAudioTrackItem getTrack(int index);

    int getTrackCount();
}
