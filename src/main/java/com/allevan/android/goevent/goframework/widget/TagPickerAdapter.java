/*
 * Supplies the rows of a GOTagPickerView list. Each row shows a colour swatch and an upper-cased
 * label. A null item gets a colour of 0 and takes its label from the picker's tagFilter name, or
 * from TextManager text when that name is null. The row matching the filter's selected tag gets
 * the selected text style.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

import java.util.List;

final class TagPickerAdapter extends ArrayAdapter<Tag> {

	private GOTagPickerView picker;

	/**
	 * The default constructor for {@link TagPickerAdapter}.
	 * 
	 * @param picker
	 *            The picker calling this adapter.
	 * @param context
	 *            The context to use.
	 * @param items
	 *            The list of items to display.
	 */
	public TagPickerAdapter(final GOTagPickerView picker, final Context context, final List<Tag> items) {
		// Passes 0 as the layout resource because getView inflates go_tag_picker_item itself.
		super(context, 0, items);
		this.picker = picker;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

		View v = convertView;
		TagViewHolder holder;

		Context context = this.getContext();

		// A fresh view is inflated once and gets a TagViewHolder that caches its two child views.
		// A recycled view gets its holder back from getTag, so findViewById runs only on
		// inflation.
		if (v == null) {

			LayoutInflater vi = LayoutInflater.from(context);
			v = vi.inflate(R.layout.go_tag_picker_item, parent, false);

			holder = new TagViewHolder();
			v.setTag(holder);
			holder.text = (TextView) v.findViewById(R.id.go_tag_picker_tag);
			holder.color = v.findViewById(R.id.go_tag_picker_color);

		} else {
			holder = (TagViewHolder) v.getTag();
		}

		Tag item = this.getItem(position);

		// A null item gives colour 0, which is fully transparent.
		holder.color.setBackgroundColor(item != null ? item.color : 0);

		String tag;
		if (item != null) {
			tag = item.title.toUpperCase();
		} else if (picker.tagFilter.getName(context) == null) {
			tag = TextManager.getInstance(this.getContext()).getText(51300).toUpperCase();
		} else {
			tag = picker.tagFilter.getName(context).toUpperCase();
		}
		holder.text.setText(tag);

		// The comparison is by reference, so a null item matches when the filter's selected tag is
		// null. Both branches set a style because recycled views keep the previous row's look.
		// setTextColor comes after setTextAppearance so that the ColorManager colour overrides any
		// colour the style sets.
		if (picker.tagFilter.getSelectedTag() == item) {
			holder.text.setTextAppearance(context, R.style.TextAppearance_TagPicker_Selected);
			holder.text.setTextColor(ColorManager.getInstance(this.getContext()).getColor("tagpickercontainer_text_selected"));
		} else {
			holder.text.setTextAppearance(context, R.style.TextAppearance_TagPicker);
			holder.text.setTextColor(ColorManager.getInstance(this.getContext()).getColor("tagpickercontainer_text"));
		}
		return v;

	}

}
