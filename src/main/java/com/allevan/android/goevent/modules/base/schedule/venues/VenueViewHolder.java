/*
 * Per-cell scratch buffer that VenueAdapter clears and refills to build each row's subtitle.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

public final class VenueViewHolder {

    StringBuilder text = new StringBuilder();
}
