// Stand-in for the Google Maps v1 add-on's MapActivity (not served): an Activity that says whether it shows a route.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
