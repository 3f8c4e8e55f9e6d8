/*
 * Lists the cell size presets read by ListCell.setCellSize: each gives a content height, an image
 * size dimension and flags for which optional parts may show.
 */
package com.allevan.android.goevent.goframework.widget;

import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

public enum CellSize {

    /**
     * ExtraSmall turns every optional part off.
     */
    ExtraSmall(R.dimen.cell_height_extra_small, R.dimen.cell_content_small, false, false, false, false),
    Small(R.dimen.cell_height_small, R.dimen.cell_content_small, true, true, false, true),
    Large(R.dimen.cell_height_large, R.dimen.cell_content_large, true, true, true, true),
    /**
     * WRAP_CONTENT is negative, unlike a resource id, so setCellSize passes it through unresolved.
     */
    Adaptative(ViewGroup.LayoutParams.WRAP_CONTENT, R.dimen.cell_content_large, true, true, true, true);

    final boolean hasImage;
    final boolean showsSubtitle;
    final boolean showsSubtitle2;
    final boolean showsTagBar;
    final int height;
    final int imageSize;

    CellSize(int height, int imageSize, boolean hasImage, boolean showsSubtitle, boolean showsSubtitle2, boolean showsTag) {
        this.hasImage = hasImage;
        this.showsSubtitle = showsSubtitle;
        this.showsSubtitle2 = showsSubtitle2;
        this.showsTagBar = showsTag;
        this.height = height;
        this.imageSize = imageSize;
    }
}
