/*
 * Opens the detail screen of the venue shown in the footer. It reads the VenueMarker that
 * onMarkerClick stored as infoView's tag. A DETAIL rank opens the schedule fragment for item type
 * 4 with the venue id, and a SCHEDULE rank opens VenueScheduleFragment. Any other rank does
 * nothing.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.goframework.data.DetailViewType;
import com.allevan.android.goevent.modules.base.schedule.venues.VenueScheduleFragment;
import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;

final class MarkerDetailClickListener implements View.OnClickListener {

    private GoogleMapFragment fragment;

    MarkerDetailClickListener(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Bundle args;
        VenueMarker selectedItem;

        // The tag stays null until a marker has been selected, so clicks before that are ignored.
        if (fragment.infoView.getTag() != null) {
            selectedItem = (VenueMarker) fragment.infoView.getTag();
            args = new Bundle();

            if (selectedItem.getRank() == DetailViewType.DETAIL.getValue()) {
                // getType holds the venue id, as set in onLoadFinished.
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", selectedItem.getType());
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 4);
                // Hides the locate-on-map action, since the user arrived from the map.
                args.putBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", true);

                final Intent intent = DeepLinkRouter.createIntentWithArgs(fragment.getActivity().getApplicationContext(), ScheduleRoutes.getFragmentClass(4), args);
                fragment.startActivity(intent);
            } else if (selectedItem.getRank() == DetailViewType.SCHEDULE.getValue()) {
                args.putInt("com.allevan.android.goevent.extra.VENUE_ID", selectedItem.getType());
                // Marks that the venue data is already present for the schedule screen.
                args.putBoolean("com.allevan.android.goevent.extra.HAS_DATA", true);
                args.putBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", true);

                final Intent intent = DeepLinkRouter.createIntentWithArgs(fragment.getActivity().getApplicationContext(), VenueScheduleFragment.class, args);
                fragment.startActivity(intent);
            }
        }
    }

}
