/*
 * Runs the main phone screen: a sliding left menu, a right menu that exists only when the left
 * menu is narrow, an action bar with menu, What's On and audio buttons, and a content frame whose
 * fragment is swapped by route, replaced, or pushed onto the back stack. Startup progress lives in
 * a SplashController that is kept across configuration changes. onCreate attaches it, onResume
 * forwards any wrapped intent and then advances it, and onAllStateProcessed, called through
 * SplashHost, opens the menu or schedules a refresh. Every fragment change made here raises
 * fragmentSwapPending, so onBackStackChanged only rebinds currentFragmentRef for other changes.
 * The static helpers let this package's listener and receiver classes reach private members.
 */
package com.allevan.android.goevent.root.mobile;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.FragmentRoute;
import com.allevan.android.goevent.gcframework.GCSliddingFragmentActivity;
import com.allevan.android.goevent.gcframework.drawable.ThemedBitmapDrawable;
import com.allevan.android.goevent.gcframework.util.LayoutUtils;
import com.allevan.android.goevent.gcframework.util.PopupManager;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.GoeventServiceProvider;
import com.allevan.android.goevent.goframework.managers.AlarmScheduler;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.HomeScreenManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.CenteredBitmapDrawable;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;
import com.allevan.android.goevent.modules.base.audio.popup.FullPlayerPopup;
import com.allevan.android.goevent.modules.base.audio.popup.TrackPopupFragment;
import com.allevan.android.goevent.modules.base.whatson.WhatsOnFragment;
import com.allevan.android.goevent.modules.base.whatson.WhatsOnPopup;
import com.allevan.android.goevent.root.SplashController;
import com.allevan.android.goevent.root.SplashHost;
import com.allevan.android.linkopingstadsfest.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Date;

public class GOMainMobileActivity extends GCSliddingFragmentActivity
		implements FragmentManager.OnBackStackChangedListener, GoeventServiceProvider, SplashHost,
		LeftMenuWidthListener, SlidingMenu.OnCloseListener {

	/**
	 * Tag for the log lines written when a fragment cannot be created or shown.
	 */
	static final String TAG = GOMainMobileActivity.class.getSimpleName();

	/**
	 * Created with the activity, so it posts to the thread that built it; used for the
	 * menu-opening, refresh and delayed secondary-menu runnables.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Starts as true and stays true if the leftmenu_background drawable is missing. While true,
	 * the right menu, its action bar button and the favorite star exist, and the sliding menu runs
	 * in LEFT_RIGHT mode.
	 */
	private boolean narrowLeftMenu = true;
	/**
	 * Created only by inflateSplashscreenView and stays null until then; pubView is handled the
	 * same way by inflatePubView.
	 */
	private View splashscreenView;
	private View pubView;

	/**
	 * Inflated once by onCreateOptionsMenu in narrow mode and kept hidden until
	 * onFavoriteToggledOn plays its animation.
	 */
	ImageView favoriteStarView;
	/**
	 * Looked up the first time createWhatsOnController runs, so it stays null until the What's On
	 * window has been open at least once.
	 */
	ImageView whatsOnButton;

	/**
	 * Raised before this class commits a content transaction and lowered only through
	 * clearFragmentSwapPending. While it is up, onBackStackChanged leaves currentFragmentRef as
	 * the swap set it.
	 */
	boolean fragmentSwapPending = false;
	/**
	 * Raised only through setSkipNextBackStackChange by the package's helper classes.
	 */
	boolean skipNextBackStackChange = false;

	private ImageView leftMenuButton;

	/**
	 * Wraps popup_frame and holds the audio player and What's On popups under their view ids. It
	 * must exist before setupAudioPlayer or createWhatsOnController run.
	 */
	PopupManager popupManager;

	/**
	 * Only assigned in narrow mode, so it stays null otherwise and every use checks for null.
	 */
	RightMenuFragment rightMenu;
	LeftMenuFragment leftMenu;
	private WhatsOnFragment whatsOnController;

	/**
	 * Replaced by each setupAudioPlayer call, so after onCreate it is never null.
	 */
	private TrackPopupFragment audioPopupController;
	/**
	 * A local broadcast receiver, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver otaReceiver = new OtaReceiver(this);

	/**
	 * Swapped into the left button by updateLeftButton according to the back stack depth, and
	 * reloaded by refreshDesign.
	 */
	ThemedBitmapDrawable leftMenuIcon;
	ThemedBitmapDrawable leftArrowIcon;

	private ImageView radioImageView;
	/**
	 * Kept across configuration changes through onRetainCustomNonConfigurationInstance. Its
	 * activity field points back here only between onCreate and either retention or onDestroy.
	 */
	private SplashController retainedState;

	private View.OnClickListener whatsOnClickListener = new WhatsOnClickListener(this);
	private final BroadcastReceiver playbackReceiver = new AudioStateReceiver(this);
	private View.OnClickListener menuItemClickListener = new ActionBarClickListener(this);
	private SlidingMenu.OnOpenListener leftMenuOpenListener = new MenuOpenListener(this);
	private SlidingMenu.OnOpenListener rightMenuOpenListener = new SecondaryMenuOpenListener(this);
	private View.OnClickListener leftMenuButtonClickListener = new NavigationClickListener(this);

	/**
	 * Chosen by updateRadioIcon from the playback state.
	 */
	Drawable idleAudioIcon;
	Drawable playingAudioIcon;

	/**
	 * A weak reference to the fragment this class last put in or found in the content frame, so it
	 * does not keep a replaced fragment alive. It is null until the first such assignment, and
	 * get() can also return null.
	 */
	WeakReference<BaseGoeventFragment> currentFragmentRef;
	/**
	 * Handed to every LeftMenuFragment that setupMenus creates, so rebuilt menus keep the same
	 * feature listener.
	 */
	private FeatureLauncher leftMenuListener = new FeatureLauncher(this);

	// Helpers used by the listener and receiver classes of this package

	static void refreshRadioIcon(GOMainMobileActivity activity, int playbackState) {
		// Static so the package's receiver classes can reach the private updateRadioIcon.
		activity.updateRadioIcon(playbackState);
	}

	/**
	 * True only when the content frame holds a fragment of exactly the route's class whose
	 * arguments match the route's arguments under areBundlesEqual. An empty content frame gives
	 * false.
	 */
	static boolean isShowingFeature(GOMainMobileActivity activity, FragmentRoute route) {
		Fragment fragment = activity.getCurrentFragment();
		return fragment != null && fragment.getClass().equals(route.fragmentClass)
				&& android.support.v4.content.a_2.areBundlesEqual(route.arguments, fragment.getArguments());
	}

	static void showFeature(GOMainMobileActivity activity, FragmentRoute route) {
		// Gives package listeners access to the private showFeatureFragment.
		activity.showFeatureFragment(route);
	}

	/**
	 * Lowers the swap flag and always returns false.
	 */
	static boolean clearFragmentSwapPending(GOMainMobileActivity activity) {
		activity.fragmentSwapPending = false;
		return false;
	}

	/**
	 * Reloads the themed drawables after a design change. The What's On button is only updated if
	 * it already exists, and the left icons are reloaded before updateLeftButton so it shows the
	 * new ones. The audio icons are loaded here but only reach the radio button on the next
	 * updateRadioIcon call.
	 */
	static void refreshDesign(GOMainMobileActivity activity) {
		if (activity.whatsOnButton != null) {
			activity.whatsOnButton.setImageDrawable(ImageLoader.getInstance(activity)
					.getAutocolorPressedDrawable("menubar_button_whatson"));
		}
		activity.leftMenuIcon = ImageLoader.getInstance(activity).getAutocolorPressedDrawable(
				"menubar_button_leftmenu");
		activity.leftArrowIcon = ImageLoader.getInstance(activity).getAutocolorPressedDrawable(
				"menubar_button_leftarrow");
		activity.updateLeftButton();
		activity.playingAudioIcon = ImageLoader.getInstance(activity).getAutocolorPressedDrawable(
				"menubar_button_audioplayer_playing");
		activity.idleAudioIcon = ImageLoader.getInstance(activity).getAutocolorPressedDrawable(
				"menubar_button_audioplayer_idle");
		activity.getActionBar().setBackgroundDrawable(getMenuBarBackground(activity));
	}

	/**
	 * Walks the back stack from the top entry down and refreshes each entry whose name is also the
	 * tag of a BaseGoeventFragment; other entries are skipped. The fragment held by
	 * currentFragmentRef is refreshed afterwards, if it is still alive.
	 */
	static void refreshFragments(GOMainMobileActivity activity) {
		for (int index = activity.getFragmentManager().getBackStackEntryCount() - 1; index >= 0; index--) {
			String name = activity.getFragmentManager().getBackStackEntryAt(index).getName();
			Fragment fragment = activity.getFragmentManager().findFragmentByTag(name);
			if (fragment instanceof BaseGoeventFragment) {
				((BaseGoeventFragment) fragment).refreshContent();
			}
		}
		if (activity.currentFragmentRef != null) {
			BaseGoeventFragment currentFragment = activity.currentFragmentRef.get();
			if (currentFragment != null) {
				currentFragment.refreshContent();
			}
		}
	}

	/**
	 * Raises the skip flag and always returns true.
	 */
	static boolean setSkipNextBackStackChange(GOMainMobileActivity activity) {
		activity.skipNextBackStackChange = true;
		return true;
	}

	/**
	 * Setup order matters. The theme is set before super.onCreate so the window uses it. The
	 * sliding menu layouts are set before the menus and listeners are configured, and popupManager
	 * is built before the What's On and audio popups are added to it. On a restore the framework
	 * recreates the content fragment, so only a fresh start loads the home screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.GoeventTheme);
		super.onCreate(savedInstanceState);

		LocalBroadcastManager.getInstance(this).registerReceiver(otaReceiver,
				new IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"));

		Analytics.getInstance(this).installExceptionReporter();

		// After a rotation this is the controller returned by the old instance; on a first launch
		// it is null and a new controller is made.
		retainedState = (SplashController) getLastCustomNonConfigurationInstance();

		if (retainedState == null) {
			retainedState = new SplashController();
		}

		retainedState.activity = this;
		// The state defaults to 0 both on a fresh start and when the saved bundle lacks the key.
		retainedState.state = (savedInstanceState != null) ? savedInstanceState.getInt(
				PreferenceKeys.getStateKey(),
				0) : 0;

		// If the old instance had already forwarded and removed the wrapped intent, the extra is
		// removed from the relaunch intent as well, so onResume does not start it a second time.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("com.allevan.android.goevent.state.FORGET_EXTRA_INTENT", false)) {
			retainedState.activity.getIntent().removeExtra("com.allevan.android.goevent.extra.INTENT");
		}
		
		// Only a restored state of 6 turns notification off; every other value, including the
		// default 0, leaves it on.
		retainedState.notifyPending = !(retainedState.state == 6);

		// Setup the slide menu behind
		Drawable leftShadow = ImageLoader.getInstance(this).getDesignDrawable("leftmenu_background");
		if (leftShadow != null) {
			// A background narrower than the threshold means a narrow left menu. For example, a
			// 300 px image against a 400 px threshold gives true, which enables the right menu.
			narrowLeftMenu = leftShadow.getIntrinsicWidth() < getResources()
					.getDimensionPixelSize(R.dimen.left_menu_full_width_threshold);
		}

		setContentView(R.layout.go_content_frame);
		setBehindContentView(R.layout.menu_frame);

		// Create and discard a MapView to initialize the maps library
		MapView map = new MapView(getApplicationContext());
		map.onCreate(savedInstanceState);
		map.onResume();
		MapsInitializer.initialize(getApplicationContext());
		map.getMap();
		// Only the library initialization is kept; the MapView is created, run through its
		// lifecycle calls and destroyed right away.
		map.onDestroy();

		getSlidingMenu().setMode(narrowLeftMenu ? SlidingMenu.LEFT_RIGHT : SlidingMenu.LEFT);

		// The shadow drawables are cast to BitmapDrawable so they can tile horizontally. If a
		// design drawable is missing or of another type, onCreate throws here.
		BitmapDrawable leftMenuShadow = (BitmapDrawable) ImageLoader
				.getInstance(this)
				.getDesignDrawable(
						"leftmenu_shadow");
		leftMenuShadow.setTileModeX(Shader.TileMode.REPEAT);
		// The shadow is exactly as wide as one tile of the bitmap.
		getSlidingMenu().setShadowWidth(leftMenuShadow.getIntrinsicWidth());
		getSlidingMenu().setShadowDrawable(leftMenuShadow);

		BitmapDrawable rightMenuShadow = (BitmapDrawable) ImageLoader.getInstance(this)
				.getDesignDrawable("rightmenu_shadow");
		rightMenuShadow.setTileModeX(Shader.TileMode.REPEAT);
		getSlidingMenu().setSecondaryShadowDrawable(rightMenuShadow);

		// Default slidemenu touch mode
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// This activity's onClose handles closes; the left and secondary menus each get their own
		// open listener.
		getSlidingMenu().setOnCloseListener(this);
		getSlidingMenu().setOnOpenListener(leftMenuOpenListener);

		getSlidingMenu().setFadeEnabled(false);

		// onLeftMenuWidthComputed may later replace this handler when the left menu fills the
		// screen.
		getSlidingHelper().setBackButtonHandler(new MainBackButtonHandler(this));

		// The transactions committed here run after onCreate has finished, so menu_frame_two,
		// which setSecondaryMenu adds below, exists by the time the right menu is attached.
		setupMenus();

		if (narrowLeftMenu) {
			// The offset leaves exactly right_menu_width visible. For example, a 1080 px display
			// and a 300 px menu give an offset of 780.
			getSlidingMenu().setRightBehindOffset(
					getDisplayWidth()
							- getResources().getDimensionPixelSize(R.dimen.right_menu_width));
			getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
			getSlidingMenu().setSecondaryOnOpenListner(rightMenuOpenListener);
		}

		popupManager = new PopupManager((ViewGroup) findViewById(R.id.popup_frame));

		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		// This custom view holds both leftmenu_button and the whatson_button that
		// createWhatsOnController looks up later.
		getActionBar().setCustomView(R.layout.menubar_custom_navigation);
		leftMenuIcon = ImageLoader.getInstance(this).getAutocolorPressedDrawable(
				"menubar_button_leftmenu");
		leftArrowIcon = ImageLoader.getInstance(this).getAutocolorPressedDrawable(
				"menubar_button_leftarrow");
		leftMenuButton = (ImageView) getActionBar().getCustomView()
				.findViewById(R.id.leftmenu_button);
		leftMenuButton.setImageDrawable(leftMenuIcon);
		leftMenuButton.setOnClickListener(leftMenuButtonClickListener);
		leftMenuButton
				.setContentDescription(TextManager.getInstance(this).getText(
						100100));

		// What's On is only built when the current time is inside the schedule window. Later
		// resumes recheck this through updateWhatsOnButton.
		if (isWhatsOnVisible()) {
			whatsOnController = createWhatsOnController();
		}

		setupAudioPlayer();
		getGoeventService("audio");

		playingAudioIcon = ImageLoader.getInstance(this).getAutocolorPressedDrawable(
				"menubar_button_audioplayer_playing");
		idleAudioIcon = ImageLoader.getInstance(this).getAutocolorPressedDrawable(
				"menubar_button_audioplayer_idle");

		getActionBar().setBackgroundDrawable(getMenuBarBackground(this));

		// On a restore currentFragmentRef stays null until onBackStackChanged or a later swap
		// assigns it.
		if (savedInstanceState != null) {
			updateLeftButton();
		} else {
			
			// The home screen depends on the current date, so the same launch can open different
			// screens on different days.
			String homescreenUrl = HomeScreenManager.getInstance(this).getHomeScreenFor(new Date());

			// Initialize content screen
			try {
				FragmentRoute route = DeepLinkRouter.resolveRoute(getApplicationContext(),
						homescreenUrl);

				if (null != route) {
					FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();

					Constructor<? extends BaseGoeventFragment> constructor = route.fragmentClass
							.getConstructor();

					Bundle args = route.arguments;
					BaseGoeventFragment fragment = constructor.newInstance();
					fragment.setHasOptionsMenu(true);
					fragment.setArguments(args);
					currentFragmentRef = new WeakReference<BaseGoeventFragment>(fragment);
					transaction.replace(R.id.content_frame, fragment);
					// No back stack entry is added, so the home fragment is the root and the left
					// button keeps the menu icon.
					transaction.commitAllowingStateLoss();
				}
			} catch (Exception e) {
				// An unresolvable URL gives a null route and leaves the frame empty without
				// logging. A class without a public no-argument constructor ends up here and also
				// leaves the frame empty.
				Log.e(TAG, "Error loading first fragment", e);
			}

		}

		getFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * The saved flag is true when the wrapped intent has already been consumed, which onCreate
	 * uses to remove it again from the restored intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		SplashController state = retainedState;
		outState.putInt(PreferenceKeys.getStateKey(), state.state);
		outState.putBoolean("com.allevan.android.goevent.state.FORGET_EXTRA_INTENT",
				!state.activity.getIntent().hasExtra("com.allevan.android.goevent.extra.INTENT"));
	}

	/**
	 * Before the controller is handed to the next instance, its result receiver is detached and
	 * its activity link is cleared. The next onCreate sets the link again.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		super.onRetainCustomNonConfigurationInstance();

		// Release references that must not outlive this activity
		retainedState.resultReceiver.detach();
		retainedState.activity = null;

		return retainedState;
	}

	/**
	 * A broadcast matches this filter only if it has the action and all of its categories are
	 * among the two listed here. The receiver is unregistered in onStop, so the radio icon only
	 * follows playback while the screen is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED");
		intentFilter.addCategory(this.getPackageName());

		intentFilter.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");
		registerReceiver(playbackReceiver, intentFilter);
	}

	/**
	 * A wrapped intent is forwarded at most once. That happens only while the controller is
	 * attached, and never when the launch came from history, so reopening from recents does not
	 * replay it. The analytics event is sent only if the wrapped intent names a category.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		SplashController state = retainedState;

		final Intent intent = getIntent();
		final Activity self = state.activity;

		if (self != null && intent != null
				&& intent.getParcelableExtra("com.allevan.android.goevent.extra.INTENT") != null
				&& (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
			Intent subIntent = intent.getParcelableExtra("com.allevan.android.goevent.extra.INTENT");
			try {
				if (subIntent.hasExtra("com.allevan.android.goevent.extra.CATEGORY")) {
					String category = subIntent
							.getStringExtra("com.allevan.android.goevent.extra.CATEGORY");
					String action = subIntent.getStringExtra("com.allevan.android.goevent.extra.ACTION");
					String label = subIntent.getStringExtra("com.allevan.android.goevent.extra.LABEL");
					Analytics.getInstance(self).trackEvent(category, action, label);
				}

				// The controller's activity is this instance here, so the wrapped intent starts
				// from the current activity.
				self.startActivity(subIntent);
			} catch (Exception e) {
				// Failures to start the forwarded intent are ignored
			}

			// The extra is removed even when starting failed, so a failed forward is never
			// retried.
			intent.removeExtra("com.allevan.android.goevent.extra.INTENT");
			state.state = 6; // mark the startup sequence as completed
		}

		// Runs on every resume, whether or not an intent was forwarded.
		state.advanceState();

		// Rechecked on each resume because the clock may have crossed into or out of the schedule
		// window while the screen was away.
		updateWhatsOnButton();
		invalidateOptionsMenu();

	}

	/**
	 * Both actions are posted to mainHandler instead of running inline, so they happen after the
	 * current callback returns.
	 */
	@Override
	public void onAllStateProcessed() {
		// Open the menu if the configuration asks for it
		if (ConfigManager.getInstance(this).getBoolean("left_menu_open")) {
			mainHandler.post(new ShowMenuRunnable(this));
		} else {
			mainHandler.post(new WeakRefRefreshRunnable(this));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(playbackReceiver);
	}

	/**
	 * Action views are built by hand from menubar_item and share one click listener; each image
	 * view is given its menu item's id. Because invalidateOptionsMenu runs this again, the star
	 * overlay is guarded so it is added to the decor view only once.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		FrameLayout container = new FrameLayout(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		if (AudioPlayerManager.hasExtras()) {
			ViewGroup radioMenuItem = (ViewGroup) inflater.inflate(R.layout.menubar_item,
					container, false);
			radioImageView = (ImageView) radioMenuItem.findViewById(R.id.image);
			// radioImageView is assigned before this call because updateRadioIcon does nothing
			// while it is null.
			updateRadioIcon(AudioPlayerManager.getPlaybackState());
			radioImageView.setId(R.id.action_bar_app_radio);
			radioMenuItem.setOnClickListener(menuItemClickListener);
			radioMenuItem.setContentDescription(TextManager.getInstance(this).getText(
					100104));
			menu.add(0, R.id.action_bar_app_radio, 0,
					TextManager.getInstance(this).getText(100104))
					.setActionView(radioMenuItem)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		if (narrowLeftMenu) {
			ViewGroup rightMenuButton = (ViewGroup) inflater.inflate(R.layout.menubar_item,
					container, false);
			ImageView rightMenuImage = (ImageView) rightMenuButton.findViewById(R.id.image);
			rightMenuImage.setImageDrawable(ImageLoader.getInstance(this)
					.getAutocolorPressedDrawable(
							"menubar_button_rightmenu"));
			rightMenuImage.setId(R.id.action_bar_right_menu);
			rightMenuButton.setContentDescription(TextManager.getInstance(this).getText(
					100103));
			rightMenuButton.setOnClickListener(menuItemClickListener);

			if (favoriteStarView == null) {
				favoriteStarView = (ImageView) LayoutInflater.from(this).inflate(
						R.layout.menubar_favorite_star, getDecorGroup(), false);
				favoriteStarView.setImageDrawable(ImageLoader.getInstance(this)
						.getDesignDrawable("menubar_button_rightmenu_star"));
				favoriteStarView.setVisibility(View.GONE);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) favoriteStarView
						.getLayoutParams();
				// The star sits in the decor view above the action bar, so its top margin is
				// pushed down by the status bar height.
				params.topMargin += LayoutUtils.getStatusBarHeight(this);
				getDecorGroup().addView(favoriteStarView);

			}

			menu.add(0, R.id.action_bar_right_menu, 0,
					TextManager.getInstance(this).getText(
							100103)).setActionView(rightMenuButton)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS);

		}

		return true;
	}

	/**
	 * The right menu sees every result first. Request code 7767 then only advances the startup
	 * controller, and any other code is passed to the content fragment or logged when the frame is
	 * empty.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (rightMenu != null) {
			rightMenu.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == 7767) {
			retainedState.advanceState();
		} else {
			Fragment topFragment = getCurrentFragment();
			if (topFragment != null) {
				topFragment.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.e("GOMobileMainActivity", "Could not deliver activity result to top fragment");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is stored first, so the next onResume reads its wrapped extra.
		setIntent(intent);
		super.onNewIntent(intent);

		// A language change reloads the home screen and rebuilds the menus. The What's On and
		// audio controllers are recreated only if they already existed, so nothing hidden is
		// created.
		if (intent.getBooleanExtra("com.allevan.android.goevent.LANGUAGE_CHANGED", false)) {
			
			String homescreenUrl = HomeScreenManager.getInstance(this).getHomeScreenFor(new Date());
			
			FragmentRoute fragmentRoute = DeepLinkRouter.resolveRoute(getApplicationContext(), homescreenUrl);
			showFeatureFragment(fragmentRoute);

			setupMenus();

			// A right menu that is already on screen is marked initialized straight away.
			if (getSlidingMenu().isSecondaryMenuShowing() && rightMenu != null) {
				rightMenu.setInitialized();
			}

			if (whatsOnController != null) {
				whatsOnController = createWhatsOnController();
			}

			if (audioPopupController != null) {
				setupAudioPlayer();
			}

			invalidateOptionsMenu();
		}
	}

	/**
	 * Also clears the controller's activity link, so a retained controller never points at a
	 * destroyed instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		retainedState.activity = null;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(otaReceiver);
	}

	@Override
	public boolean onFastBackgroundDrawingRequested() {
		// Always false.
		return false;
	}

	@Override
	public View getSplashscreenView() {
		return splashscreenView;
	}

	@Override
	public View inflateSplashscreenView() {
		// Added to the decor view so it covers the action bar as well, and padded below the status
		// bar.
		splashscreenView = getLayoutInflater().inflate(R.layout.go_splashscreen, getDecorGroup(),
				false);
		splashscreenView.setPadding(0, LayoutUtils.getStatusBarHeight(this), 0, 0);
		getDecorGroup().addView(splashscreenView);
		return splashscreenView;
	}

	@Override
	public View getPubView() {
		return pubView;
	}
	
	@Override
	public View inflatePubView() {
		// Built the same way as the splash view: added to the decor view and padded below the
		// status bar.
		pubView = getLayoutInflater().inflate(R.layout.pub, getDecorGroup(),
				false);
		pubView.setPadding(0, LayoutUtils.getStatusBarHeight(this), 0, 0);
		getDecorGroup().addView(pubView);
		return pubView;
	}

	private ViewGroup getDecorGroup() {
		return (ViewGroup) getWindow().getDecorView();
	}

	/**
	 * Returns null when the content frame is empty; a fragment of any other type there makes the
	 * cast throw.
	 */
	final BaseGoeventFragment getCurrentFragment() {
		return (BaseGoeventFragment) getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Each call replaces the previous menu fragments with new ones. The right menu is a
	 * ShowListFragment whose arguments mark it as the right-hand menu.
	 */
	final void setupMenus() {
		leftMenu = new LeftMenuFragment();
		leftMenu.setWidthListener(this);
		leftMenu.setFeatureListener(leftMenuListener);

		getFragmentManager().beginTransaction().replace(R.id.menu_frame, leftMenu)
				.commitAllowingStateLoss();

		if (narrowLeftMenu) {
			Bundle args = new Bundle();
			args.putBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", true);

			FragmentTransaction secondFragmentTransaction = getFragmentManager()
					.beginTransaction();
			rightMenu = new ShowListFragment();
			rightMenu.setArguments(args);
			secondFragmentTransaction.replace(R.id.menu_frame_two, rightMenu);
			secondFragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * A null route is ignored. Features become the root screen: the whole back stack is cleared
	 * and the new fragment is tagged with its simple class name. Any failure is logged and nothing
	 * is shown.
	 */
	private void showFeatureFragment(FragmentRoute fragmentRoute) {
		if (fragmentRoute != null) {
			try {
				getCurrentFragment().clearInitialized();
				fragmentSwapPending = true;

				// popBackStack is asynchronous, so one pop is queued per entry and the replace
				// below runs after them. For example, a count of 3 queues three pops, then the
				// replace.
				int count = getFragmentManager().getBackStackEntryCount();
				while (count > 0) {
					getFragmentManager().popBackStack();
					count--;
				}

				FragmentTransaction transaction = getFragmentManager().beginTransaction();

				Class<?extends BaseGoeventFragment> fragmentClass = fragmentRoute.fragmentClass;
				Constructor<?extends BaseGoeventFragment> constructor = fragmentClass
						.getConstructor();

				Bundle args = fragmentRoute.arguments;

				BaseGoeventFragment fragment = constructor.newInstance();
				fragment.setHasOptionsMenu(true);

				fragment.setArguments(args);
				currentFragmentRef = new WeakReference<BaseGoeventFragment>(fragment);
				transaction.replace(R.id.content_frame, fragment, fragmentClass.getSimpleName());

				// The fade plays unless the arguments set the no-animation flag; null arguments
				// always animate.
				boolean showAnimation = (args != null) ? !args
						.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION",
								false) : true;
				if (showAnimation) {
					transaction.setCustomAnimations(R.anim.fade_in_set,
							R.anim.fade_out_set);
				}

				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				Log.e(TAG, "Error loading feature fragment", e);
			}
		}
	}

	private int getDisplayWidth() {
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		return size.x;
	}

	/**
	 * The new fragment goes on top of the back stack and is marked initialized, while the passed
	 * fragment is cleared afterwards. The four animations make a back press fade as well. Errors
	 * such as a missing public no-argument constructor are only logged.
	 */
	public void pushFragment(BaseGoeventFragment fragment, Class<? extends BaseGoeventFragment> fragmentClass,
			Bundle args) {
		try {
			Constructor<?extends BaseGoeventFragment> constructor = fragmentClass.getConstructor();
			BaseGoeventFragment newFragment = constructor.newInstance();
			newFragment.setHasOptionsMenu(false);
			newFragment.setArguments(args);
			newFragment.setInitialized();

			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			fragmentSwapPending = true;
			transaction.addToBackStack(null);
			boolean showAnimation = (args != null) ? !args
					.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION",
							false) : true;
			if (showAnimation) {
				transaction.setCustomAnimations(R.anim.fade_in_set, R.anim.fade_out_set,
						R.anim.fade_in_set, R.anim.fade_out_set);
			}

			currentFragmentRef = new WeakReference<BaseGoeventFragment>(newFragment);
			transaction.replace(R.id.content_frame, newFragment, fragmentClass.getName());
			transaction.commitAllowingStateLoss();

			fragment.clearInitialized();
		} catch (Exception e) {
			Log.e(TAG, "Error pushing fragment", e);
		}
	}

	/**
	 * Swaps the content fragment without adding a back stack entry, tagging it with the full class
	 * name. Returns the new fragment, or null if creating it failed.
	 */
	@Override
	public Fragment replaceFragment(Class<?extends BaseGoeventFragment> fragmentClass, Bundle args) {
		BaseGoeventFragment fragment = null;
		try {
			BaseGoeventFragment currentFragment = getCurrentFragment();
			if (currentFragment != null) {
				currentFragment.clearInitialized();
			}

			Constructor<? extends BaseGoeventFragment> constructor = fragmentClass.getConstructor();
			fragment = constructor.newInstance();
			fragment.setHasOptionsMenu(false);
			fragment.setArguments(args);
			fragment.setInitialized();

			FragmentTransaction transaction = getFragmentManager().beginTransaction();

			boolean showAnimation = (args != null) ? !args
					.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION",
							false) : true;
			if (showAnimation) {
				transaction.setCustomAnimations(R.anim.fade_in_set, R.anim.fade_out_set);
			}

			currentFragmentRef = new WeakReference<BaseGoeventFragment>(fragment);
			transaction.replace(R.id.content_frame, fragment, fragmentClass.getName());
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			Log.e(TAG, "Error replacing fragment", e);
			fragment = null;
		}
		// Might be null
		return fragment;
	}

	/**
	 * The header name comes from the current language. For example, a language name of "en" looks
	 * up "menubar_centeredheader_en". Without that drawable only the centered background is used;
	 * with it, the header is laid over the background anchored bottom-center, which requires a
	 * BitmapDrawable.
	 */
	public static Drawable getMenuBarBackground(Context context) {
		String countryId = "menubar_centeredheader_"
				+ LanguageManager.getInstance(context).getCurrentLanguageName();
		Drawable layoutDrawable = ImageLoader.getInstance(context).getDesignDrawable(countryId);

		Drawable backgroundDrawable;
		if (layoutDrawable == null) {
			backgroundDrawable = new CenteredBitmapDrawable(ImageLoader
					.getInstance(context)
					.getCachedBitmap("menubar_background"),

			context.getResources().getDimensionPixelSize(R.dimen.ios_status_bar_size));

		} else {
			Drawable[] layers = new Drawable[2];
			layers[0] = new CenteredBitmapDrawable(
					ImageLoader.getInstance(context)
							.getCachedBitmap("menubar_background"),

					context.getResources().getDimensionPixelSize(R.dimen.ios_status_bar_size));
			layers[1] = layoutDrawable;

			((BitmapDrawable) layers[1]).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			backgroundDrawable = new LayerDrawable(layers);
		}
		return backgroundDrawable;
	}

	/**
	 * When the audio popup is visible, every visible popup is hidden, not just that one.
	 */
	public void hidePlayerPopup() {
		if (popupManager.isPopupVisible(R.id.popup_audio_player)) {
			popupManager.hideVisiblePopups();
		}
	}

	/**
	 * With no swap pending, for example after a back press pops an entry, the fragment now in the
	 * content frame becomes current and is marked initialized. The left button is updated in every
	 * case.
	 */
	@Override
	public void onBackStackChanged() {
		if (!fragmentSwapPending) {
			BaseGoeventFragment currentFragment = getCurrentFragment();
			currentFragmentRef = new WeakReference<BaseGoeventFragment>(currentFragment);
			currentFragment.setInitialized();
		}

		updateLeftButton();
	}

	/**
	 * At the root the button shows the menu icon; with any back stack entry it shows the back
	 * arrow and a different description.
	 */
	final void updateLeftButton() {
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			leftMenuButton.setImageDrawable(leftMenuIcon);
			leftMenuButton.setContentDescription(TextManager.getInstance(this).getText(
					100100));
		} else {
			leftMenuButton.setImageDrawable(leftArrowIcon);
			leftMenuButton.setContentDescription(TextManager.getInstance(this).getText(
					100101));
		}
	}

	/**
	 * A menu at least as wide as the threshold fills the screen: its offset is 0, the back handler
	 * is replaced and the menu opens after the next layout. Otherwise the offset is the rest of
	 * the display; for example, 1080 px and an 800 px menu give 280.
	 */
	@Override
	public void onLeftMenuWidthComputed(int leftMenuWidth) {
		final int threshold = getResources().getDimensionPixelSize(
				R.dimen.left_menu_full_width_threshold);
		if (leftMenuWidth >= threshold) {
			getSlidingMenu().setLeftBehindOffset(0);
			getSlidingHelper().setBackButtonHandler(new SlidingMenuBackHandler());
			getSlidingMenu().post(new ShowMenuTask(this));
		} else {
			final int xOffset = getDisplayWidth() - leftMenuWidth;
			getSlidingMenu().setLeftBehindOffset(xOffset);
		}

	}

	private void updateRadioIcon(int playbackState) {
		// Nothing happens before onCreateOptionsMenu has built the radio button.
		if (radioImageView != null) {
			// 1 and 2 are the playing states of the audio service
			if (playbackState == 1
					|| playbackState == 2) {
				radioImageView.setImageDrawable(playingAudioIcon);
			} else {
				radioImageView.setImageDrawable(idleAudioIcon);
			}
		}
	}

	/**
	 * An existing popup is reused and only its label is refreshed, but a new TrackPopupFragment is
	 * attached on each call. If the popup is on screen right now, the new fragment is flagged to
	 * reload.
	 */
	private void setupAudioPlayer() {
		FullPlayerPopup popup = (FullPlayerPopup) popupManager
				.getPopup(R.id.popup_audio_player);
		if (popup == null) {
			popup = new FullPlayerPopup(this);
			popupManager.addPopup(popup, R.id.popup_audio_player);
		} else {
			popup.refreshLabel();
		}

		audioPopupController = new TrackPopupFragment();
		audioPopupController.setArguments(Bundle.EMPTY);
		popup.attachFragment(audioPopupController, this);

		if (popupManager.isPopupVisible(R.id.popup_audio_player)) {
			audioPopupController.markForReload();
		}
	}

	@Override
	public String getMetricsViewName() {
		return "NO_ANALYTICS";
	}

	/**
	 * Runs when either menu closes: the right menu stops refreshing, the left menu is cleared, and
	 * the current content fragment is marked initialized again.
	 */
	@Override
	public void onClose() {
		if (rightMenu != null) {
			rightMenu.stopRefreshing();
		}

		if (leftMenu != null) {
			leftMenu.clearInitialized();
		}

		if (currentFragmentRef != null) {
			BaseGoeventFragment fragment = currentFragmentRef.get();
			if (fragment != null) {
				fragment.setInitialized();
			}
		}
	}

	public void onFavoriteToggledOn() {
		// Calls from other threads and calls in wide mode are ignored. The star only animates
		// while both menus are closed.
		if (narrowLeftMenu && Looper.getMainLooper().getThread() == Thread.currentThread()) {
			boolean menusAreVisible = getSlidingMenu().isMenuShowing()
					|| getSlidingMenu().isSecondaryMenuShowing();
			if (!menusAreVisible) {
				// Show the animation
				favoriteStarView.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.menu_favorite_star);
				anim.setAnimationListener(new HideAfterAnimationListener(this));

				favoriteStarView.startAnimation(anim);

				SharedPreferences prefs = getSharedPreferences("goevent",
						Context.MODE_PRIVATE);
				// Only when reminders are enabled and this was not done before
				if (AlarmScheduler.getInstance(this).getReminderOffset() > 0l) {
					if (!prefs.getBoolean(PreferenceKeys.getFavoriteReminderAnimationKey(),
							false)) {
						// Remember that it was done
						prefs.edit()
								.putBoolean(
										PreferenceKeys.getFavoriteReminderAnimationKey(), true)
								.commit();
						onFirstFavoriteAdded();
					}
				}
			}
		}
	}

	public void onFirstFavoriteAdded() {
		// Shows the secondary menu after a fixed delay of 1564 ms.
		mainHandler.postDelayed(new ShowSecondaryMenuRunnable(this), 1564l);
	}

	/**
	 * The button is looked up and wired only once, and the popup is reused if present, but each
	 * call attaches a new WhatsOnFragment and returns it.
	 */
	private WhatsOnFragment createWhatsOnController() {

		if (whatsOnButton == null) {
			whatsOnButton = (ImageView) getActionBar().getCustomView()
					.findViewById(R.id.whatson_button);

			whatsOnButton.setImageDrawable(ImageLoader.getInstance(this)
					.getAutocolorPressedDrawable("menubar_button_whatson"));

			whatsOnButton.setOnClickListener(whatsOnClickListener);
			whatsOnButton.setContentDescription(TextManager.getInstance(this).getText(
					100102));
		}

		whatsOnButton.setVisibility(View.VISIBLE);

		WhatsOnPopup popup = (WhatsOnPopup) popupManager.getPopup(R.id.popup_whatson);
		if (popup == null) {
			popup = new WhatsOnPopup(this);
			popupManager.addPopup(popup, R.id.popup_whatson);
		}

		WhatsOnFragment whatsOnController = new WhatsOnFragment();
		whatsOnController.setPopup(popup);
		popup.attachFragment(whatsOnController, this);

		return whatsOnController;
	}

	private boolean isWhatsOnVisible() {
		Date d = new Date();

		boolean whatsOnVisible = false;

		// A missing first or last date keeps the button hidden.
		final Date first = AudioScheduleManager.getInstance(this).getFirstDate();

		// The interval is closed/open: first inclusive, last exclusive
		if (first != null && !d.before(first)) {
			final Date last = AudioScheduleManager.getInstance(this).getLastDate();

			// For example, with first at 10:00 and last at 22:00, 10:00 counts as inside and 22:00
			// as outside.
			if (last != null && d.before(last)) {
				whatsOnVisible = true;
			}
		}

		return whatsOnVisible;
	}

	/**
	 * Shows the button when the window has opened and hides it, closing an open What's On popup,
	 * when the window has closed. Otherwise, if the popup is visible, it is asked to reload the
	 * next time it is shown.
	 */
	final void updateWhatsOnButton() {
		if (isWhatsOnVisible() && (whatsOnButton == null || whatsOnButton.getVisibility() != View.VISIBLE)) {
			if (whatsOnController == null) {
				whatsOnController = createWhatsOnController();
			}

			whatsOnButton.setVisibility(View.VISIBLE);
		} else if (!isWhatsOnVisible() && whatsOnButton != null && whatsOnButton.getVisibility() == View.VISIBLE) {
			if (popupManager.isPopupVisible(R.id.popup_whatson)) {
				popupManager.hideVisiblePopups();
			}

			whatsOnButton.setVisibility(View.INVISIBLE);
		} else if (whatsOnController != null && popupManager.isPopupVisible(R.id.popup_whatson)) {
			whatsOnController.reloadNextShow();
		}
	}
}
