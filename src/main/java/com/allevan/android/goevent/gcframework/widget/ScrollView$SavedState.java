/*
 * Carries the zoom scale through a Parcel after the base View state.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * <p>Class for managing state storage for a
 * {@link ScrollView} instance.</p>
 */
class ScrollView$SavedState extends View.BaseSavedState {
    /**
     * The Parcelable framework looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ScrollView$SavedState> CREATOR = new ScrollViewSavedStateCreator();

    float scale;
    ScrollView$SavedState(Parcelable superState) {
        super(superState);
    }
    ScrollView$SavedState(Parcel in) {
        super(in);
        // Reads the float after super has consumed its part, which matches the order in which
        // writeToParcel writes them.
        this.scale = in.readFloat();
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeFloat(this.scale);
    }
}
