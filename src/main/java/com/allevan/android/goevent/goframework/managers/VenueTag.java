/*
 * Tag variant built by TagManager from VenueTags rows; it adds whether can_associate_shows equals
 * 1 and the row's image_suffix.
 */
package com.allevan.android.goevent.goframework.managers;

public final class VenueTag extends Tag {

    public final Boolean canAssociateShows;
    public final String imageSuffix;

    VenueTag(int id, String title, String color, Boolean canAssociateShows, String imageSuffix) {
        super(id, title, color);
        this.canAssociateShows = canAssociateShows;
        this.imageSuffix = imageSuffix;
    }
}
