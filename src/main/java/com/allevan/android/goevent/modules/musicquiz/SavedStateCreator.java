/*
 * Rebuilds CountDownProgressView$SavedState objects from a parcel and allocates typed arrays of
 * them, serving as that class's CREATOR.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    SavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CountDownProgressView$SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CountDownProgressView$SavedState[size];
    }
}
