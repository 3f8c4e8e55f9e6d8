package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;

public final class Recommendations {

    /**
     * Uri of the recommendations path under the user data authority.
     */
    public static final Uri contentUri = UserDataContract.contentUri.buildUpon().appendPath("recommendations").build();

    /**
     * Builds the uri of a recommendation, or null if the id is not positive.
     *
     * @param id the recommendation id
     */
    public static Uri buildRecommendationUri(long id) {
        // Only ids greater than zero give a uri; zero and negative ids return null.
        return (id > 0) ? contentUri.buildUpon().appendPath(Long.toString(id)).build() : null;
    }

}
