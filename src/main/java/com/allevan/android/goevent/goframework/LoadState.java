package com.allevan.android.goevent.goframework;

/**
 * Load phases used by LoaderListFragment, each carrying the code it passes to
 * StatefulView.setState.
 */
enum LoadState {

    NONE(666), LOADING(669),
    ERROR(668);

    int code;

    private LoadState(final int code) {
        this.code = code;
    }
}
