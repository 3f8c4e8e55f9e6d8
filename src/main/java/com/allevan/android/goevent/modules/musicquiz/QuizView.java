/*
 * Display contract for a quiz screen: resetting, loading, showing a question, and showing results.
 */
package com.allevan.android.goevent.modules.musicquiz;

public interface QuizView {
    void reset();

    void showQuestion(int index);

    void setQuestion(QuizTrackSource question);

    void showLoading();

    void showResults();
}
