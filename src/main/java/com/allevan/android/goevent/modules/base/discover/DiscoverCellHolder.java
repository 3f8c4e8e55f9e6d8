/*
 * Holds one cell's views and row data. newView creates it, bindView refills it for each row, and
 * the player button's tag exposes it to the click listener.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.DiscoverPlayerButton;
import com.allevan.android.goevent.goframework.audio.AudioType;

/**
 * View holder for item view of the {@link DiscoverAdapter}
 *
 */
final class DiscoverCellHolder {

    /** Stringbuilder for composite formatters. */
    StringBuilder titleBuilder = new StringBuilder();
    /**
     * Builders are reused across binds when the title and subtitle formatters run.
     */
    StringBuilder subtitleBuilder = new StringBuilder();

    /**
     * Filled from the ObjectId and ObjectType columns on each bind and passed with photoSuffix to
     * the image loader.
     */
    int objectId, objectType;
    String photoSuffix;

    /** Display */
    ImageView image, onAirImage;
    DiscoverPlayerButton playerButton;
    /**
     * Set only by bindPlayer; a row with no streaming link leaves the previous values in place and
     * hides the button.
     */
    String audioUrl;
    AudioType audioType;
    TextView title, subtitle;
    View tagView;

}
