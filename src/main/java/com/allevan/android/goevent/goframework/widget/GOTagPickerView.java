/*
 * A dropdown button for choosing a tag of a BaseTagFilter: a colour swatch and an uppercased
 * label, plus a PopupWindow list of tags opened by a tap. initView builds the views and the popup;
 * bind then supplies the tags, the adapter and the popup size, and must run before a tap since
 * onClick and onItemClick use them. A picked row is written into the filter, shown on the button
 * and reported to the ChangeListener. Dismissal and global layout are handled by
 * TagPickerDismissListener and TagPickerLayoutListener.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
import com.allevan.android.linkopingstadsfest.R;

import java.util.ArrayList;

public class GOTagPickerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    BaseTagFilter tagFilter;
    private ChangeListener listener;
    /**
     * Row positions in the popup index this list; a null entry is shown with a transparent swatch
     * and the text of id 51300.
     */
    private ArrayList<Tag> tags;
    private PopupWindow popup;
    private View colorView;
    private TextView tagLabel;
    private TagPickerAdapter adapter;

    public GOTagPickerView(Context context) {
        super(context);
        this.initView(context);
    }

    public GOTagPickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.go_tag_picker_button, this);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed width from tagpicker_width and full parent height, so the bar lays it out at a set
        // size.
        this.setLayoutParams(new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.tagpicker_width), LinearLayout.LayoutParams.MATCH_PARENT));
        int padding = this.getResources().getDimensionPixelSize(R.dimen.tagpicker_padding);
        this.setPadding(padding, 0, padding, 0);
        ((ImageView) this.findViewById(R.id.tagpickercontainer_righticon)).setImageDrawable(ImageLoader.getInstance(this.getContext()).getDesignDrawable("tagpickercontainer_righticon"));
        this.colorView = this.findViewById(R.id.go_tag_picker_color);
        this.tagLabel = (TextView)this.findViewById(R.id.go_tag_picker_tag);
        this.tagLabel.setTextColor(ColorManager.getInstance(getContext()).getColor("tagpickercontainer_text_selected"));
        this.setOnClickListener(this);

        ListView popupView = new ListView(context);
        popupView.setDividerHeight(0);
        popupView.setDivider(null);
        // Transparent background and cache hint let the popup's own arrow background show through
        // the list.
        popupView.setBackgroundColor(ColorManager.getInstance(context).getColor("transparent"));
        popupView.setCacheColorHint(ColorManager.getInstance(context).getColor("transparent"));
        popupView.setFadingEdgeLength(0);
        popupView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        popupView.setSelector(ColorManager.getInstance(getContext()).buildStateDrawable("tagpickercontainer_background", "tagpickercontainer_background_pressed", "tagpickercontainer_background_opened"));
        popupView.setOnItemClickListener(this);
        // Created with content only; width and height are set later in bind.
        this.popup = new PopupWindow(popupView);

        Drawable background = new PopupArrowDrawable(this.getContext(), this.getResources().getDimensionPixelSize(R.dimen.tagpicker_width) / 2);
        // SRC_ATOP tints the arrow background with the opened colour while keeping its shape.
        background.setColorFilter(new PorterDuffColorFilter(ColorManager.getInstance(getContext()).getColor("tagpickercontainer_background_opened"), PorterDuff.Mode.SRC_ATOP));
        this.popup.setBackgroundDrawable(background);
        // Outside touches close the popup, which then runs TagPickerDismissListener.
        this.popup.setOutsideTouchable(true);
        this.popup.setFocusable(true);
        this.popup.setOnDismissListener(new TagPickerDismissListener(this));

        ViewTreeObserver observer = this.getViewTreeObserver();
        // The layout listener is only added while the observer is alive.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new TagPickerLayoutListener(this));
        }
    }

    @Override
    public void onClick(View view) {
        // A tap toggles: an open popup is closed, otherwise it opens below this view.
        if (this.popup.isShowing()) {
            this.popup.dismiss();
            return;
        }
        this.popup.showAsDropDown(this);
        // The selected state gives the button its opened look, and the adapter is refreshed before
        // the rows show.
        this.setSelected(true);
        this.invalidate();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Tag tag = this.tags.get(position);
        this.colorView.setBackgroundColor(tag != null ? tag.color : Color.TRANSPARENT);
        // A real tag's title must be non-null, as it is uppercased directly.
        this.tagLabel.setText(tag != null ? tag.title.toUpperCase() : TextManager.getInstance(this.getContext()).getText(51300).toUpperCase());
        this.popup.dismiss();
        // The filter is updated before the listener hears of it, so the listener sees the new tag.
        this.tagFilter.setSelectedTag(tag);
        this.listener.onChanged();
    }

    public final void bind(BaseTagFilter tagFilter, ChangeListener listener) {
        this.tagFilter = tagFilter;
        this.listener = listener;
        this.tags = tagFilter.getTags();

        // With no tags the picker hides itself and no adapter is set; GOFilterBarView reads this
        // GONE state in shouldHide.
        if (this.tags == null || this.tags.size() == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        // A selection missing from the current list is reset to none; the cast gives null the Tag
        // type for setSelectedTag.
        if (!this.tags.contains(this.tagFilter.getSelectedTag())) {
            this.tagFilter.setSelectedTag((Tag)null);
        }
        Tag selectedTag = this.tagFilter.getSelectedTag();
        this.colorView.setBackgroundColor(selectedTag != null ? selectedTag.color : Color.TRANSPARENT);
        // Label priority: the selected tag's title, else the filter's own name, else the text of
        // id 51300, all uppercased.
        this.tagLabel.setText(selectedTag != null ? selectedTag.title.toUpperCase() : this.tagFilter.getName(this.getContext()) == null ? TextManager.getInstance(this.getContext()).getText(51300).toUpperCase() : this.tagFilter.getName(this.getContext()).toUpperCase());
        ListView popupList = (ListView)this.popup.getContentView();
        this.adapter = new TagPickerAdapter(this, this.getContext(), this.tags);
        popupList.setAdapter(this.adapter);

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int padding = this.getResources().getDimensionPixelSize(R.dimen.tagpicker_padding);
        // Half the screen width minus both paddings; with 1080 px and 16 px padding that is 540 -
        // 32 = 508 px.
        this.popup.setWidth((metrics.widthPixels/2) - (padding*2));

        // If our rows have a total higher than 50% screen height, limit size to 50%.
        final int listHeight = this.getResources().getDimensionPixelSize(R.dimen.tagpicker_list_height);
        final int maxHeight = metrics.heightPixels/2;
        // With 48 px rows on a 1920 px screen, 20 tags need exactly 960 px and wrap their content,
        // while 25 need 1200 px and are capped at 960.
        if (listHeight * this.tags.size() > maxHeight) {
            this.popup.setHeight(maxHeight);
        } else {
            this.popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
