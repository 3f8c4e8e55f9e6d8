package com.allevan.android;

import com.allevan.android.linkopingstadsfest.R;

/**
 * Styleable arrays of the app's resources, under the names the widgets read them by.
 */
public final class Resources {

    public static final class Styleable {

        /**
         * These are aliases of the generated R arrays with the same values.
         */
        public static final int[] ScrollView_Layout = R.styleable.ScrollView_Layout;

        public static final int[] ScrollableImageView = R.styleable.ScrollableImageView;
    }
}
