package com.allevan.android.goevent.goframework.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.share.IncludingPackageFilter;
import com.allevan.android.goevent.goframework.share.ShareDialog;

/**
 * A dialog fragment which display a chooser dialog for an including filtered
 * Intent.
 * 
 * @see IncludingPackageFilter
 * @see ShareDialog
 */
public final class IntentDialogFragment extends DialogFragment
{
	/**
	 * The intent goes into the arguments Bundle, not a field, because the framework restores
	 * arguments when it re-creates the fragment. A field would be lost on rotation.
	 */
	public static IntentDialogFragment newInstance(Intent intent) {
		IntentDialogFragment fragment = new IntentDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("EXTRA_INTENT", intent);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// First we retrieve the intent to display
		Intent intent = getArguments().getParcelable("EXTRA_INTENT");
		
		// Then we create the dialog to ask the user to launch the app
		ShareDialog sharePopup = new ShareDialog(getActivity(), intent);
		// Only Twitter app packages are offered, the same filter TweetShare applies.
		sharePopup.setFilter(new IncludingPackageFilter(TwitterAppPackages.TWITTER_PACKAGES));
		// The dialog is built from getActivity(), so this only runs while the fragment is
		// attached.
		return sharePopup.createDialog(getActivity());
	}
	
}
