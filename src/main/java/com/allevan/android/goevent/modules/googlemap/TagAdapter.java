/*
 * Builds the popup rows for the tag picker and reuses row views through TagViewHolder. Each row
 * shows a tag's venue image or colour swatch and its upper-cased title. It reads the picker's
 * selection field to style the selected row differently.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.VenueTag;
import com.allevan.android.linkopingstadsfest.R;

import java.util.List;

final class TagAdapter extends ArrayAdapter<Tag>
{
	private GOMapTagPickerView picker;
	
	public TagAdapter(GOMapTagPickerView picker, Context context, List objects)
	{
		// Resource id 0 is passed because getView is overridden and inflates its own layout.
		super(context, 0, objects);
		
		this.picker = picker;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Context context = getContext();
		TagViewHolder holder;
		
		// A new row stores its child views in a holder kept as the view's tag; a recycled row gets
		// the holder back, so findViewById runs once per row view.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.go_maps_tag_picker_item, parent, false);
			
			holder = new TagViewHolder();
			convertView.setTag(holder);
			
			holder.text = (TextView) convertView.findViewById(R.id.go_tag_picker_tag);
			holder.colorView = convertView.findViewById(R.id.go_tag_picker_color);
			holder.image = (ImageView) convertView.findViewById(R.id.go_tag_picker_image);
		}
		else
		{
			holder = (TagViewHolder) convertView.getTag();
		}
		VenueTag selectedTag = (VenueTag)getItem(position);
		BitmapDrawable venueTagDrawable = null;
		if(selectedTag != null){
			venueTagDrawable = VenueMarker.getVenueTag(getContext(), selectedTag.id, selectedTag.imageSuffix);
		}
		
		if (venueTagDrawable != null){
			holder.image.setImageDrawable(venueTagDrawable);
			holder.image.setVisibility(View.VISIBLE);
			holder.colorView.setVisibility(View.INVISIBLE);
		}else{
						
			// This uses the same image-or-colour rule as the picker button, with colour 0 for a
			// null item.
			holder.colorView.setBackgroundColor(selectedTag != null ? selectedTag.color : 0);
			holder.colorView.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.INVISIBLE);
		}
		
		// A null item stands for no tag: it is labelled with the filter's own name, or with the
		// fallback text when that name is null.
		holder.text.setText (selectedTag != null ? selectedTag.title.toUpperCase()
				: picker.selection.getName(context) == null ? TextManager.getInstance(getContext()).getText(51300).toUpperCase() : picker.selection.getName(context).toUpperCase());
				
		// This is a reference comparison: only the row whose item is the filter's selected object
		// gets the selected style, and a null row matches when no tag is selected. The colour is
		// set after the appearance because setTextAppearance can replace the text colour.
		if (picker.selection.getSelectedTag() == selectedTag)
		{
			holder.text.setTextAppearance(context, R.style.TextAppearance_TagPicker_Selected);
			holder.text.setTextColor(ColorManager.getInstance(getContext()).getColor("tagpickercontainer_text_selected"));
		}
		else
		{
			holder.text.setTextAppearance(context, R.style.TextAppearance_TagPicker);
			holder.text.setTextColor(ColorManager.getInstance(getContext()).getColor("tagpickercontainer_text"));
		}

		return convertView;
	}
}
