/*
 * Parcelable snapshot of the countdown view's progress and maximum, stacked on top of the view's
 * base saved state.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class CountDownProgressView$SavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<CountDownProgressView$SavedState> CREATOR = new SavedStateCreator();
    int progress;
    int maxProgress;

    /**
     * The extra byte argument only lets SavedStateCreator reach the private parcel constructor.
     */
    CountDownProgressView$SavedState(Parcel parcel, byte unused) {
        this(parcel);
    }


    private CountDownProgressView$SavedState(Parcel parcel) {
        super(parcel);
        this.progress = parcel.readInt();
        this.maxProgress = parcel.readInt();
    }

    public CountDownProgressView$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written as progress then maximum, so the parcel constructor must read them back in this
        // same order.
        parcel.writeInt(this.progress);
        parcel.writeInt(this.maxProgress);
    }
}
