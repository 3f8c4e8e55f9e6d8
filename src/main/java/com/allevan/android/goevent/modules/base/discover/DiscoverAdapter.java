/*
 * Feeds a sticky-header grid: header views and counts come from the fragment's headers list built
 * by SectionLoader, and cell views are bound from cursor rows. newView builds each cell once and
 * stores a DiscoverCellHolder as its tag. bindView then fills the holder for the current row. In
 * During mode it shows the subtitle and the on-air badge, and dims rows whose OnAir value equals
 * EventTiming.Before. It then scans the six link columns for the first Deezer or SoundCloud URL to
 * show a player button. The button's tag is the holder and it uses the fragment's shared click
 * listener, so a click reaches the fragment with that cell's audioUrl and audioType.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.gcframework.widget.DiscoverPlayerButton;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.ArtworkLoadCallback;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.formatter.ColumnFormatter;
import com.allevan.android.goevent.goframework.formatter.CompositeFormatter;
import com.allevan.android.goevent.goframework.formatter.DateColumnFormatter;
import com.allevan.android.goevent.goframework.formatter.Formatter;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.MediaUrlClassifier;
import com.allevan.android.goevent.goframework.widget.cursor.CursorAdapter2;
import com.allevan.android.goevent.deeplink.EventTiming;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.linkopingstadsfest.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

/** 
 * Adapter for the {@link DiscoverFragment}
 * 
 */
final class DiscoverAdapter extends CursorAdapter2 implements StickyGridHeadersBaseAdapter {

    /** The fragment. */
    private DiscoverFragment fragment;

    /** Icon cache. */
    private Bitmap featuredBackground, onAirOverlay;

    /** Formatters. */
    private Formatter titleFormatter, subtitleFormatter;

    /**
     * Index of the OnAir column, resolved only when the fragment is in During mode at
     * construction; bindView reads it only in that mode.
     */
    private int onAirColumn;

    /**
     * Six link column indices, resolved once; getColumnIndexOrThrow throws if the cursor lacks any
     * of Link1 to Link6.
     */
    private int[] linkColumns;

    /**
     * Constructor.
     * @param fragment The fragment.
     * @param context The context.
     * @param c The Cursor containing the items to display.
     * @param flags The adapter flags.
     */
    public DiscoverAdapter(DiscoverFragment fragment, Context context, Cursor c, int flags) {
        // The cursor passed here must carry every column looked up below, or construction fails
        // with an exception.
        super(context, c, flags);
        // Init
        this.fragment = fragment;
        new MediaUrlClassifier();

        // Pre-fetch icons

        featuredBackground = 
                ImageLoader.getInstance(context).getCachedBitmap("discover_featuredinfo_background");
        // A drawable id of zero or less leaves onAirOverlay null, and bindView then never sets a
        // badge bitmap.
        if (fragment.getOnAirTagDrawableId(context) > 0) {
            onAirOverlay = BitmapFactory.decodeResource(fragment.getResources(),
                    fragment.getOnAirTagDrawableId(context));
        }

        // Formatters

        titleFormatter = new ColumnFormatter("Title");
        // The lookup happens only in During mode, so cursors for other timings need no OnAir
        // column.
        if (fragment.timeMode == EventTiming.During)
            onAirColumn = c.getColumnIndexOrThrow("OnAir");

        // The subtitle combines the TimeStart column formatted as HHmm with the VenueTitle column.
        subtitleFormatter = new CompositeFormatter(new Object[] {new DateColumnFormatter("TimeStart", 
                DateFormatStyle.HHmm), "VenueTitle"});
        linkColumns = new int[] {
                c.getColumnIndexOrThrow("Link1"), c.getColumnIndexOrThrow("Link2"), 
                c.getColumnIndexOrThrow("Link3"), c.getColumnIndexOrThrow("Link4"),
                c.getColumnIndexOrThrow("Link5"), c.getColumnIndexOrThrow("Link6")
        };
    }

    /**
     * Header indexes map directly onto fragment.headers, and each count is the SectionInfo.count
     * computed by SectionLoader.
     */
    @Override
    public final int getCountForHeader(int header) {
        return fragment.headers.get(header).count;
    }

    @Override
    public final int getNumHeaders() {
        return fragment.headers.size();
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Init
        if (convertView == null) {
            // Inflating against the parent without attaching gives the view the parent's layout
            // params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_header, parent, false);
            SectionHeaderHolder holder = new SectionHeaderHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            // Header colours are set only when the view is created, because they are the same for
            // every header.
            holder.text.setTextColor(ColorManager.getInstance(fragment.getActivity()
                    .getApplicationContext()).getColor("discover_sectionHeader_text"));
            holder.text.setBackgroundColor(ColorManager.getInstance(fragment.getActivity()
                    .getApplicationContext()).getColor("discover_sectionHeader_background"));
            convertView.setTag(holder);
        }
        // Bind text
        SectionHeaderHolder holder = (SectionHeaderHolder) convertView.getTag();
        // A section with no date is the main header, drawn from iconName; any other section shows
        // its date as text. Both branches set both visibilities because a recycled view may come
        // from the other kind.
        SectionInfo section = fragment.headers.get(position);
        if (section.date == null) {
            holder.image.setImageDrawable(
                    ImageLoader.getInstance(parent.getContext()).getDesignDrawable(section.iconName));
            holder.image.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.GONE);
            String dateStr = DateUtils.formatWith(parent.getContext(), DateFormatStyle.EEEdMMMM, section.date);
            holder.text.setText(dateStr);
            holder.text.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public final View newView(Context context, ViewGroup parent) {
        // Init
        View v = LayoutInflater.from(context).inflate(R.layout.discover_cell, parent, false);
        DiscoverCellHolder holder = new DiscoverCellHolder();
        // Setup highlight
        final FrameLayout foreground = (FrameLayout) v.findViewById(R.id.foreground);
        // Pressed-state highlight is drawn as the FrameLayout's foreground, over the image and
        // text.
        foreground.setForeground(ColorManager.getInstance(fragment.getActivity().getApplicationContext())
                .getStateDrawable("transparent", "autocolor_pressed"));
        // Init image
        holder.image = (ImageView) v.findViewById(R.id.image);
        holder.onAirImage = (ImageView) v.findViewById(R.id.image_on_air);
        // Player button
        holder.playerButton = (DiscoverPlayerButton) v.findViewById(R.id.player_button);
        holder.playerButton.setContentDescription(
                TextManager.getInstance(context).getText(101700));
        // The listener gets the holder back from the button tag to know which audioUrl and
        // audioType to act on.
        holder.playerButton.setTag(holder); // Button click transmits holder
        holder.playerButton.setOnClickListener(fragment.clickListener); // Unique click listener
        // Init info
        ImageView imageOverlay = (ImageView) v.findViewById(R.id.image_overlay);
        imageOverlay.setImageBitmap(featuredBackground);
        holder.title = (TextView) v.findViewById(R.id.title);
        holder.title.setTextColor(ColorManager.getInstance(fragment.getActivity().getApplicationContext()).getColor("overlay_text"));
        holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
        holder.subtitle.setTextColor(ColorManager.getInstance(fragment.getActivity().getApplicationContext()).getColor("overlay_text"));
        // Outside During mode the subtitle stays hidden, and bindView never fills it.
        if (fragment.timeMode != EventTiming.During)
            holder.subtitle.setVisibility(View.GONE);
        // Init audio
        holder.tagView = v.findViewById(R.id.tag);
        // The colour tag is shown only when an audio player exists, matching the tagView colouring
        // in bindView.
        if (fragment.audioPlayer != null)
            holder.tagView.setVisibility(View.VISIBLE);
        // Append view
        v.setTag(holder);
        // Update size
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Cells are square at the fragment's column width; the layout params exist because the
        // view was inflated against its parent.
        layoutParams.width = layoutParams.height = fragment.columnWidth;

        // Return
        return v;
    }

    /**
     * The holder comes from the view tag set in newView, so only views from newView can be bound
     * here.
     */
    @Override
    public final void bindView(View v, Context context, Cursor c) {
        DiscoverCellHolder holder = (DiscoverCellHolder) v.getTag();

        // Image

        holder.objectId = android.support.v4.content.a_2.getInt(c, "ObjectId");
        holder.objectType = android.support.v4.content.a_2.getInt(c, "ObjectType");
        holder.photoSuffix = android.support.v4.content.a_2.getString(c, "PhotoSuffix");
        ImageLoader.getInstance(context).loadDiscoverImage(holder.image, 
                holder.objectType, holder.objectId, holder.photoSuffix);

        // Title

        holder.title.setText(titleFormatter.format(context, holder.titleBuilder, c));

        // Tag color
        if (fragment.audioPlayer != null)
            holder.tagView.setBackgroundColor(fragment.audioPlayer.getTagValue(context, c));

        // Subtitle, badge and dimming apply only in During mode. In other modes a recycled cell
        // keeps whatever filter and badge it had.
        if (fragment.timeMode == EventTiming.During) {
            // Subtitle
            holder.subtitle.setText(subtitleFormatter.format(context, holder.subtitleBuilder, c));
            // On air icon
            int onAir = c.getInt(onAirColumn);
            // The badge bitmap is set once per view; later binds of the same recycled view reuse
            // the drawable already in place.
            if (onAir == EventTiming.During.getValue()) {
                holder.onAirImage.setVisibility(View.VISIBLE);
                if (holder.onAirImage.getDrawable() == null && onAirOverlay != null)
                    holder.onAirImage.setImageBitmap(onAirOverlay);
            } else
                holder.onAirImage.setVisibility(View.GONE);

            // Event timing

            if (onAir == EventTiming.Before.getValue()) { // Dim
                // 0x88 alpha darkens ended events over the image.
                holder.image.setColorFilter(0x88000000, PorterDuff.Mode.SRC_ATOP);
            } else
                holder.image.setColorFilter(null);
        }

        // Player button
        holder.playerButton.setVisibility(View.GONE);

        // The button is hidden just above, so a row with no matching link shows none. The first
        // Deezer or SoundCloud link wins, and the labelled break skips the remaining columns.
        linkLoop: for (int columnId : this.linkColumns) {
            String url = c.getString(columnId);

            // Clean up the URL (in the case of [Title]|URL)
            if (url != null && url.contains("|")) {
                // For "Show|url" the second part becomes the URL. For "Show|" the split drops the
                // trailing empty part and leaves one element, so the text is kept unchanged.
                String[] articleProperties = url.split("\\|");

                if (articleProperties.length >= 2)
                    url = articleProperties[1];
            }

            // Different values depending on the Service type
            // So we set values depending on what we have

            switch (MediaUrlClassifier.getStreamingServiceCode(url)) {

            // Deezer links are sorted into radio, artist radio or playlist, and any Deezer URL
            // that is not a radio falls to playlist.
            case DEEZER:

                if (DeezerUrls.isRadioUrl(url))
                    bindPlayer(holder, url, AudioType.AudioTypeDeezerLive);

                else if (DeezerUrls.isArtistRadioUrl(url))   
                    bindPlayer(holder, url, AudioType.AudioTypeDeezerArtistLive);

                else
                    bindPlayer(holder, url, AudioType.AudioTypeDeezerPlaylist);

                // Prevent checking the other links
                // Change this behaviour if multiple tracks are really wanted!
                break linkLoop;
                
            // Other services give no match and the loop goes on to the next column.
            case SOUNDCLOUD:
                bindPlayer(holder, url, AudioType.AudioTypeSoundcloud);
                
                // Prevent checking the other links
                // Change this behaviour if multiple tracks are really wanted!
                break linkLoop;
            }
            
        }

    }

    /**
     * Bind the player status to the button.
     * @param holder The cell holder.
     * @param audioUrl The audio URL of the cell.
     * @param audioType The audio type of the URL.
     */
    private void bindPlayer(DiscoverCellHolder holder, String audioUrl, AudioType audioType) {
        // The URL and type are kept on the holder for the shared click listener, which reads them
        // through the button tag.
        holder.playerButton.setVisibility(View.VISIBLE);
        holder.audioUrl = audioUrl;
        holder.audioType = audioType;

        // Check whether this cell's track is the one currently playing

        GOAudioTrackItem currentTrack = AudioPlayerManager.getCurrentItem();
        // A cell is matched to the playing track by hashing its URL and comparing it with the
        // current item's numeric id.
        int sourceHash = ArtworkLoadCallback.hashSourceId(audioUrl);

        // On a match the fragment takes this holder as its selected item and draws the live
        // playback state on it. Otherwise the button is reset to play, because a recycled view may
        // still show another track's state.
        if (currentTrack != null && currentTrack.getNumericId() == sourceHash) {
            fragment.selectedItem = holder;
            fragment.handlePlaybackAction(holder, AudioPlayerManager.getPlaybackState());

        } else {
            holder.playerButton.showPlayButton();
        }
    }

}
