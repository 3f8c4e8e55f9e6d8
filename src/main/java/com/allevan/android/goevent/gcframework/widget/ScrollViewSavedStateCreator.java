/*
 * Rebuilds ScrollView$SavedState objects from a Parcel and makes typed arrays of them, as
 * Parcelable.Creator requires.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of the ScrollView saved state.
 */
final class ScrollViewSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel in) {
        return new ScrollView$SavedState(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        // Each slot of the new array starts as null.
        return new ScrollView$SavedState[size];
    }
}
