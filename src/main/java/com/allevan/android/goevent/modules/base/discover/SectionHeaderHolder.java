package com.allevan.android.goevent.modules.base.discover;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for {@link DiscoverAdapter} headers.
 *
 */
final class SectionHeaderHolder {

    /** Display. */
    ImageView image;
    /**
     * Only one of image and text is visible at a time.
     */
    TextView text;

}
