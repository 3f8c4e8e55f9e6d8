package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Markers implements BaseColumns {

    private static Uri markersUri = UserDataContract.contentUri.buildUpon().appendPath("markers").build();

    /**
     * Builds the uri of a marker, or null if the id is not positive.
     *
     * @param id the marker id
     */
    public static Uri buildMarkerUri(long id) {
        // Only ids greater than zero give a uri; zero and negative ids return null.
        return (id > 0) ? markersUri.buildUpon().appendPath(Long.toString(id)).build() : null;
    }

}
