/*
 * Welcome screen of the music recommender, where the user picks the sources, favorites and
 * Facebook, before seeing results. The music button first shows a bubble with the two checkboxes,
 * a tap on the background hides it again, and while the bubble is shown the button runs
 * GoClickListener. Without Facebook, openResults replaces this screen with
 * MusicRecommenderFragment. With Facebook, the fragment acts as a FacebookManager LoginCallback
 * and opens results once an open session exists, starting a login otherwise. The listener classes
 * reach its package-visible view fields directly, so they work only after onCreateView.
 */
package com.allevan.android.goevent.modules.recommender;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.Session;
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.facebook.LoginCallback;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import java.util.ArrayList;
import java.util.Locale;

public class RecommenderWelcomeFragment extends BaseGoeventFragment implements LoginCallback {
	
	/**
	 * Package-visible views shared with the listener classes; they stay null until onCreateView
	 * runs.
	 */
	Button musicButton;
	CheckBox favoritesCheckBox;
	CheckBox facebookCheckBox;
	
	View bubbleView;
	
	/**
	 * Bound to the looper of the thread that creates the fragment; it defers unregistering the
	 * login callback.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Each listener is created once per instance and swapped onto musicButton as the bubble opens
	 * and closes.
	 */
	View.OnClickListener showBubbleListener = new ShowBubbleClickListener(this);
	private View.OnClickListener hideBubbleListener = new HideBubbleClickListener(this);
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new ButtonStateListener(this);
	View.OnClickListener goListener = new GoClickListener(this);
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		setRetainInstance(true);

		// Opening this screen records in preferences that the recommender has been used, before
		// any view setup.
		getActivity().getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putBoolean(PreferenceKeys.getMusicRecommenderUsedKey(), true).commit();
		
		final TextManager tm = TextManager.getInstance(getActivity().getApplicationContext());
		
		final View view = inflater.inflate(R.layout.music_recommender_intro, container, false);
		
		// apply text and color
		((TextView)view.findViewById(R.id.title)).setText(tm.getText(104400));
		((TextView)view.findViewById(R.id.title)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_title"));
		((TextView)view.findViewById(R.id.body)).setText(tm.getText(104401));
		((TextView)view.findViewById(R.id.body)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("list_cell_text"));
		((TextView)view.findViewById(R.id.bubble_title)).setText(tm.getText(104403));
		((TextView)view.findViewById(R.id.bubble_title)).setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("black"));
		
		this.musicButton = (Button)view.findViewById(R.id.btn_mr);
		musicButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
		a_2.setBackground(musicButton, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
		musicButton.setText(tm.getText(104406));
		musicButton.setOnClickListener(showBubbleListener);
		
		this.favoritesCheckBox = (CheckBox)view.findViewById(R.id.check_favorites);
		favoritesCheckBox.setButtonDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.music_recommender_check));
		favoritesCheckBox.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("black"));
		favoritesCheckBox.setText(tm.getText(104404));
		
		// do we have favorites artists?
		int artistFavoriteCount = 0;
		// Finds the distinct artists behind favorite shows. The favorite show ids pass through
		// a_2.csvFromSet into the IN clause, and only shows whose object_type is 2 are joined to
		// Artists.
		Cursor cursor = SqliteUtils.rawQuery(DatabaseManager.getInstance(getActivity().getApplicationContext()).getDatabase(),
				String.format(Locale.US, "SELECT DISTINCT Artists.title AS Title, Artists._id AS Id FROM Shows, Artists WHERE Shows.object_type = %1$d AND Shows._id IN (%2$s) " +
						"AND Artists._id = Shows.object_id ORDER BY Artists.sort_order", 2, a_2.csvFromSet(FavoritesManager.getInstance(getActivity().getApplicationContext()).getShowIds())));
		if (cursor != null)
		{
			// The count is read only after moveToFirst succeeds, so an empty result leaves it at
			// 0.
			if (cursor.moveToFirst())
			{
				artistFavoriteCount = cursor.getCount();
			}
			cursor.close();
		}
		
		// With no favorite artists the favorites box starts unchecked and disabled; with some it
		// starts checked and enabled and can still be unchecked later.
		favoritesCheckBox.setChecked(artistFavoriteCount > 0);
		favoritesCheckBox.setEnabled(favoritesCheckBox.isChecked());
		favoritesCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		
		this.facebookCheckBox = (CheckBox)view.findViewById(R.id.check_facebook);
		facebookCheckBox.setButtonDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.music_recommender_check));
		facebookCheckBox.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("black"));
		facebookCheckBox.setText(tm.getText(104405));
		// Facebook starts checked, so the go button is enabled by default even when there are no
		// favorites.
		facebookCheckBox.setChecked(true);
		facebookCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		
		this.bubbleView = (View)view.findViewById(R.id.bubble_select_mode);
		a_2.setBackground(bubbleView, ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("musicrecommender_bubble_down_android"));

		// Taps anywhere on the screen hide the bubble; sound effects are off so these background
		// taps make no click sound.
		view.setOnClickListener(hideBubbleListener);
		view.setSoundEffectsEnabled(false);
		
		return view;
	}
	
	
	/**
	 * Sends one go_button event whose label joins the checked sources, for example
	 * "facebook,favorite" when both are checked.
	 */
	protected final void trackSelectedSources(){
		final ArrayList<String> trackingParams = new ArrayList<String>();
		if (facebookCheckBox.isChecked())
			trackingParams.add("facebook");
		if (favoritesCheckBox.isChecked())
			trackingParams.add("favorite");
		
		Analytics.getInstance(getActivity().getApplicationContext()).trackEvent(
			"feature_musicrecommender",
			"go_button",
			TextUtils.join(",", trackingParams));
	}
	
	@Override
	public final void onUserLoaded(Context context, Bundle args) { 
		
		// unregister this callback after the current call has returned
		final FacebookManager sessionManager = FacebookManager.getInstance();
		handler.post(new SessionManagerRunnable(this, sessionManager));
		
		final Session session = Session.getActiveSession();
		// An open active session goes straight to results; otherwise login starts with
		// ConnectSessionCallback, which acts only on logout, with an error toast.
		if (session != null && session.isOpened()){
			openResults();
		} else {
			sessionManager.login(getActivity(), new ConnectSessionCallback(this, sessionManager));
		}
	}


	@Override
	public final void onLoggedOut(Context context) {
		// Unlike onUserLoaded, this unregisters at once, then shows the connection error toast.
		FacebookManager.getInstance().unregisterCallback(this);
		showConnectError(context);
	}

	@Override
	public final void onLoginNeeded() {
		// Skipped when the fragment has no activity, since login needs one.
		if (getActivity() != null){
			final FacebookManager sessionManager = FacebookManager.getInstance();
			sessionManager.login(getActivity(), new ReconnectSessionCallback(this, sessionManager));
		}
	}
	
	/**
	 * Static so that both session callback classes can show the error with only a context; one
	 * text is formatted into another to build the message.
	 */
	static void showConnectError(final Context context) {
		a_2.showShortToast(context, TextManager.getInstance(context).getFormattedText(50707, TextManager.getInstance(context).getText(132)), "ERROR_DEFAULT");
	}	
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to the active Facebook session so that a login
		// started from here can complete.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}
	
	final void openResults() {
		// Does nothing when the fragment has no activity to replace it in.
		if (getActivity() != null)
		{
			final Bundle args = new Bundle();
			// The checkbox states go to MusicRecommenderFragment as the USE_FAVORITES and
			// USE_FACEBOOK arguments.
			args.putBoolean("com.allevan.android.goevent.extra.USE_FAVORITES", favoritesCheckBox.isChecked());
			args.putBoolean("com.allevan.android.goevent.extra.USE_FACEBOOK", facebookCheckBox.isChecked());
			if (isPresentedAsModal())
				((GCOneFragmentActivity)getActivity()).replaceFragment(MusicRecommenderFragment.class, args);
			else
				((GOMainMobileActivity)getActivity()).replaceFragment(MusicRecommenderFragment.class, args);
		}
	}
	
	@Override
	protected final String getMetricsViewName() {

		return "/musicrecommender/welcome";
	}

}
