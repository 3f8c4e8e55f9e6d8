/*
 * Plain holder for the quiz screen's named animations, filled in and used by other code; the byte
 * constructor only delegates.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.view.animation.Animation;

final class QuizAnimations {
    Animation fadeIn;
    Animation fadeOut;
    Animation pulse;
    Animation shake;
    Animation slideIn;
    Animation slideOut;
    Animation zoomIn;
    Animation zoomOut;

    QuizAnimations() {

    }

    QuizAnimations(byte unused) {
        this();
    }
}
