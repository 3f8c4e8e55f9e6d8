package com.allevan.android.goevent.root.mobile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.gcframework.drawable.ThemedBitmapDrawable;
import com.allevan.android.goevent.goframework.widget.CenteredBitmapDrawable;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

/**
 * Side menu fragment: builds feature buttons from design images looked up by name and language,
 * and reports its width to a listener once built.
 */
public class LeftMenuFragment extends BaseGoeventFragment {

	private int menuWidth;
	FeatureLauncher featureListener;
	private View.OnClickListener sponsorClickListener = new SponsorClickListener2(this);
	private View.OnClickListener featureClickListener = new FeatureClickListener(this);
	private LeftMenuWidthListener widthListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.left_menu, container, false);
		
		// Every per-language image key below ends with this name, e.g. "leftmenu_sponsor_button_"
		// followed by it.
		String language = LanguageManager.getInstance(getActivity()).getCurrentLanguageName();

		//Handle the sponsor, if any
		int negativeMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.ios7_negative_margin);
		// Stays 0 when there is no sponsor image, so the footer paddings below then add nothing
		// for it.
		int sponsorHeight = 0;
		ImageView sponsor = (ImageView) root.findViewById(R.id.sponsor);
		setButtonImage(sponsor, String.format("leftmenu_sponsor_button_%s", language));
		sponsor.setContentDescription(TextManager.getInstance(getActivity().getApplicationContext()).getText(100402));
		// setButtonImage sets no drawable when neither the normal nor the disabled image exists.
		if (sponsor.getDrawable() != null) {
			sponsorHeight = sponsor.getDrawable().getMinimumHeight();
			if (TextUtils.isEmpty(TextManager.getInstance(getActivity()).getText(100401))) //the sponsor is not clickable if no url is associated
				sponsor.setClickable(false);
			else
				sponsor.setOnClickListener(sponsorClickListener);
		}

		
		//Optional fixed header images: the background and the foreground
		ImageView background = loadImageView("leftmenu_header_background", R.id.header_fixed_background, root);
		// loadImageView returns null for a missing image, so each of these views is null-checked
		// before use.
		ImageView iOS6Header = loadImageView(String.format("leftmenu_header_fixed_%s", language), R.id.header_fixed_foreground, root);
		if(background != null) {
			((FrameLayout.LayoutParams) background.getLayoutParams()).topMargin = -negativeMargin;
		}
		if(iOS6Header != null) {
			((FrameLayout.LayoutParams) iOS6Header.getLayoutParams()).topMargin = -negativeMargin;
		}

		// Handle the fixed part of the header
		int paddingTopHeader = 0;
		if (iOS6Header != null) {
			if(iOS6Header.getDrawable() != null) {
				// Fixed header height minus the margin it was shifted up by, e.g. a 120 px image
				// with a 20 px margin gives 100 px of top padding.
				paddingTopHeader = iOS6Header.getDrawable().getMinimumHeight() - negativeMargin;
			}
		}

		//Handle the scrollable part of the header
		ImageView scrollableHeader = loadImageView(String.format("leftmenu_header_scrollable_%s", language), R.id.header_scrollable, root);


		//Handle the fixed part of the footer
		ImageView footerBackground = loadImageView("leftmenu_footer_background", R.id.footer_fixed_background, root);
		ImageView footerIOS6 = loadImageView(String.format("leftmenu_footer_fixed_%s", language), R.id.footer_fixed_foreground, root);
		int paddingBottomFooter = 0;
		if (footerIOS6 != null && footerIOS6.getDrawable() != null)
			paddingBottomFooter = footerIOS6.getDrawable().getMinimumHeight();
		
		//Handle the feature layout
		View featuresLayout = root.findViewById(R.id.features_layout);

		//Handle the scrollable part of the footer
		ImageView scrollableFooter = loadImageView(String.format("leftmenu_footer_scrollable_%s", language), R.id.footer_scrollable, root);
		// The scrollable footer is padded by the fixed footer plus the sponsor height; without it
		// the features layout takes the footer padding only, without the sponsor height.
		if(scrollableFooter != null) {
			scrollableFooter.setPadding(0, 0, 0, paddingBottomFooter + sponsorHeight);
		} else {
			featuresLayout.setPadding(0, featuresLayout.getPaddingTop(), 0, paddingBottomFooter);
		}
		
		//If there is a scrollable header...
		if(scrollableHeader != null) {
			//... and a fixed part of the header, add some padding so that the image sits behind the fixed part
			if(paddingTopHeader > 0) {
				scrollableHeader.setPadding(0, paddingTopHeader, 0, 0);
			}
			//... and no fixed part of the header, offset it by "-negativemargin"
			else if(iOS6Header == null) {
				((LinearLayout.LayoutParams) scrollableHeader.getLayoutParams()).topMargin = -negativeMargin;
			}
		} else {
			// Keeps the bottom padding set above and only replaces the top.
			root.findViewById(R.id.features_layout).setPadding(0, paddingTopHeader, 0, featuresLayout.getPaddingBottom());
		}
		
		//Add a bottom padding of the sponsor height to the fixed footer (only if there is a foreground)
		if (footerIOS6 != null)
			footerIOS6.setPadding(0, 0, 0, sponsorHeight);
		
		//Add the same padding to the footer background
		if (footerBackground != null)
			footerBackground.setPadding(0, 0, 0, sponsorHeight);

		
		// The menu width below is read from this bitmap, so "leftmenu_features_background" must
		// exist and be a BitmapDrawable.
		Bitmap background2 = null;
		//Handle the background
		Drawable backgroundDrawable = ImageLoader.getInstance(getActivity()).getDesignDrawable("leftmenu_features_background");
		if (backgroundDrawable != null)
		{
			android.support.v4.content.a_2.setBackground(root.getId() == R.id.left_menu_content ? root : root.findViewById(R.id.left_menu_content), backgroundDrawable);
			background2 = ((BitmapDrawable) backgroundDrawable).getBitmap();
		}
		
		// Feature rows are packed into this width.
		menuWidth = background2.getWidth();
		
		//Handle the features
		ViewGroup content = (ViewGroup) root.findViewById(R.id.left_menu_content); //The content View Group of the left menu, where the rows of features will be added
		// Feature names are matched to button images in order, but only enabled images consume a
		// name.
		String featuresString = "discover,shows,artists,venues,maps,news,network,infos"; 
		String featuresAccessibilityString = TextManager.getInstance(getActivity().getApplicationContext()).getText(100400);
		String[] features = featuresString.split(",");
		// Indexed by the feature index i, not the image index, so a disabled cell gets the label
		// of the next enabled one.
		String[] accessibilityFeatures = featuresAccessibilityString.split(",");
		// The first row is added before the loop, so there is always a row to add cells to.
		ViewGroup row = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, content, false); //The first row
		content.addView(row);
		
		int availableRowSpace = menuWidth; //The remaining space, in a given row
		int iFeatureNumber = 0;
		String currentLanguageName = LanguageManager.getInstance(getActivity()).getCurrentLanguageName();
		// Return codes of setButtonImage: 1 enabled image, 2 disabled image only, 3 no image.
		int returnedButton = 1;
		String feature = null;
		
		//The feature index only advances when a button image was found for the cell
		for(int i = 0; ; ) {
			if (i < features.length) {
				feature = features[i];
				getActivity();
			} else {
				// Past the end of the list, cells are still drawn from images but get no feature
				// tag or click listener.
				feature = null;
			}
			
			ImageView cell = (ImageView) inflater.inflate(R.layout.left_menu_feature_cell, row, false);
			
			if (i < accessibilityFeatures.length)
				cell.setContentDescription(accessibilityFeatures[i]);
			
			// Locale.US keeps the number in ASCII digits whatever the device locale, so the key
			// always matches the image name.
			returnedButton = setButtonImage(cell, String.format(Locale.US, "leftmenu_features_button_%d_%s", iFeatureNumber, currentLanguageName));
			
			// The loop ends only when an image index has no image at all; the return in case 3 is
			// its only exit.
			switch (returnedButton) {
			case 1:
				i++;
				break;
			case 2:
				break;
			case 3:
				// The width reported to the listener is this bitmap's width, which can differ from
				// menuWidth.
				Bitmap finalBackground = ImageLoader.getInstance(getActivity()).getCachedBitmap("leftmenu_background");
				android.support.v4.content.a_2.setBackground(root, new CenteredBitmapDrawable(finalBackground));
				//Inform any listener of the width of the left menu
				if (widthListener != null)
					widthListener.onLeftMenuWidthComputed(finalBackground.getWidth());
				return root;
			}
			
			if (feature != null) {//Don't set feature info if the feature is null
				cell.setTag(feature);
				cell.setOnClickListener(featureClickListener);
			}
			iFeatureNumber++;
			
			// Neighbouring cells overlap by 1 px: a cell fits while its width is at most the space
			// left plus 1. E.g. width 300 and 101 px cells: 300, 200, 100, the third fits and
			// leaves 0, the fourth starts a new row.
			if(row == null || cell.getDrawable().getMinimumWidth() > availableRowSpace + 1) { // It won't fit in the current row
				// A new row starts with the full menu width available.
				availableRowSpace = menuWidth;
				//Start another row
				row = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, content, false);
				content.addView(row);
			}
			
			row.addView(cell);
			availableRowSpace -= cell.getDrawable().getMinimumWidth() - 1;
		}
		
	}

	/**
	 * Store an image into an ImageView, with the given drawable
	 * @param drawableName the identifier of the drawable
	 * @param viewId the identifier of the ImageView
	 * @param root the root view
	 * @return the ImageView, or null if the drawable was not found
	 */
	private ImageView loadImageView(String drawableName, int viewId, View root)
	{
		Drawable drawable = ImageLoader.getInstance(getActivity()).getDesignDrawable(drawableName);
		if (drawable != null)
		{
			// The view is looked up only when the drawable exists; a missing image leaves the
			// layout's view untouched.
			ImageView result = (ImageView) root.findViewById(viewId);
			result.setImageDrawable(drawable);
			return result;
		}
		return null;
	}

	/**
	 * Builds the drawable for a button to be shown, together with other states (disabled state and pressed state)
	 * @param button the button to set the image on
	 * @param resourceName the resource which content will be shown when the button is unpressed
	 * @return 1 if the pressed and unpressed image was found, 2 if only the disabled image was found, 3 if no image was found
	 */
	private int setButtonImage(ImageView button, String resourceName)
	{
		int result;

		ThemedBitmapDrawable buttonDrawable = ImageLoader.getInstance(getActivity().getApplicationContext()).getAutocolorPressedDrawable(resourceName);
		if (buttonDrawable != null) //Pressed and unpressed image found
		{
			button.setImageDrawable(buttonDrawable);
			result = 1;
		}
		else //If no pressed and unpressed image could be found, try with the disabled button image
		{
			// Disabled before the fallback lookup, so the button stays disabled for both results 2
			// and 3.
			button.setClickable(false);
			button.setEnabled(false);

			// The disabled variant uses the same key with "_disabled" appended.
			Drawable disabledDrawable = ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable(resourceName + "_disabled");
			if (disabledDrawable != null) //Disabled image found
			{
				button.setImageDrawable(disabledDrawable);
				result = 2;
			}
			else
				result = 3;
		}

		return result;
	}

	/**
	 * Set the listener for width of the menu
	 * @param listener listener
	 */
	public final void setWidthListener(LeftMenuWidthListener listener)
	{
		widthListener = listener;
	}

	/**
	 * Set the listener for left menu features
	 * @param listener listener
	 */
	public final void setFeatureListener(FeatureLauncher listener)
	{
		featureListener = listener;
	}

	@Override
	protected final String getMetricsViewName()
	{
		return "/menu";
	}

	@Override
	public final boolean shouldSetBackground()
	{
		return false;
	}
}
