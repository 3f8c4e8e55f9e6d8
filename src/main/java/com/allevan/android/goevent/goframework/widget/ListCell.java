/*
 * A vertical row view inflated from go_listview_cell whose optional parts, the header, title, two
 * subtitles, image and tag bar, sit in ViewStubs inflated only when a getter or setter first needs
 * them and then cached in fields. The current CellSize sets the content height and image size and
 * gates which parts may show; each update*Visibility method combines that gate with whether the
 * part has content. applyMargins recomputes the text block's side margins from isLeftMarginEnabled
 * and isRightMarginEnabled, which subclasses override, and reruns whenever a part's visibility
 * changes.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

public class ListCell extends LinearLayout {

    private TextView headerView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView subtitle2View;
    private AsyncImageView imageView;
    private ImageView imageOverlay;
    private View tagBar;
    /**
     * Null only until the constructor calls setCellSize; the visibility helpers dereference it.
     */
    private CellSize cellSize;
    private int imageSize;
    private ViewGroup headerContainer;
    /**
     * Protected so subclasses can add accessory views into it.
     */
    protected ViewGroup contentLayout;
    private LinearLayout textsLayout;
    private int tagSpacing;
    private int backgroundColor;
    private int separatorColor;
    private int cellSpacing;

    /**
     * Cached color lists are applied to views inflated later, so setting a color before its view
     * exists still takes effect.
     */
    private ColorStateList subtitleColor = null;
    private ColorStateList titleColor = null;
    private ColorStateList headerColor = null;

    public ListCell(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.go_listview_cell, this);

        cellSpacing = getResources().getDimensionPixelSize(R.dimen.cell_spacing);
        tagSpacing = getResources().getDimensionPixelSize(R.dimen.cell_tag_spacing);

        textsLayout = (LinearLayout)findViewById(R.id.texts_layout);
        
        contentLayout = (ViewGroup) findViewById(R.id.content);

        backgroundColor = ColorManager.getInstance(getContext()).getColor("view_background");
        separatorColor = ColorManager.getInstance(getContext()).getColor("list_cell_separator");

        // Runs before any header exists, so ensureHeader later copies this horizontal padding.
        setPaddingForAccessory(false);
        // No optional part is inflated yet, so this only sets the height and imageSize.
        setCellSize(CellSize.Large);
        // Subclass overrides of the margin checks run here before the subclass fields are
        // assigned, so they must tolerate nulls.
        applyMargins();

        // bind appearance
        subtitleColor = ColorManager.getInstance(getContext()).getColorStateList("list_cell_text",
                "list_cell_text_pressed", "list_cell_text_pressed");
        titleColor = ColorManager.getInstance(getContext()).getColorStateList("list_cell_title",
                "list_cell_title_pressed", "list_cell_title_pressed");

        headerColor = ColorManager.getInstance(getContext()).getColorStateList("list_cell_text");

        // Like setBackgroundDrawable, this targets contentLayout, not the cell itself.
        a_2.setBackground(contentLayout, ColorManager.getInstance(getContext()).getStateDrawable("transparent",
                "list_cell_pressed"));
    }

    /**
     * Only colors and the content background change; super.setClickable is not called.
     */
    @Override
    public void setClickable(boolean clickable) {
        if (clickable) {
            setTitleColor(ColorManager.getInstance(getContext()).getColorStateList("list_cell_title",
                    "list_cell_title_pressed", "list_cell_title_pressed"));
            setSubtitleColor(ColorManager.getInstance(getContext()).getColorStateList("list_cell_text",
                    "list_cell_text_pressed", "list_cell_text_pressed"));
            setBackgroundDrawable(ColorManager.getInstance(getContext()).getStateDrawable("transparent",
                    "list_cell_pressed"));
        } else {
            setTitleColor(ColorManager.getInstance(getContext()).getColorStateList("list_cell_title"));
            setSubtitleColor(ColorManager.getInstance(getContext()).getColorStateList("list_cell_text"));
            setBackgroundDrawable(ColorManager.getInstance(getContext()).getStateDrawable("transparent", null));
        }
    }

    /**
     * Stores the colors for a title inflated later, and applies them now if it exists.
     */
    public final void setTitleColor(ColorStateList colors) {
        titleColor = colors;

        if (titleView != null) {
            titleView.setTextColor(colors);
        }
    }

    /**
     * One color list serves both subtitles.
     */
    public final void setSubtitleColor(ColorStateList colors) {
        subtitleColor = colors;

        if (subtitleView != null) {
            subtitleView.setTextColor(colors);
        }

        if (subtitle2View != null) {
            subtitle2View.setTextColor(colors);
        }
    }

    /**
     * Overload taking a StateListDrawable; it sets contentLayout's background rather than the
     * cell's.
     */
    public final void setBackgroundDrawable(StateListDrawable drawable) {
        a_2.setBackground(contentLayout, drawable);
    }

    /**
     * Stored so a header inflated later gets it too.
     */
    public final void setHeaderSeparatorColor(int color) {
        separatorColor = color;

        if (headerContainer != null) {
            headerContainer.findViewById(R.id.header_separator).setBackgroundColor(color);
        }
    }

    public final void setCellSize(CellSize size) {
        // Reapplying the same size is a no-op.
        if (size != cellSize) {
            cellSize = size;

            // A positive height is a dimension resource resolved to pixels; Adaptative's
            // WRAP_CONTENT is negative and used as is.
            int height = cellSize.height > 0 ? getResources().getDimensionPixelSize(cellSize.height) : cellSize.height;
            imageSize = getResources().getDimensionPixelSize(cellSize.imageSize);

            int padding = CellSize.Adaptative.equals(cellSize) ? getResources().getDimensionPixelSize(
                    R.dimen.cell_adaptative_size_vertical_padding) : 0;

            contentLayout.getLayoutParams().height = height;

            // Other sizes get 0 here, so only Adaptative can change the vertical padding.
            if (padding > 0) {
                contentLayout.setPadding(contentLayout.getPaddingLeft(), padding, contentLayout.getPaddingRight(),
                        padding);
            }

            // Each refresh reads the new cellSize and imageSize, so these calls must follow the
            // assignments above.
            updateSubtitleVisibility();
            updateSubtitle2Visibility();
            updateImageVisibility();
            updateTagBarVisibility();
        }
    }

    public final void setTitle(CharSequence title) {
        // An empty title never inflates the stub; it only clears an existing view.
        if (!TextUtils.isEmpty(title)) {
            getTitleView().setText(title);
        } else {
            if (titleView != null) {
                getTitleView().setText(null);
            }
        }

        // Title visibility depends only on its text, not on the cell size.
        if (titleView != null) {
            if (titleView.getText().length() > 0) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public final TextView getTitleView() {
        if (titleView == null) {
            // A ViewStub inflates once and replaces itself, so the cached field is what keeps
            // later calls working.
            ViewStub stub = (ViewStub) findViewById(R.id.title_stub);
            titleView = (TextView) stub.inflate();

            titleView.setTextColor(titleColor);
        }
        return titleView;
    }

    public final void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            getSubtitleView().setText(subtitle);
        } else {
            if (subtitleView != null) {
                getSubtitleView().setText(null);
            }
        }
        
        // Visibility also depends on the size, so setting text alone may not show it.
        updateSubtitleVisibility();
    }

    public final TextView getSubtitleView() {
        if (subtitleView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.subtitle_stub);
            subtitleView = (TextView) stub.inflate();

            subtitleView.setTextColor(subtitleColor);
        }
        return subtitleView;
    }

    public final void setSubtitleMaxLines(int maxLines) {
        if (subtitleView == null) {
            // inflate the subtitle hidden until it gets a text
            getSubtitleView().setVisibility(View.GONE);
        }

        setMaxLines(getSubtitleView(), maxLines);
    }

    public final void setSubtitle2MaxLines(int maxLines) {
        if (subtitle2View == null) {
            // inflate the second subtitle hidden until it gets a text
            getSubtitle2View().setVisibility(View.GONE);
        }

        setMaxLines(getSubtitle2View(), maxLines);
    }

    /**
     * Single-line mode is on only for exactly one line; for example 3 gives a multi-line view
     * capped at three lines.
     */
    private static void setMaxLines(TextView textView, int maxLines) {
        textView.setSingleLine(maxLines == 1);
        textView.setMaxLines(maxLines);
    }

    /**
     * Shown only when the size allows subtitles and the text is non-empty; ExtraSmall hides it
     * even with text.
     */
    private void updateSubtitleVisibility() {
        if (subtitleView != null) {
            if (cellSize.showsSubtitle) {
                if (subtitleView.getText().length() > 0) {
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    public final void setSubtitle2(CharSequence subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            getSubtitle2View().setText(subtitle);
        } else {
            if (subtitle2View != null) {
                getSubtitle2View().setText(null);
            }
        }

        updateSubtitle2Visibility();
    }

    /**
     * Private, so the second subtitle is reached only through setSubtitle2 and
     * setSubtitle2MaxLines.
     */
    private TextView getSubtitle2View() {
        if (subtitle2View == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.subtitle2_stub);
            subtitle2View = (TextView) stub.inflate();
            subtitle2View.setTextColor(subtitleColor);
        }
        return subtitle2View;
    }

    private void updateSubtitle2Visibility() {
        if (subtitle2View != null) {
            // Only Large and Adaptative allow the second subtitle.
            if (cellSize.showsSubtitle2) {
                if (subtitle2View.getText().length() > 0) {
                    subtitle2View.setVisibility(View.VISIBLE);
                } else {
                    subtitle2View.setVisibility(View.GONE);
                }
            } else {
                subtitle2View.setVisibility(View.GONE);
            }
        }
    }

    public final AsyncImageView getImageView() {
        if (imageView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.image_stub);
            imageView = (AsyncImageView) stub.inflate();
        }

        // Runs on every call, so fetching the view re-shows an image hidden by hideImage when the
        // size allows images.
        updateImageVisibility();
        return imageView;
    }

    public final void setImageOverlay(String key) {
        if (imageOverlay == null) {
            // The overlay is sized and shown by updateImageVisibility only once this lookup has
            // stored it.
            imageOverlay = (ImageView) findViewById(R.id.image_overlay);
        }

        imageOverlay.setImageDrawable(ImageLoader.getInstance(getContext()).getDesignDrawable(key));
    }

    /**
     * Does nothing before the image is inflated; getImageView, and so setImage, can show it again.
     */
    public final void hideImage() {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            applyMargins();
        }
    }

    private void updateImageVisibility() {
        if (imageView != null) {
            if (cellSize.hasImage) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Image and overlay get square sides of imageSize pixels from the current
                // CellSize.
                params.width = params.height = imageSize;

                imageView.setVisibility(View.VISIBLE);

                if (imageOverlay != null) {
                    params = imageOverlay.getLayoutParams();
                    params.width = params.height = imageSize;

                    imageOverlay.setVisibility(View.VISIBLE);
                }
            } else {
                imageView.setVisibility(View.GONE);

                if (imageOverlay != null) {
                    imageOverlay.setVisibility(View.GONE);
                }
            }

            // Margins depend on image visibility through the tag bar spacing.
            applyMargins();
        }
    }

    public final void setImage(String key) {
        // Going through getImageView inflates the image if needed and refreshes its visibility
        // before the ImageLoader design drawable for key is passed on.
        getImageView().a(ImageLoader.getInstance(getContext()).getDesignDrawable(key));
    }

    /**
     * Has no effect before setTagBarVisible(true) inflates the bar, and the color is not stored
     * for later.
     */
    public final void setTagBarColor(int color) {
        if (tagBar != null) {
            tagBar.setBackgroundColor(color);
        }
    }

    public final void setTagBarVisible(boolean visible) {
        if (visible) {
            if (tagBar == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.tagbar_stub);
                tagBar = stub.inflate();
            }

            // The wanted visibility is kept in the view's tag as a Boolean, which
            // updateTagBarVisibility reads.
            tagBar.setTag(true);
        } else {
            if (tagBar != null) {
                tagBar.setTag(false);
            }
        }

        updateTagBarVisibility();
    }

    private void updateTagBarVisibility() {
        if (tagBar != null) {
            if (cellSize.showsTagBar) {
                // The tag is always set here, because the bar is only created in setTagBarVisible,
                // which tags it before this runs.
                if ((Boolean) tagBar.getTag()) {
                    tagBar.getLayoutParams().height = imageSize;
                    tagBar.setVisibility(View.VISIBLE);
                } else {
                    tagBar.setVisibility(View.GONE);
                }
            } else {
                tagBar.setVisibility(View.GONE);
            }

            applyMargins();
        }
    }

    /**
     * Default is no right margin; AccessoryListCell and FavoriteListCell enable it when their
     * accessories are present.
     */
    protected boolean isRightMarginEnabled() {
        return false;
    }

    protected boolean isLeftMarginEnabled() {
        return true;
    }

    protected final void applyMargins() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textsLayout.getLayoutParams();
        // Example: a plain ListCell gets cellSpacing on the left and 0 on the right.
        params.leftMargin = isLeftMarginEnabled() ? cellSpacing : 0;
        params.rightMargin = isRightMarginEnabled() ? cellSpacing : 0;

        // The tag bar gets tagSpacing on its left only when it is visible and the image is not
        // GONE; otherwise its margin is left as it was.
        if (tagBar != null && tagBar.getVisibility() == View.VISIBLE) {
            if (imageView != null && imageView.getVisibility() != View.GONE) {
                params = (LinearLayout.LayoutParams)tagBar.getLayoutParams();
                params.leftMargin = tagSpacing;
            }
        }
    }

    public final void setHeader(CharSequence header) {
        // Empty text hides an existing header but keeps its old text.
        if (!TextUtils.isEmpty(header)) {
            ensureHeader();

            headerView.setText(header);
        } else {
            if (headerContainer != null) {
                headerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates at most once; every call makes the header visible, so getHeaderView shows it as a
     * side effect.
     */
    private void ensureHeader() {
        if (headerContainer == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.header_stub);
            headerContainer = (ViewGroup) stub.inflate();

            headerContainer.findViewById(R.id.header_separator).setBackgroundColor(separatorColor);

            headerView = (TextView) headerContainer.findViewById(R.id.header);
            // Padding is copied from contentLayout at inflation time, so later
            // setPaddingForAccessory calls do not reach the header.
            headerView.setPadding(contentLayout.getPaddingLeft(), 0, contentLayout.getPaddingRight(), 0);
            headerView.setTextColor(headerColor);
            headerView.setBackgroundColor(backgroundColor);
        }
        headerContainer.setVisibility(View.VISIBLE);
    }

    public final TextView getHeaderView() {
        ensureHeader();
        return headerView;
    }

    /**
     * Left padding is cell_padding and right padding adds cell_spacing when hasAccessory, so with
     * P and S the sides are P and P+S; top and bottom are kept, so Adaptative's vertical padding
     * survives.
     */
    public final void setPaddingForAccessory(boolean hasAccessory) {
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.cell_padding);
        int rightPadding = horizontalPadding + (hasAccessory ? getResources().getDimensionPixelSize(R.dimen.cell_spacing) : 0);
        contentLayout.setPadding(horizontalPadding, contentLayout.getPaddingTop(), rightPadding, contentLayout.getPaddingBottom());
    }
}
