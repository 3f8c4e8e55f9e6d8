/*
 * Builds the photo frame screen with two styled buttons and routes their clicks: the take-picture
 * button starts PhotoFrameTakeActivity with a modal flag set, and the gallery button opens
 * PhotosFragment with album arguments. The fragment is itself the listener for both buttons, and
 * onClick tells them apart by comparing the clicked view with the fields set in onCreateView, so
 * those fields must be set before any click can arrive.
 */
package com.allevan.android.goevent.modules.photobooth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.modules.photos.PhotosFragment;
import com.allevan.android.linkopingstadsfest.R;

public class PhotoFrameFragment extends BaseGoeventFragment implements View.OnClickListener {

	/**
	 * Both button fields are kept only so onClick can match the clicked view by identity.
	 */
	private Button takePictureButton;
	private Button seeGalleryButton;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {

		// Inflated with attachToRoot false, so the view is returned here and the framework
		// attaches it to the parent.
		final View gen = inflater.inflate(R.layout.photoframe, parent, false);
		final TextManager txt = TextManager.getInstance(getActivity());
		
		/*
		 * Take picture
		 */
        this.takePictureButton = (Button) gen.findViewById(R.id.btn_take_picture);
        // The icon is looked up by design name and placed at the left edge of the button, with no
        // top, right or bottom drawable.
        takePictureButton.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("photoframe_take_picture"), null, null, null);
        takePictureButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
        a_2.setBackground(takePictureButton, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
        // The label comes from TextManager by numeric text id rather than from a string resource.
        takePictureButton.setText(txt.getText(106000));
        takePictureButton.setOnClickListener(this);
        
        /*
         * See gallery
         */
        this.seeGalleryButton = (Button) gen.findViewById(R.id.btn_see_gallery);
        seeGalleryButton.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("photoframe_see_gallery"), null, null, null);
        seeGalleryButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
        a_2.setBackground(seeGalleryButton, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
        seeGalleryButton.setText(txt.getText(106001));
        seeGalleryButton.setOnClickListener(this);

		return gen;
	}	
	
	@Override
	public void onClick(final View v) {

		// Views are compared by reference, so a click from any view other than these two buttons
		// does nothing.
		if (v == this.takePictureButton) {

			final Intent intent = new Intent(getActivity(), PhotoFrameTakeActivity.class);
			intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
			startActivity(intent);
			
		} else if (v == this.seeGalleryButton) {
			
			final String albumTitle = TextManager.getInstance(getActivity()).getText(102100);
			final Bundle args = new Bundle();
			args.putString("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", albumTitle);
			// The gallery opens with album id 0, an empty event id and uploading turned off.
			args.putInt("com.allevan.android.goevent.extra.ALBUM_ID", 0);
			args.putString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", "");
			args.putBoolean("com.allevan.android.goevent.extra.EXTRA_ALBUM_CAN_UPLOAD", false);
			openFragment(this, PhotosFragment.class, args);
			
		}
		
	}
	
	
	// Analytics
	@Override
	public final String getMetricsViewName()
	{
		// This fixed path is reported as the screen's name for analytics.
		return "/media/photoframe";
	}
	
}
