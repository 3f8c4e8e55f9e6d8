/*
 * Shows a button with the selected tag of a BaseTagFilter and, on tap, a drop-down popup listing
 * all of the filter's tags. bindTags must run before the first tap: it stores the filter and
 * listener, fills the button, and creates the TagAdapter that onClick refreshes. Picking a row
 * goes through onItemClick to selectTag, which updates the button, closes the popup, writes the
 * tag into the filter and notifies the ChangeListener. PickerDismissListener and
 * PickerLayoutListener reapply the state background after the popup closes and after the first
 * layout.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.PopupArrowDrawable;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.managers.VenueTag;
import com.allevan.android.goevent.goframework.widget.ChangeListener;
import com.allevan.android.linkopingstadsfest.R;

import java.util.ArrayList;

public class GOMapTagPickerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ChangeListener filterListener;
	
	private View colorView;
	private PopupWindow popup;
	private ImageView tagImage;
	private TextView tagText;
	
	/**
	 * Package-visible so TagAdapter can read the selected tag and the filter name while drawing
	 * rows.
	 */
	BaseTagFilter selection;
	
	private TagAdapter adapter;
	private ArrayList<Tag> tags;

	public GOMapTagPickerView(Context context)
	{
		super(context);
		initView(context);
	}

	public GOMapTagPickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context)
	{
		 LayoutInflater.from(getContext()).inflate(R.layout.go_maps_tag_picker_button, this);

		 setOrientation(LinearLayout.HORIZONTAL);
		 
		 // Fixed width from tagpicker_width; the popup arrow below is offset by half of this same
		 // width.
		 setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.tagpicker_width), ViewGroup.LayoutParams.MATCH_PARENT));
		 setPadding(getResources().getDimensionPixelSize(R.dimen.tagpicker_padding), 0, getResources().getDimensionPixelSize(R.dimen.tagpicker_padding), 0);
		 
		 ImageView rightIcon = (ImageView) findViewById(R.id.tagpickercontainer_righticon);
		 rightIcon.setImageDrawable(ImageLoader.getInstance(getContext()).getDesignDrawable("tagpickercontainer_righticon"));
		 
		 colorView = findViewById(R.id.go_tag_picker_color);
		 tagImage = (ImageView)findViewById(R.id.go_tag_picker_image);
		 tagText = (TextView) findViewById(R.id.go_tag_picker_tag);
		 tagText.setTextColor(ColorManager.getInstance(getContext()).getColor("tagpickercontainer_text_selected"));
		 
		 setOnClickListener(this);
		 
		 // The list exists only inside the popup; bindTags later gets it back through
		 // getContentView to attach the adapter.
		 ListView pickerList = new ListView(context);
		 pickerList.setDividerHeight(0);
		 pickerList.setDivider(null);
		 pickerList.setBackgroundColor(ColorManager.getInstance(context).getColor("transparent"));
		 pickerList.setCacheColorHint(ColorManager.getInstance(context).getColor("transparent"));
		 pickerList.setFadingEdgeLength(0);
		 pickerList.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		 pickerList.setSelector(ColorManager.getInstance(getContext()).buildStateDrawable("tagpickercontainer_background", "tagpickercontainer_background_pressed", "tagpickercontainer_background_opened"));
		 pickerList.setOnItemClickListener(this);
		 
		 popup = new PopupWindow(pickerList);
		 
		 // The arrow is offset by half the picker width and tinted with the opened-background
		 // colour, so it matches the opened state of the list selector.
		 Drawable arrowDrawable = new PopupArrowDrawable(getContext(), getResources().getDimensionPixelSize(R.dimen.tagpicker_width)/2);
		 arrowDrawable.setColorFilter(new PorterDuffColorFilter(ColorManager.getInstance(getContext()).getColor("tagpickercontainer_background_opened"), PorterDuff.Mode.SRC_ATOP));
		 
		 popup.setBackgroundDrawable(arrowDrawable);
		 popup.setOutsideTouchable(true);
		 // Being focusable and outside-touchable lets a tap outside close the popup, which fires
		 // PickerDismissListener.
		 popup.setFocusable(true);
		 popup.setOnDismissListener(new PickerDismissListener(this));
		 
		 // The first background is set by PickerLayoutListener after the first layout; it
		 // unregisters itself afterwards.
		 ViewTreeObserver treeObserver = getViewTreeObserver();
		 if (treeObserver.isAlive())
		 {
	     	 treeObserver.addOnGlobalLayoutListener(new PickerLayoutListener(this));
		 }
	}

	/**
	 * Showing the popup marks the view selected, so its state background can show the opened look.
	 * notifyDataSetChanged redraws the rows so the highlighted row matches the filter's current
	 * selection. Clearing the selected state on close is left to PickerDismissListener.
	 */
	public void onClick(View v)
	{
		if (popup.isShowing())
		{
			popup.dismiss();
		}
		else
		{
			popup.showAsDropDown(this);
			setSelected(true);
			invalidate();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * position indexes the same tags list the adapter shows. A tag with a venue image shows that
	 * image; otherwise its colour fills the swatch, and 0 is used when there is no tag. The filter
	 * is updated before the listener is called, so the listener already sees the new selection.
	 */
	public final void selectTag(int position){
		VenueTag selectTag = (VenueTag)this.tags.get(position);
		
		BitmapDrawable venueTagDrawable = null;
		if (selectTag != null) {
			venueTagDrawable = VenueMarker.getVenueTag(getContext(),selectTag.id, selectTag.imageSuffix);		
		}
		
		if(venueTagDrawable != null){
			tagImage.setImageDrawable(venueTagDrawable);
			tagImage.setVisibility(View.VISIBLE);
			colorView.setVisibility(View.INVISIBLE);
		}else{
			colorView.setBackgroundColor(selectTag != null ? selectTag.color : 0);
			tagImage.setVisibility(View.INVISIBLE);
			colorView.setVisibility(View.VISIBLE);
		}
		
		tagText.setText (selectTag != null ? selectTag.title.toUpperCase():
												 TextManager.getInstance(getContext()).getText(51300).toUpperCase());
		popup.dismiss();
		
		selection.setSelectedTag(selectTag);
		filterListener.onChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		selectTag(position);
	}
	
	/**
	 * A null or empty tag list hides the picker and returns before any adapter is attached;
	 * GOMapFilterBarView checks this visibility right after the call.
	 */
	public final void bindTags(BaseTagFilter tagsFilter, ChangeListener listener)
	{
		this.selection = tagsFilter;
		this.filterListener = listener;
		this.tags = selection.getTags();
		
		if(tags == null || tags.size() ==0) {
			setVisibility(View.GONE);
			return;
		}
		
		// A selected tag that is not in the current list is cleared, so the button shows the
		// generic label instead of a stale tag.
		if(!this.tags.contains(selection.getSelectedTag())){
			selection.setSelectedTag((Tag)null);
		}
		
		//Default venue tag is the selected tag, if any
		VenueTag selectTag =(VenueTag)selection.getSelectedTag(); 
				
		BitmapDrawable venueTagDrawable = null;
		
		if(selectTag != null){
			venueTagDrawable = VenueMarker.getVenueTag(getContext(), selectTag.id, selectTag.imageSuffix);
		}
		
		if (venueTagDrawable != null){
			tagImage.setImageDrawable(venueTagDrawable);
			tagImage.setVisibility(View.VISIBLE);
			colorView.setVisibility(View.INVISIBLE);
		}else{
			colorView.setBackgroundColor(selectTag != null ? selectTag.color : 0);
			tagImage.setVisibility(View.INVISIBLE);
			colorView.setVisibility(View.VISIBLE);			
		}
		tagText.setText (selectTag != null ? selectTag.title.toUpperCase():
										 TextManager.getInstance(getContext()).getText(51300).toUpperCase());
		
		ListView list = (ListView)popup.getContentView();
		adapter = new TagAdapter(this, getContext(), tags);
		list.setAdapter(adapter);
		
		DisplayMetrics metrics = new DisplayMetrics();
		( (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE) ).getDefaultDisplay().getMetrics(metrics);
		 
		int padding = getResources().getDimensionPixelSize(R.dimen.tagpicker_padding);
		 
		// Width is half the screen minus padding on both sides, e.g. 1080 px wide with 16 px
		// padding gives 540 − 32 = 508 px.
		popup.setWidth(metrics.widthPixels / 2 - (2 * padding));
		
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.tagpicker_list_height);
		int maxHeight = metrics.heightPixels / 2;
		
		// Height is capped at half the screen. With 48 px rows and an 800 px cap, 17 tags need 816
		// px, so the popup is fixed at 800 px and scrolls; 16 tags need 768 px, so it wraps its
		// content.
		if (itemHeight * tags.size() > maxHeight)
		{
			popup.setHeight(maxHeight);
		}
		else
		{
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
