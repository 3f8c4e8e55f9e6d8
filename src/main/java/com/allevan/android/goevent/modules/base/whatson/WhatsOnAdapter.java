/*
 * Renders each ShowItem as a large ListCell with a title, a time line, a thumbnail, a second line
 * holding distance and venue, and a tag-colored bar. The three time texts are read once in the
 * constructor and reused for every row. New cells get their colors, size and tag bar only once.
 * Recycled cells only have their content replaced, so every per-row field must be set on every
 * path.
 */
package com.allevan.android.goevent.modules.base.whatson;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.a_2;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;

import java.util.List;
import java.util.Locale;

public final class WhatsOnAdapter extends ArrayAdapter<ShowItem> {
    private String unknownTimeText;
    private String startTimeFormat;
    private String endTimeFormat;

    public WhatsOnAdapter(Context context, List shows) {
        super(context, 0, shows);
        final TextManager textManager = TextManager.getInstance(context);
        this.endTimeFormat = textManager.getText(50207);
        this.startTimeFormat = textManager.getText(50208);
        this.unknownTimeText = textManager.getText(50209);
    }

    @SuppressWarnings("Range")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int cellDividerIndex = 0;
        final Context context = getContext();
        final ListCell cell;
        if (convertView == null) {
            cell = new ListCell(context);
            cell.setTitleColor(ColorManager.getInstance(getContext()).getColorStateList("whatsonPopup_cell_title", "whatsonPopup_cell_title_pressed", "whatsonPopup_cell_title"));
            cell.setSubtitleColor(ColorManager.getInstance(getContext()).getColorStateList("whatsonPopup_cell_subtitle", "whatsonPopup_cell_subtitle_pressed", "whatsonPopup_cell_subtitle"));
            cell.setCellSize(CellSize.Large);
            cell.setTagBarVisible(true);
        } else {
            cell = (ListCell) convertView;
        }
        final ShowItem item = getItem(position);
        cell.setTitle(item.title);
        StringBuilder timeStringBuilder = new StringBuilder();
        // There are three cases. A start still in the future shows a countdown plus the start
        // time. A started show with no stored end shows only the unknown-time text. Otherwise, the
        // unknown-time text is followed by the end time.
        if (DateUtils.millisUntil(item.startDateTime) > 0) {
            String startTimeText = String.format(Locale.US, startTimeFormat, DateUtils.formatWith(context, DateFormatStyle.HHmm, item.startTime));
            String countdownText = DateUtils.formatCountdown(context, item.startDateTime);
            timeStringBuilder.append(String.format(Locale.US, "%s, %s", countdownText, startTimeText));
        } else if (!item.hasEndTime) {
            timeStringBuilder.append(unknownTimeText);
        } else {
            String endTimeText = String.format(Locale.US, endTimeFormat, DateUtils.formatWith(context, DateFormatStyle.HHmm, item.endTime));
            timeStringBuilder.append(String.format(Locale.US, "%s, %s", unknownTimeText, endTimeText));
        }
        final SpannableString subtitle = a_2.getSpannableStringWithIcon(context, 1, timeStringBuilder);
        cell.setSubtitle(subtitle);
        ImageLoader mImageLoader = ImageLoader.getInstance(context);
        mImageLoader.loadThumbnail(cell.getImageView(), item.objectType, item.objectId, item.photoSuffix);

        StringBuilder subtitle2StringBuilder = new StringBuilder();
        // The distance text is empty when no location or coordinates were available, so the line
        // then holds only the venue.
        if (!TextUtils.isEmpty(item.distanceText)) {
            subtitle2StringBuilder.append(item.distanceText);
            subtitle2StringBuilder.append(" ");
            // Marks where the bold distance part ends; for example, a six-character distance text
            // plus the space gives 7.
            cellDividerIndex = subtitle2StringBuilder.length();
        }
        subtitle2StringBuilder.append(item.venueTitle);
        if (subtitle2StringBuilder.length() > 0) {
            SpannableString subtitle2 = a_2.getSpannableStringWithIcon(context, 2, subtitle2StringBuilder);
            // The span is shifted one character past the builder's offsets; with no distance,
            // cellDividerIndex is 0 and the span from 1 to 1 covers nothing.
            subtitle2.setSpan(new StyleSpan(Typeface.BOLD), 1, cellDividerIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cell.setSubtitle2(subtitle2);
        } else {
            // Cleared explicitly because a recycled cell may still hold the previous row's second
            // line.
            cell.setSubtitle2(null);
        }
        cell.setTagBarColor(item.tagType);
        return cell;
    }
}
