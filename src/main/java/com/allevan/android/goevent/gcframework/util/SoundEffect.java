/*
 * Enumerates the app's sound effects, each tied to a raw audio resource id given at declaration.
 */
package com.allevan.android.goevent.gcframework.util;

import com.allevan.android.linkopingstadsfest.R;

public enum SoundEffect {
    Push(com.allevan.android.linkopingstadsfest.R.raw.push),
    PinDrop(com.allevan.android.linkopingstadsfest.R.raw.pin_drop),
    PinUp(com.allevan.android.linkopingstadsfest.R.raw.pin_up),
    FavoritesIn(com.allevan.android.linkopingstadsfest.R.raw.favourites_in),
    FavoritesOut(com.allevan.android.linkopingstadsfest.R.raw.favourites_out),
    QuizKO(R.raw.quiz_ko),
    QuizOK(R.raw.quiz_ok),
    Toc1(R.raw.toc1),
    Toc2(R.raw.toc2),
    Toc3(R.raw.toc3);
    
    /**
     * Package-visible raw resource id supplied by each constant's constructor.
     */
    int resourceId;
    
    SoundEffect(int resourceIdentifier) {
        this.resourceId = resourceIdentifier;
    }
}
