/*
 * Builds the venue detail screen as lists of cells: a header from the photo credit, tags and
 * subtitle, then one list per section position. The venue's columns come from the detail query,
 * and each builder reads them by alias through getDetailValue. The shows section runs its own
 * tag-filtered query for every show at the venue and turns each row into a cell carrying a bundle
 * built from that show's object type and id. The location section turns the stored coordinates
 * into an Intent for the map screen, and the share section wires the inherited shareClickListener
 * to a button.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.text.TextUtils;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.GoeventIntents;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.filter.TagListParser;
import com.allevan.android.goevent.goframework.filter.show.SelectableTagFilter;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.detail.cells.ButtonCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.DescriptionCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.PaddingCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.SubtitleCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TagCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TextPairCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TitleCell;
import com.allevan.android.goevent.modules.base.schedule.ScheduleDetailFragment;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.goevent.modules.googlemap.VenueInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import greendroid.widget.a.c;

public class VenueDetailFragment extends ScheduleDetailFragment {
    public VenueDetailFragment() {
        super(4);
    }

    @Override
    protected final int [] getSectionIds() {
        return ScheduleRoutes.tertiaryTabs;
    }

    @Override
    protected final String getDetailQuery() {
        // Selects one Venues row by _id. Title and subtitle are selected twice, as Title/Subtitle
        // for the header and as VenueTitle/VenueSubtitle for the map info, alongside the
        // Latitude/Longitude coordinates.
        return "SELECT Venues._id             AS Id, Venues.title            AS Title, Venues.subtitle        AS Subtitle, Venues.photo_credit    AS PhotoCredit, Venues.photo_credit2    AS PhotoCredit2, Venues.photo_suffix   AS PhotoSuffix, Venues.photo_suffix2  AS PhotoSuffix2, Venues.gps_latitude    AS Latitude, Venues.gps_longitude   AS Longitude, Venues.title            AS VenueTitle, Venues.subtitle        AS VenueSubtitle, Venues.description        AS Description, Venues.link1            AS Link1, Venues.link2            AS Link2, Venues.link3            AS Link3, Venues.link4            AS Link4, Venues.link5            AS Link5, Venues.link6            AS Link6, Venues.generic1       AS Generic1, Venues.generic2       AS Generic2, Venues.generic3       AS Generic3, Venues.generic4       AS Generic4, Venues.generic5       AS Generic5, Venues.generic6       AS Generic6, Venues.tags         AS Tags, 4                   AS TagType FROM Venues WHERE Venues._id = %1$d";
    }

    @Override
    protected final ArrayList<c> getHeaderItems() {
        ArrayList<c> items = new ArrayList<c>();

        // Counts the photo-credit block as one cell: 1 if addPhotoCredit appended anything, else
        // 0.
        int cellCount = 0;

        addPhotoCredit(items);
        if (items.size() > 0)
            cellCount++;

        // One TagCell per parsed tag, each carrying its title and color.
        for (Tag tag : new TagListParser(4).parse(getActivity(), getDetailValue("Tags"))) {
            items.add(new TagCell(tag.title, tag.color));
        }

        final String title = getDetailValue("Subtitle");
        if (!TextUtils.isEmpty(title)) {
            // only separate the subtitle when something other than the photo credit precedes it
            if (items.size() > cellCount) {
                items.add(new PaddingCell());
            }

            items.add(new SubtitleCell(title));
        }

        // Without a photo credit the header always ends with addLeadingSpacer; e.g. no credit, two
        // tags and a subtitle gives tag, tag, padding (size 2 > 0), subtitle, then the spacer.
        if (cellCount < 1) {
            addLeadingSpacer(items);
        }

        return items;
    }

    @Override
    protected final ArrayList<c> getSectionItems(int position) {
        ArrayList<c> items = null;
        // Positions are shifted by one: 1 builds shows, 3 the description, 4 the share button, 5
        // the location, 6 the social links; position 2 and any other position return null.
        switch (position - 1) {
            case 0:
                items = buildShowItems();
                break;
            case 2:
                items = new ArrayList<c>();

                final String description = getDetailValue("Description");
                if (!TextUtils.isEmpty(description)) {
                    // Only the "&amp;" entity is turned back into "&". Other entities in the
                    // description are shown as they are.
                    items.add(new DescriptionCell(description.replaceAll("&amp;", "&")));
                }

                // The spacer is added even when the description is empty, so this section never
                // returns null.
                addLeadingSpacer(items);

                break;
            case 3:
                items = new ArrayList<c>();

                final TextManager tm = TextManager.getInstance(getActivity());
                // Share button whose clicks go to the inherited shareClickListener.
                items.add(new ButtonCell(
                        tm.getText(114),
                        "detail_button_share_android",
                        shareClickListener));
                addLeadingSpacer(items);

                break;
            case 4:
                // May be null when the HIDE_LOCATE_ON_MAP argument is set.
                items = buildLocationItems();

                break;
            case 5:
                items = new ArrayList<c>();

                addSocialLinks(items);
                addSpacers(items, true);
                addLeadingSpacer(items);

                break;

            default:
                break;
        }

        return items;
    }

    /**
     * Returns null when HIDE_LOCATE_ON_MAP is true; otherwise a list holding the locate button, if
     * an Intent could be built, plus the leading spacer.
     */
    private ArrayList<c> buildLocationItems() {
        ArrayList<c> items = null;

        final boolean hide_locate_on_map = getArguments().getBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", false);
        if (!hide_locate_on_map) {
            items = new ArrayList<c>();

            Intent intent = null;
            // Any failure here, such as a null or non-numeric Id, Latitude or Longitude making
            // parseInt or parseDouble throw, drops only the button; the section still gets its
            // spacer.
            try {
                final int id = Integer.parseInt(getDetailValue("Id"));
                final double latitude = Double.parseDouble(getDetailValue("Latitude"));
                final double longitude = Double.parseDouble(getDetailValue("Longitude"));
                final String title = getDetailValue("VenueTitle");
                final String subtitle = getDetailValue("VenueSubtitle");

                // Arguments follow the same order VenueScheduleFragment uses: latitude, longitude,
                // id, title, subtitle.
                final VenueInfo venueInfo = new VenueInfo(latitude, longitude, id, title, subtitle);

                final Bundle fragArgs = new Bundle();
                // The map fragment receives the venue under this key, the same key
                // VenueScheduleFragment uses.
                fragArgs.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", venueInfo);

                intent = DeepLinkRouter.createIntentWithArgs(
                        getActivity().getApplicationContext(),
                        GoogleMapFragment.class,
                        fragArgs);
            } catch (Exception e) {
                intent = null;
            }

            if (intent != null) {
                final TextManager tm = TextManager.getInstance(getActivity());
                items.add(new ButtonCell(
                        tm.getText(51540),
                        "detail_button_locate",
                        new IntentClickListener(intent)));
            }
            addLeadingSpacer(items);
        }

        return items;
    }

    /**
     * Runs the shows query and reads every row before returning, so the list is complete when the
     * method ends.
     */
    private ArrayList<c> buildShowItems() {
        ArrayList<c> items = new ArrayList<c>();

        // A filter with no listener and no tag arrays; here it only rewrites the query and
        // computes each row's tag value.
        final SelectableTagFilter tagFilter = new SelectableTagFilter(
                getActivity(),
                null,
                null,
                null,
                1,
                51300,
                false);

        // Same show query as the venue schedule list, with %1$d filled from getEventId();
        // Locale.US keeps the number in ASCII digits.
        String query = String.format(
                Locale.US,
                "SELECT ShowsExtended.object_type                       AS ObjectType, ShowsExtended.object_id                         AS ObjectId, ShowsExtended.object_title                             AS Title, ShowsExtended.object_subtitle                          AS Subtitle, ShowsExtended.object_photo_suffix AS PhotoSuffix, Venues.title                            AS VenueTitle, Venues.subtitle                         AS VenueSubtitle, Venues.gps_latitude                     AS Latitude, Venues.gps_longitude                    AS Longitude, ShowsExtended._id                               AS Id, ShowsExtended.ref_date                          AS ShowDateStart, ShowsExtended.time_start                        AS ShowTimeStart, ShowsExtended.date_end                          AS ShowDateEnd, ShowsExtended.time_end                          AS ShowTimeEnd, ShowsExtended.tags                              AS Tags, 1                                               AS TagType, (SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects FROM Venues, ShowsExtended WHERE Venues._id = %1$d AND ShowsExtended.venue_id = Venues._id ##TAG_FILTER## ORDER BY ShowsExtended.ref_date, ShowsExtended.date_start, ShowsExtended.time_start, ShowsExtended.time_end, ShowsExtended.object_title COLLATE LOCALIZED ASC",
                getEventId());
        // The ##TAG_FILTER## marker is resolved against tagFilter before the query runs.
        query = SqliteUtils.resolveQueryNoSort(query, tagFilter);

        Cursor c = SqliteUtils.rawQuery(DatabaseManager.getInstance(getActivity()).getDatabase(), query);
        // A null cursor yields an empty list, which still gets its spacers below.
        if (c != null) {
            while (c.moveToNext()) {
                final int id = a_2.getInt(c, "ObjectId");

                final Date dateStart = a_2.getDate(c, "ShowDateStart");
                // Rows lacking a start date or with ObjectId 0 are skipped and get no cell.
                if (dateStart == null || id == 0) {
                    continue;
                }

                final Date timeStart = a_2.getTime(c, "ShowTimeStart");
                final Date timeEnd = a_2.getTime(c, "ShowTimeEnd");
                // dateStart serves as both start and end date, so ShowDateEnd is never read; e.g.
                // a show with times 20:00 and 22:00 gets a single range on its ref_date.
                final String date = DateUtils.formatRange(getActivity().getApplicationContext(), dateStart, timeStart, dateStart, timeEnd);

                final int type = a_2.getInt(c, "ObjectType");

                final TextPairCell cell = new TextPairCell();
                // The tag holds the bundle built from object type and id; secondValue and
                // firstValue repeat that id and type, firstKey holds the photo suffix and
                // thirdValue the filter's tag value.
                cell.setTag(GoeventIntents.createGoeventBundle(type, id));
                cell.secondKey = a_2.getString(c, "Title");
                cell.setFirstText(date);
                cell.setFirstState();
                cell.secondValue = id;
                cell.firstValue = type;
                cell.firstKey = a_2.getString(c, "PhotoSuffix");
                cell.thirdValue = tagFilter.getTagValue(getActivity(), c);

                items.add(cell);
            }
            c.close();
        }

        if (items.size() > 0) {
            final TextManager tm = TextManager.getInstance(getActivity());
            // The section title goes to index 0 only when at least one row became a cell.
            items.add(0, new TitleCell(tm.getText(51532)));
        }

        addSpacers(items, true);
        addLeadingSpacer(items);

        return items;
    }
}
