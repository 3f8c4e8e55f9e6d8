/*
 * Recreates TiledScrollView.SavedState from a Parcel and allocates arrays of it, as
 * Parcelable.Creator requires when the view's state is restored.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of the TiledScrollView saved state.
 */
final class TiledScrollViewSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel in) {
        return new TiledScrollView.SavedState(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        // The array has size slots, all null.
        return new TiledScrollView.SavedState[size];
    }
}
