/*
 * Builds the detail screen for one event. The detail query loads the event row, the header shows
 * photo credit, tags and subtitle, and each section id becomes a list of cells. getSectionItems
 * maps a section through ItemTypeMap to one builder: description, streaming links, social links,
 * the artists performing in the event's shows, a share button, or the event's dated shows with
 * optional map intents. The artist and show lists run their own raw queries keyed by the event id
 * and object type 0, the same value passed to the superclass constructor.
 */
package com.allevan.android.goevent.modules.base.schedule.list;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.GoeventIntents;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.filter.TagListParser;
import com.allevan.android.goevent.goframework.filter.TagResolver;
import com.allevan.android.goevent.goframework.resolve.FirstTagResolver;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.detail.cells.ButtonCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.DescriptionCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.PaddingCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.ShowCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.SubtitleCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TagCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TextPairCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TitleCell;
import com.allevan.android.goevent.modules.base.schedule.ScheduleDetailFragment;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.goevent.modules.googlemap.VenueInfo;

import greendroid.widget.a.c;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * Fragment to display the detail view for an Event.
 * 
 */
public class EventDetailFragment extends ScheduleDetailFragment {

    public EventDetailFragment() {
        // Object type 0 is also the value bound to Shows.object_type in both section queries
        // below.
        super(0);
    }

    @Override
    protected final String getDetailQuery() {
        // The column aliases are the keys read back through getDetailValue, such as Description,
        // Tags, Subtitle and Title; %1$d must be filled with the event's integer _id.
        return "SELECT Events._id             AS Id, Events.title            AS Title, Events.subtitle        AS Subtitle, Events.photo_credit    AS PhotoCredit, Events.photo_credit2    AS PhotoCredit2, Events.photo_suffix   AS PhotoSuffix, Events.photo_suffix2  AS PhotoSuffix2, Events.description        AS Description, Events.link1            AS Link1, Events.link2            AS Link2, Events.link3            AS Link3, Events.link4            AS Link4, Events.link5            AS Link5, Events.link6            AS Link6, Events.generic1        AS Generic1, Events.generic2        AS Generic2, Events.generic3        AS Generic3, Events.generic4        AS Generic4, Events.generic5        AS Generic5, Events.generic6        AS Generic6, Events.tags         AS Tags FROM Events WHERE Events._id = %1$d";
    }

    @Override
    protected final int[] getSectionIds() {
        return ScheduleRoutes.primaryTabs;
    }

    @Override
    protected final ArrayList getSectionItems(int section) {
        ArrayList<c> items = null;

        // Section values start at 1, since section 0 would index -1. Section 1 reads typeMap[0],
        // which is 6, the show list; section 3 reads typeMap[2], which is 1, the description. A
        // section whose slot was never set reads 0, matches no case, and yields null rather than
        // an empty list.
        switch (ItemTypeMap.typeMap[section - 1]) {
        case 6:
            items = getShowItems();
            break;

        case 1:
            items = new ArrayList<c>();

            String description = getDetailValue("Description");
            if (!TextUtils.isEmpty(description)) {
                // Only the &amp; entity is decoded; an empty or null description adds no cell, but
                // the spacer below is still added.
                items.add(new DescriptionCell(description.replaceAll("&amp;", "&")));
            }

            addLeadingSpacer(items);
            break;

        case 2:
            items = new ArrayList<c>();

            addStreamingLinks(items);
            // The true flag is also passed for social links and artists, while the show list
            // passes false.
            addSpacers(items, true);
            addLeadingSpacer(items);
            break;

        case 3:
            items = new ArrayList<c>();

            addSocialLinks(items);
            addSpacers(items, true);
            addLeadingSpacer(items);
            break;

        case 4:
            items = getLinks();
            break;

        case 5:
            items = new ArrayList<c>();

            ButtonCell buttonCell = new ButtonCell(
                    TextManager.getInstance(getActivity()).getText(114), "detail_button_share_android" ,shareClickListener);

            items.add(buttonCell);
            addLeadingSpacer(items);
            break;
        }

        return items;
    }

    @Override
    protected final ArrayList<c> getHeaderItems() {
        final ArrayList<c> headerItems = new ArrayList<c>();

        // The list starts empty, so any cell present now came from addPhotoCredit; that count
        // decides the spacing below.
        addPhotoCredit(headerItems);
        final boolean hasPhotoCredit = headerItems.size() > 0;

        // Add the Tags
        final TagListParser parser = new TagListParser(0);
        // Header tags are parsed with TagListParser(0), while show rows use TagListParser(1).
        for (final Tag tag : parser.parse(getActivity(), getDetailValue("Tags"))) {
            final TagCell tagCell = new TagCell(tag.title, tag.color);
            headerItems.add(tagCell);
        }

        final String subtitle = getDetailValue("Subtitle");
        if (!TextUtils.isEmpty(subtitle)) {
            // A spacer separates the subtitle only from cells already above it. Example: with one
            // credit cell and two tags the list holds 3 cells, and 3 > 1 adds a spacer; with one
            // credit cell and no tags it holds 1, so none is added; with no credit, any tag cell
            // triggers it.
            if (hasPhotoCredit && headerItems.size() > 1 || !hasPhotoCredit && headerItems.size() > 0) {
                // add a spacer
                headerItems.add(new PaddingCell());
            }

            // Add the subtitle
            final SubtitleCell subCell = new SubtitleCell(subtitle);
            headerItems.add(subCell);
        }

        // Only headers without a photo credit get the leading spacer.
        if (!hasPhotoCredit) {
            addLeadingSpacer(headerItems);
        }

        return headerItems;
    }

    private ArrayList<c> getLinks() {
        // DISTINCT collapses an artist who plays in several of the event's shows into one row.
        // Rows sort by sort_order, then by localized title and subtitle. TagType is the constant 2
        // in every row.
        final String getEventArtistsSql = "SELECT DISTINCT Artists._id        AS Id, Artists.title       AS Title, Artists.subtitle   AS Subtitle, Artists.photo_suffix   AS PhotoSuffix, Artists.tags       AS Tags, 2                   AS TagType FROM Shows, Performances, Artists WHERE Shows.object_id = %1$d AND Shows.object_type = %2$d AND Performances.show_id = Shows._id AND Artists._id = Performances.artist_id ORDER BY Artists.sort_order, Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC";
        // Locale.US keeps the formatted numbers as ASCII digits whatever the device locale; the
        // second argument binds Shows.object_type to 0.
        final String artistsQuery = String.format(Locale.US, getEventArtistsSql, getEventId(), 0);

        final ArrayList<c> artists = new ArrayList<c>();
        final TagResolver tagResolver = new FirstTagResolver();

        // A null cursor leaves the list empty, and the title check and spacers below still run on
        // it.
        final Cursor cursor = SqliteUtils.rawQuery(DatabaseManager.getInstance(getActivity()).getDatabase(), artistsQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final TextPairCell artistCell = new TextPairCell();
                artistCell.setTag(GoeventIntents.createGoeventBundle(2, android.support.v4.content.a_2.getInt(cursor, "Id")));
                artistCell.secondKey = android.support.v4.content.a_2.getString(cursor, "Title");
                artistCell.secondValue = android.support.v4.content.a_2.getInt(cursor, "Id");
                // The 2 matches the detail type passed to createGoeventBundle and the TagType column
                // of the query.
                artistCell.firstValue = 2;
                artistCell.firstKey = android.support.v4.content.a_2.getString(cursor, "PhotoSuffix");
                // The resolver is handed the cursor while it sits on the current row, so the call
                // must stay inside the loop.
                artistCell.thirdValue = tagResolver.getTagValue(getActivity(), cursor);
                artistCell.setFirstText(android.support.v4.content.a_2.getString(cursor, "Subtitle"));

                artists.add(artistCell);
            }

            cursor.close();
        }

        // The heading is inserted at index 0 only when at least one artist was found, so an empty
        // section has no heading.
        if (artists.size() > 0) {
            TextManager textManager = TextManager.getInstance(getActivity());
            artists.add(0, new TitleCell(textManager.getText(51536)));
        }

        addSpacers(artists, true);
        addLeadingSpacer(artists);
        return artists;
    }

    private ArrayList<c> getShowItems() {
        // Only shows with a venue title and a non-null date_start are selected, ordered by
        // sort_order, date and start time; note that ShowDateStart is read from ref_date, not
        // date_start.
        final String getEventShowsSql = "SELECT DISTINCT Shows._id            AS ShowId, Shows.ref_date       AS ShowDateStart, Shows.time_start     AS ShowTimeStart, Shows.date_end       AS ShowDateEnd, Shows.time_end       AS ShowTimeEnd, Venues.title          AS VenueTitle, Shows.link_ticket    AS ShowLinkTicket, Shows.price          AS ShowPrice, Venues._id           AS VenueId, Venues.subtitle      AS VenueSubtitle, Venues.gps_latitude  AS Latitude, Venues.gps_longitude AS Longitude, Shows.tags           AS Tags FROM Shows, Venues WHERE Shows.object_id = %1$d AND Shows.object_type = %2$d AND Shows.venue_id = Venues._id AND Venues.title IS NOT NULL AND Shows.date_start IS NOT NULL ORDER BY Shows.sort_order, Shows.date_start, Shows.time_start ASC";
        // Formatted like the artist query: the event id, then object type 0.
        final String showsQuery = String.format(Locale.US, getEventShowsSql, getEventId(), 0);

        final ArrayList<c> shows = new ArrayList<c>();
        final TagListParser parser = new TagListParser(1);

        final Cursor cursor = SqliteUtils.rawQuery(DatabaseManager.getInstance(getActivity()).getDatabase(), showsQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final int id = android.support.v4.content.a_2.getInt(cursor, "ShowId");
                final Date date = android.support.v4.content.a_2.getDate(cursor, "ShowDateStart");
                // Rows with id 0 or a null start date are skipped, so the list can be shorter than
                // the cursor.
                if (id != 0 && date != null) {
                    final ShowCell showCell = new ShowCell();
                    showCell.date = date;
                    // Every show cell repeats the event title from the detail row.
                    showCell.title = getDetailValue("Title");
                    showCell.startTime = android.support.v4.content.a_2.getTime(cursor, "ShowTimeStart");
                    showCell.endTime = android.support.v4.content.a_2.getTime(cursor, "ShowTimeEnd");
                    showCell.venue = android.support.v4.content.a_2.getString(cursor, "VenueTitle");
                    showCell.price = android.support.v4.content.a_2.getString(cursor, "ShowPrice");
                    showCell.favoriteId = id;
                    showCell.tags = parser.parse(getActivity(), android.support.v4.content.a_2.getString(cursor, "Tags"))
                            .toArray(new Tag[0]);
                    showCell.ticketUrl = android.support.v4.content.a_2.getString(cursor, "ShowLinkTicket");

                    // A map intent is built only when both coordinates are non-null; otherwise
                    // locateIntent is not set here.
                    if (!android.support.v4.content.a_2.isNull(cursor, "Latitude")
                            && !android.support.v4.content.a_2.isNull(cursor, "Longitude")) {
                        final double latitude = android.support.v4.content.a_2.getDouble(cursor, "Latitude");
                        final double longitude = android.support.v4.content.a_2.getDouble(cursor, "Longitude");
                        final int venueId = android.support.v4.content.a_2.getInt(cursor, "VenueId");
                        final String venueName = android.support.v4.content.a_2.getString(cursor, "VenueTitle");
                        final String venueType = android.support.v4.content.a_2.getString(cursor, "VenueSubtitle");

                        final Bundle map_args = new Bundle();
                        // The venue's coordinates, id, title and subtitle travel together as one
                        // serializable VenueInfo in the intent args.
                        map_args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS",
                                new VenueInfo(latitude, longitude, venueId, venueName, venueType));
                        // This needs getActivity() to be non-null while the cells are built.
                        showCell.locateIntent = DeepLinkRouter.createIntentWithArgs(getActivity().getApplicationContext(),
                                GoogleMapFragment.class, map_args);
                    }

                    shows.add(showCell);
                }
            }

            cursor.close();
        }

        // This runs after every show cell exists and before any spacer is added, so only show
        // cells are in the list at that point.
        markEdges(shows);

        addSpacers(shows, false);
        addLeadingSpacer(shows);

        return shows;
    }
}
