/*
 * Builds the detail screen for one artist by handing ScheduleDetailFragment a detail query and a
 * tab list, then turning the values read back through getDetailValue into header and tab cells.
 * The header stacks an optional photo credit, one TagCell per parsed tag and an artist info cell,
 * with padding and spacers chosen by what is already in the list. getSectionItems maps each tab
 * position to its own cell list. The performances and tickets tabs run their own SQL against
 * Shows, Venues, Events and Performances, keyed by the id from getEventId.
 */
package com.allevan.android.goevent.modules.base.schedule.artist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.text.TextUtils;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.GoeventIntents;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.filter.TagListParser;
import com.allevan.android.goevent.goframework.filter.TagResolver;
import com.allevan.android.goevent.goframework.resolve.FirstTagResolver;
import com.allevan.android.goevent.goframework.widget.detail.cell.ArtistInfoCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.ButtonCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.DescriptionCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.PaddingCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.ShowCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TagCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TextPairCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TitleCell;
import com.allevan.android.goevent.modules.base.schedule.ScheduleDetailFragment;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.goevent.modules.googlemap.VenueInfo;

import greendroid.widget.a.c;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Class ArtistDetail displays the details of an artist.
 */
public class ArtistDetail extends ScheduleDetailFragment {


    /**
     * Instantiates a new artist detail.
     */
    public ArtistDetail() {
        // Call super constructor
        super(2);
    }

    /**
     * Tab ids come from the shared ScheduleRoutes.secondaryTabs array rather than a list defined
     * here.
     */
    @Override
    protected int[] getSectionIds() {
        return ScheduleRoutes.secondaryTabs;
    }

    @Override
    protected String getDetailQuery() {
        // Each selected column is renamed to the alias later passed to getDetailValue, such as
        // Title, Subtitle, ArtistStyle, ArtistCountry, Description and Tags. The %1$d placeholder
        // is left unformatted in the returned string.
        return "SELECT Artists._id            AS Id, Artists.title           AS Title, Artists.subtitle       AS Subtitle, Artists.photo_credit   AS PhotoCredit, Artists.photo_credit2  AS PhotoCredit2, Artists.photo_suffix   AS PhotoSuffix, Artists.photo_suffix2  AS PhotoSuffix2, Artists.description     AS Description, Artists.country         AS ArtistCountry, Artists.style           AS ArtistStyle, Artists.link1             AS Link1, Artists.link2             AS Link2, Artists.link3             AS Link3, Artists.link4             AS Link4, Artists.link5             AS Link5, Artists.link6             AS Link6, Artists.generic1       AS Generic1, Artists.generic2       AS Generic2, Artists.generic3       AS Generic3, Artists.generic4       AS Generic4, Artists.generic5       AS Generic5, Artists.generic6       AS Generic6, Artists.tags         AS Tags FROM Artists WHERE Artists._id = %1$d";
    }

    @Override
    protected ArrayList<c> getHeaderItems() {
        ArrayList<c> items = new ArrayList<>();
        // The photo credit goes in first, so a non-empty list right after this call shows that a
        // credit cell was added.
        addPhotoCredit(items);
        boolean hasPhotoCredit = items.size() > 0;
        // Build the tags
        TagListParser parser = new TagListParser(2);
        // Parses the stored Tags text into Tag objects. The parser is built with 2 here but with 1
        // in loadTickets.
        List<Tag> tags = parser.parse(getActivity(), getDetailValue("Tags"));
        for (Tag tag : tags) {
            items.add(new TagCell(tag.title, tag.color));
        }
        // Add subtitle, style and country info
        String artistName = getDetailValue("Subtitle");
        String artistStyle = getDetailValue("ArtistStyle");
        String artistCountry = getDetailValue("ArtistCountry");
        // The info cell is added only when at least one of subtitle, style or country is
        // non-empty. TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(artistName) || !TextUtils.isEmpty(artistStyle) || !TextUtils.isEmpty(artistCountry)) {
            // Padding is added only when something other than the credit is already listed. With a
            // credit and two tags the size is 3 > 1, so padding goes in. A credit alone (size 1)
            // or no credit and no tags (size 0) gets none.
            if ((hasPhotoCredit && items.size() > 1) || (!hasPhotoCredit && items.size() > 0)) {
                items.add(new PaddingCell());
            }
            ArtistInfoCell img = new ArtistInfoCell(artistName, artistStyle, artistCountry);
            items.add(img);
        }
        // The leading spacer is added to the header only when there is no photo credit.
        if (!hasPhotoCredit) {
            addLeadingSpacer(items);
        }
        return items;
    }

    /**
     * Builds the cells for one tab. A position not handled by the switch leaves items null, and
     * null is returned.
     */
    @Override
    protected ArrayList<c> getSectionItems(int postion) {
        ArrayList<c> items = null;
        switch (postion) {
            case 3:
                // Description tab
                items = new ArrayList<c>();
                String descriptionText = getDetailValue("Description");
                if (!TextUtils.isEmpty(descriptionText)) {
                    // Only the "&amp;" entity is unescaped; other entities are shown as stored.
                    DescriptionCell desc = new DescriptionCell(descriptionText.replaceAll("&amp;", "&"));
                    items.add(desc);
                }
                // addLeadingSpacer runs whether or not a description cell was added.
                addLeadingSpacer(items);
                break;
            case 7:
                // Performances tab
                items = getLinks();
                break;
            case 2:
                // Streaming links tab
                items = new ArrayList<c>();
                addStreamingLinks(items);
                addSpacers(items, true);
                addLeadingSpacer(items);
                break;
            case 4:
                // Share tab
                items = new ArrayList<c>();
                // The button label is text id 114 from TextManager. The click goes to
                // shareClickListener, which is not declared in this class.
                ButtonCell share = new ButtonCell(TextManager.getInstance(getActivity()).getText(114), "detail_button_share_android", shareClickListener);
                items.add(share);
                addLeadingSpacer(items);
                break;
            case 6:
                // Social links tab
                items = new ArrayList<c>();
                addSocialLinks(items);
                addSpacers(items, true);
                addLeadingSpacer(items);
                break;
            case 1:
                // Tickets tab
                items = loadTickets();
                break;
        }
        return items;
    }

    /**
     * Load the performances of the artist.
     *
     * @return The list of performance cells.
     */
    private ArrayList<c> getLinks() {
        // Joins Performances to Shows, Events and Venues so each show the artist takes part in
        // yields a row. DISTINCT removes repeats, and rows are ordered by start date, start time,
        // then localized event title. Locale.US keeps the formatted id in ASCII digits.
        String query = String.format(Locale.US, "SELECT DISTINCT Shows.object_id       AS Id, Shows.ref_date AS ShowDateStart, Shows.time_start     AS ShowTimeStart, Shows.date_end       AS ShowDateEnd, Shows.time_end       AS ShowTimeEnd, Events.title          AS Title, Venues.title          AS VenueTitle, Events.photo_suffix   AS PhotoSuffix, Shows.tags         AS Tags, 1                          AS TagType FROM Performances, Shows, Events, Venues WHERE Performances.artist_id = %1$d AND Performances.show_id = Shows._id AND Shows.object_id = Events._id AND Shows.venue_id = Venues._id ORDER BY Shows.date_start, Shows.time_start, Events.title COLLATE LOCALIZED ASC", getEventId());

        ArrayList<c> items = new ArrayList<c>();
        TagResolver tagResolver = new FirstTagResolver();

        SQLiteDatabase database = DatabaseManager.getInstance(getActivity()).getDatabase();
        // When the cursor is null the loop and close are skipped and no performance cells are
        // added.
        Cursor cursor = SqliteUtils.rawQuery(database, query);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows whose Id reads as 0 are skipped.
                if (a_2.getInt(cursor, "Id") != 0) {
                    Date showDateStart = a_2.getDate(cursor, "ShowDateStart");
                    Date showTimeStart = a_2.getTime(cursor, "ShowTimeStart");
                    Date showTimeEnd = a_2.getTime(cursor, "ShowTimeEnd");

                    // The schedule string is built from the start date combined with the start and
                    // end times.
                    String schedule = DateUtils.formatRange(getActivity().getApplicationContext(), showDateStart, showTimeStart, showDateStart, showTimeEnd);

                    TextPairCell item = new TextPairCell();
                    // The tag holds a bundle built from 0 and the event id. secondValue repeats
                    // that id, and firstKey carries the photo suffix.
                    item.setTag(GoeventIntents.createGoeventBundle(0, a_2.getInt(cursor, "Id")));
                    item.secondKey = a_2.getString(cursor, "Title");
                    item.setFirstText(schedule);
                    item.setFirstState();
                    item.setSecondText(a_2.getString(cursor, "VenueTitle"));
                    item.setSecondState();
                    item.secondValue = a_2.getInt(cursor, "Id");
                    item.firstValue = 0;
                    item.firstKey = a_2.getString(cursor, "PhotoSuffix");
                    // FirstTagResolver reads the current cursor row, so this has to happen before
                    // the next moveToNext.
                    item.thirdValue = tagResolver.getTagValue(getActivity(), cursor);

                    items.add(item);
                }
            }
            cursor.close();
        }

        // The title cell is inserted at index 0 only when at least one performance was found, so
        // an artist with none gets no heading.
        if (items.size() > 0) {
            items.add(0, new TitleCell(TextManager.getInstance(getActivity()).getText(51539)));
        }
        addSpacers(items, true);
        addLeadingSpacer(items);
        return items;
    }

    private ArrayList<c> loadTickets() {
        // Selects shows attached directly to the artist (object_type 2, object_id equal to the
        // artist id). Rows without a venue title or start date are dropped in SQL, and the rest
        // are sorted by sort_order, then date and time.
        String query = String.format(Locale.US, "SELECT DISTINCT Shows._id            AS ShowId, Venues.title         AS VenueTitle, Shows.price          AS ShowPrice, Shows.link_ticket    AS ShowLinkTicket, Shows.ref_date     AS ShowDateStart, Shows.time_start     AS ShowTimeStart, Shows.date_end       AS ShowDateEnd, Shows.time_end       AS ShowTimeEnd, Venues.subtitle      AS VenueSubtitle, Venues.gps_latitude  AS Latitude, Venues.gps_longitude AS Longitude, Venues._id           AS VenueId, Shows.tags           AS Tags FROM Shows, Venues, Artists WHERE Shows.object_type = %2$d AND Shows.object_id = %1$d AND Artists._id = Shows.object_id AND Shows.venue_id = Venues._id AND Venues.title IS NOT NULL AND Shows.date_start IS NOT NULL ORDER BY Shows.sort_order, Shows.date_start, Shows.time_start", getEventId(), 2);

        ArrayList<c> items = new ArrayList<c>();
        TagListParser tagParser = new TagListParser(1);

        SQLiteDatabase db = DatabaseManager.getInstance(getActivity()).getDatabase();
        Cursor cursor = SqliteUtils.rawQuery(db, query);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int showId = a_2.getInt(cursor, "ShowId");
                Date startDate = a_2.getDate(cursor, "ShowDateStart");

                // A second guard after the SQL filters: rows with show id 0 or a start date that
                // reads as null are not turned into cells.
                if (showId == 0 || startDate == null) {
                    continue;
                }

                ShowCell showCell = new ShowCell();

                showCell.date = startDate;
                // Every cell carries the artist's Title from the detail query rather than a
                // per-show title.
                showCell.title = getDetailValue("Title");
                showCell.startTime = a_2.getTime(cursor, "ShowTimeStart");
                showCell.endTime = a_2.getTime(cursor, "ShowTimeEnd");
                showCell.venue = a_2.getString(cursor, "VenueTitle");
                showCell.price = a_2.getString(cursor, "ShowPrice");
                // The show id doubles as the favorite id for the cell.
                showCell.favoriteId = showId;
                // The parsed tag list is copied into an array. An empty list gives an empty array.
                showCell.tags = tagParser.parse(getActivity(), a_2.getString(cursor, "Tags")).toArray(new Tag[0]);

                showCell.ticketUrl = a_2.getString(cursor, "ShowLinkTicket");
                // A map intent is attached only when both coordinates are non-null. Venues without
                // GPS values get no locate intent.
                if (!a_2.isNull(cursor, "Latitude") && !a_2.isNull(cursor, "Longitude")) {
                    double latitude = a_2.getDouble(cursor, "Latitude");
                    double longitude = a_2.getDouble(cursor, "Longitude");
                    int venueId = a_2.getInt(cursor, "VenueId");
                    String venueTitle = a_2.getString(cursor, "VenueTitle");
                    String venueSubTitle = a_2.getString(cursor, "VenueSubtitle");

                    Bundle extras = new Bundle();
                    // All venue fields travel as one Serializable VenueInfo under a single bundle
                    // key.
                    extras.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", new VenueInfo(latitude, longitude, venueId, venueTitle, venueSubTitle));

                    // The application context is used to build the intent rather than the
                    // activity.
                    showCell.locateIntent = DeepLinkRouter.createIntentWithArgs(getActivity().getApplicationContext(), GoogleMapFragment.class, extras);
                }

                items.add(showCell);
            }
            cursor.close();
        }

        // markEdges runs before any spacers are added, so it sees only show cells.
        markEdges(items);
        addSpacers(items, false);
        addLeadingSpacer(items);

        return items;
    }
}
