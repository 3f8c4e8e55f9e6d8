/*
 * Binds VenueItem rows to recycled ListCell views. In title sort mode it adds an alphabetical
 * section header wherever an item's first letter differs from the previous item's. In distance
 * sort mode it puts the distance text in bold ahead of the subtitle. It reads the sort mode from
 * the owning VenueListFragment on every bind, so a mode change takes effect as soon as the list is
 * redrawn.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;

import java.util.List;

public final class VenueAdapter extends ArrayAdapter<VenueItem> {

    private VenueListFragment fragment;

    public VenueAdapter(VenueListFragment fragment, Context context, List venues) {
        super(context, 0, venues);
        this.fragment = fragment;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        Context context = getContext();
        ListCell cell;
        VenueViewHolder holder;
        VenueItem item;

        // New cells get a VenueViewHolder in their tag and recycled cells reuse theirs, so every
        // setter below must overwrite whatever the previous row left.
        if (convertView == null) {
            cell = new ListCell(context);
            cell.setCellSize(CellSize.Small);
            cell.setTagBarVisible(true);

            holder = new VenueViewHolder();
            cell.setTag(holder);
        }
        else {
            cell = (ListCell) convertView;
            holder = (VenueViewHolder) cell.getTag();
        }

        item = getItem(position);

        String letter = "", previousLetter = "";

        // When sorted by title, a section header shows the first letter where it changes.
        if (this.fragment.getSelectedFilter() == VenueListFragment.SORT_BY_TITLE) {
            if (item.title != null && !TextUtils.isEmpty(item.title)) {
                letter = String.valueOf(android.support.v4.content.a_2.toUpperCaseSansAccent(item.title.charAt(0)));
            }
            else {
                letter = "#";
            }

            // Anything outside A to Z after uppercasing is grouped under #; for example, a title
            // starting with 3 gets the # header.
            if (!"#".equals(letter) && !"ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(letter)) {
                letter = "#";
            }

            boolean isTop = position == 0;

            if (position > 0) {
                VenueItem previousItem;

                previousItem = getItem(position - 1);

                if (previousItem.title != null && !TextUtils.isEmpty(previousItem.title)) {
                    previousLetter = String.valueOf(android.support.v4.content.a_2.toUpperCaseSansAccent(previousItem.title.charAt(0)));
                }
                else {
                    previousLetter = "#";
                }

                if (!"#".equals(previousLetter) && !"ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(previousLetter)) {
                    previousLetter = "#";
                }

                // Example: a previous title Arena and a current title Avenue both give A, so no
                // header is shown; Bridge after Avenue gives B and shows one. Position 0 always
                // gets a header.
                isTop = !previousLetter.equals(letter);
            }

            if (isTop) {
                cell.setHeader(letter);
            }
            else {
                cell.setHeader(null);
            }
        }
        else {
            cell.setHeader(null);
        }

        cell.setTitle(item.title);

        ImageLoader.getInstance(context).loadThumbnail(cell.getImageView(), 4, item.id, item.photoSuffix);

        // Clears the text built for the row this cell showed before.
        holder.text.setLength(0);

        int lengthDistance = 0;

        if (this.fragment.getSelectedFilter() == VenueListFragment.SORT_BY_DISTANCE && !TextUtils.isEmpty(item.distanceText)) {
            holder.text.append(item.distanceText);
            holder.text.append(" ");
            // Counts the trailing space, so a five-character distance text gives 6.
            lengthDistance = holder.text.length();
        }

        if (!TextUtils.isEmpty(item.subtitle)) {
            holder.text.append(item.subtitle);
        }

        if (holder.text.length() > 0) {
            SpannableString subtitle = android.support.v4.content.a_2.getSpannableStringWithIcon(context, 2, holder.text);
            // The bold span runs from index 1 to lengthDistance + 1; with no distance text it
            // covers no characters.
            subtitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1, lengthDistance + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cell.setSubtitle(subtitle);
        }
        else {
            cell.setSubtitle((CharSequence) null);
        }

        cell.setTagBarColor(item.tags);

        return cell;
    }
}
