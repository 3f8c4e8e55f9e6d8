/*
 * Base detail screen for one schedule entry. onCreateView runs the subclass query for the event id
 * in the arguments and keeps the first row's columns as strings. It then lists a header cell, the
 * subclass header items and the non-empty subclass sections. Subclasses supply the query, the
 * section ids and the cells, and they can use the helpers here to turn the six link columns into
 * streaming or social rows and to add spacing cells. A tap on a row starts the item's intent or
 * opens its fragment route. From onCreate to onDestroy the fragment listens to FavoritesManager
 * and posts a refresh of the views DetailAdapter collected.
 */
package com.allevan.android.goevent.modules.base.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.deeplink.FragmentRoute;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.facebook.FacebookShareFragment;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.FavoritesListener;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.ImageType;
import com.allevan.android.goevent.goframework.managers.ImageVariant;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.share.ExcludingPackageFilter;
import com.allevan.android.goevent.goframework.share.ShareDialog;
import com.allevan.android.goevent.goframework.share.ShareTarget;
import com.allevan.android.goevent.goframework.util.ActionTarget;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.goframework.util.MediaUrlClassifier;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.goframework.widget.detail.cells.DescriptionCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.HeaderCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.PaddingCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.PhotoCreditCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.SeparatorCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.ShowCell;
import com.allevan.android.goevent.goframework.widget.detail.cells.TitleCell;
import com.allevan.android.goevent.goframework.widget.detail.itemview.GODetailHeaderItemView;
import com.allevan.android.goevent.goframework.widget.detail.itemview.GOShowItemView;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.rdio.RdioLinks;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyLinks;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Base fragment used to share common detail view functionality among various
 * sections
 * 
 */
public abstract class ScheduleDetailFragment extends BaseGoeventFragment
	implements AdapterView.OnItemClickListener, FavoritesListener {

	private static final String LOG_TAG = ScheduleDetailFragment.class.getSimpleName();

	private ListView listView;

	/**
	 * Read from the arguments in onCreateView; it is -1 when the extra is absent.
	 */
	private int eventId;
	
	/**
	 * Set once by the constructor; used for the header cell, the share image key and the metrics
	 * view name.
	 */
	private int sectionType;

	/**
	 * Maps each column name to its string value from the first row of the detail query; it stays
	 * empty when the cursor is null or has no rows.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();

	private d adapter;

	/**
	 * Bound to the thread that constructs the fragment, so posted favorite refreshes run there.
	 */
	private Handler handler = new Handler();

	/**
	 * Set by DetailAdapter when it creates the header row; read by FavoriteUpdateRunnable.
	 */
	GODetailHeaderItemView headerView;

	/**
	 * Appended to by DetailAdapter on each bind and iterated by FavoriteUpdateRunnable.
	 */
	ArrayList<GOShowItemView> showItemViews = new ArrayList<GOShowItemView>();

	protected View.OnClickListener shareClickListener = new ShareClickListener(this);
	
	public ScheduleDetailFragment(int type) {
		super();
		this.sectionType = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A retained instance keeps values, eventId and the listener registration across
		// configuration changes instead of creating them again.
		this.setRetainInstance(true);
		FavoritesManager.getInstance(getActivity()).addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with addListener in onCreate, so favorite callbacks stop once the fragment is
		// destroyed.
		FavoritesManager.getInstance(getActivity()).removeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.details_view, container, false);
		// A missing id still goes into the query as -1.
		eventId = getArguments().getInt("com.allevan.android.goevent.extra.GOEVENT_ID", -1);

		// Query the details of the event
		String query = String.format(Locale.US, getDetailQuery(), eventId);

		// getDetailQuery must contain exactly one integer format specifier, because it is
		// formatted with eventId alone.
		DatabaseManager dbManager = DatabaseManager.getInstance(getActivity());
		Cursor cursor = SqliteUtils.rawQuery(dbManager.getDatabase(), query);

		// read the data
		if (cursor != null) {
			// Only the first row is read; any further rows are ignored.
			if (cursor.moveToFirst()) {
				for (String name : cursor.getColumnNames()) {
					// If two columns share a name, the later one overwrites the earlier value in
					// the map.
					values.put(name, android.support.v4.content.a_2.getString(cursor, name));
				}
			}
			// The cursor is closed whether or not it had a row.
			cursor.close();
		}

		// set the view
		listView = (ListView) v.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);

		// Stays true unless some non-empty section has an id other than 4 or 5; if every section
		// is empty it also stays true.
		boolean onlyNewsAndInfo = true;
		ArrayList<c> items = new ArrayList<c>();
		ArrayList<c> headerItems = new ArrayList<c>();
		ArrayList<c> sectionItems = new ArrayList<c>();
		
		headerItems.add(new HeaderCell(getDetailValue("Title"), sectionType, eventId, getDetailValue("PhotoSuffix")));
		
		items.addAll(headerItems);

		items.addAll(getHeaderItems());

		// Sections keep the order of getSectionIds, and a null or empty section contributes
		// nothing.
		for (int sectionId : getSectionIds()) {
			ArrayList section = getSectionItems(sectionId);
			if ((section != null) && (section.size() > 0)) {
				sectionItems.addAll(section);

				if ((sectionId != 5) && (sectionId != 4)) {
					onlyNewsAndInfo = false;
				}
			}
		}

		// Example: with ids {4, 5, 6} and section 6 empty, the flag stays true, so a padding cell
		// and description text 50706 come before sections 4 and 5.
		if (onlyNewsAndInfo) {
			items.add(new PaddingCell());
			String value = TextManager.getInstance(getActivity()).getText(50706);
			items.add(new DescriptionCell(value));

			if (!sectionItems.isEmpty()) {
				items.addAll(sectionItems);
			}
		} else {
			items.addAll(sectionItems);
		}

		// Divider lines are turned off; any visual separation comes from SeparatorCell and
		// PaddingCell items.
		listView.setDividerHeight(0);

		// The adapter gets this fragment so it can record the header and show views as it binds
		// them.
		adapter = new DetailAdapter(this, getActivity(), items);
		listView.setAdapter(adapter);

		return v;
	}

	
	/**
	 * Return the string value of a key in the current detail view values
	 * 
	 * @param key
	 *            Key of the value
	 * @return String representation of the value or null if it does not exist
	 */
	protected final String getDetailValue(String key) {
		return values.get(key);
	}

	@Override
	public void startActivity(Intent intent) {
		// Any launch exception is swallowed, so a link with no app to handle it does nothing.
		try {
			super.startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		FragmentRoute route = null;

		if (adapter != null) {

			// The list's own header views are subtracted so that the position indexes the
			// adapter's items.
			c item = (c) adapter.getItem(position
					- listView.getHeaderViewsCount());

			// The item's k() value decides the action. An ActionTarget gives an intent and a
			// social analytics event, a FragmentRoute opens a fragment, and anything else does
			// nothing.
			if ((item != null) && (item.k() instanceof ActionTarget)) {
				ActionTarget aTarget = (ActionTarget) item.k();
				intent = aTarget.intent;

				Analytics.getInstance(getActivity().getApplicationContext())
						.trackSocial(Analytics.getShareTypeName(aTarget.type),
								"view_link", aTarget.content);
			} else if ((item != null) && (item.k() instanceof FragmentRoute)) {
				route = (FragmentRoute) item.k();
			}

			if (intent != null) {
				// An absent extra or -1 starts the activity normally; any other value is used as
				// the request code.
				int requestCode = intent.getIntExtra(
						"com.allevan.android.goevent.extra.FOR_RESULT_ID", -1);
				try {

					if (requestCode == -1) {
						// This calls the overridden startActivity above, which already swallows
						// exceptions.
						startActivity(intent);
					} else {
						startActivityForResult(intent, requestCode);
					}
				} catch (Exception e) {
					Log.w(LOG_TAG, "Unable to launch activity :", e);
				}
			} else if (route != null) {
				// Opens the route's fragment class with the route's arguments.
				this.openFragment(this, route.fragmentClass, route.arguments);
			}
		}
	}

	/**
	 * Returns the go id of the event which is shown in the detail view
	 */
	public final int getEventId() {
		return eventId;
	}

	@Override
	public final void onFavoritesChanged(boolean on) {
		// Posting defers the view refresh to the handler's thread, after the current callback
		// returns.
		handler.post(new FavoriteUpdateRunnable(this, on));
	}

	/**
	 * Add a photo credit item at the end of the list if a photo credit exists
	 * for the current Event
	 */
	protected final void addPhotoCredit(List<c> items) {
		// A missing or empty PhotoCredit adds nothing.
		String photoCredit = getDetailValue("PhotoCredit");
		if (!TextUtils.isEmpty(photoCredit)) {
			items.add(new PhotoCreditCell(photoCredit));
		}
	}

	/**
	 * Adds the streaming platform links to the provided list of c. If the
	 * list is not empty afterwards, a title cell is inserted at its head.
	 * 
	 * @param items
	 *            List of c to add the links to
	 */
	protected final void addStreamingLinks(List<c> items) {

		TextManager tm = TextManager.getInstance(getActivity()
				.getApplicationContext());
		// getLinks always returns six entries, which matches the loop bound.
		String[] linkStrings = getLinks();
		MediaUrlClassifier classifier = new MediaUrlClassifier();

		for (int i = 0; i < 6; i++) {

			int type;
			String string = linkStrings[i];
			String icon = null;
			String displayText = null;
			String category = null;

			if (string != null) {
				// A value "label|url" splits into a display label and the URL. Example: "Live
				// set|u" gives the label "Live set" and the link "u". "abc|" splits to just
				// ["abc"], because split drops trailing empty strings, so the whole value is used
				// as the link.
				if (string.contains("|")) {
					String[] parts = string.split("\\|");
					if (parts.length >= 2) {
						displayText = parts[0];
						string = parts[1];
					}
				}
			}

			// Empty columns reach classifyUrl as null. The result minus one indexes the table, so
			// each result must be between 1 and the number of LinkType values.
			type = classifier.classifyUrl(string);

			// Only cases 1 to 4 set an icon here; every other type leaves the icon and category
			// null.
			switch (ItemTypeMapping.LINK_TYPE_CASES[type - 1]) {
			case 1:
				icon = "design_icon_soundcloud";
				if (SoundcloudUrls.isTrackUrl(string)) {
					category = tm.getText(51504);
				} else {
					category = tm.getText(51505);
				}
				break;
			case 2:
				// Deezer links are only shown when a Deezer app id is set
				if (!TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {
					icon = "design_icon_deezer";
					if (DeezerUrls.isArtistUrl(string)) {
						category = tm.getText(51508);
					} else if (DeezerUrls.isAlbumUrl(string)) {
						category = tm.getText(51509);
					} else if (DeezerUrls.isPlaylistUrl(string)) {
						category = tm.getText(51506);
					} else if (DeezerUrls.isRadioUrl(string)) {
						category = tm.getText(51507);
					} else if (DeezerUrls.isUserUrl(string)) {
						category = tm.getText(51507);
					}
				}
				break;
			case 3:
				icon = "design_icon_spotify";
				if (SpotifyLinks.isArtist(string)) {
					category = tm.getText(51510);
				} else if (SpotifyLinks.isTrack(string)) {
					category = tm.getText(51513);
				} else if (SpotifyLinks.isAlbum(string)) {
					category = tm.getText(51511);
				} else if (SpotifyLinks.isPlaylist(string)) {
					category = tm.getText(51512);
				}
				break;
			case 4:
				icon = "design_icon_rdio";
				if (RdioLinks.isRdioAlbum(string)) {
					category = tm.getText(51517);
				} else {
					category = tm.getText(51516);
				}
				break;
			default:
				break;
			}

			// A display label replaces the category text only when a category was found; an
			// unmatched type keeps a null category even if it has a label.
			if (category != null) {
				category = (displayText != null) ? displayText : category;
			}

			// createActionItem is called for every link, matched or not, and only a non-null
			// result is added.
			c item = MediaUrlClassifier.createActionItem(
					getActivity().getApplicationContext(), type, string, icon,
					category);

			if (item != null) {
				items.add(item);
			}
		}

		// The check counts the whole list, including items already in it when passed in, and the
		// title is placed at index 0, ahead of them.
		if (items.size() > 0) {
			items.add(0, new TitleCell(tm.getText(51521)));
		}
	}

	/**
	 * Adds the social platform links to the provided list of c. If the list
	 * is not empty afterwards, the label for this section will be added, obtained by
	 * calling getText on {@link TextManager}
	 * 
	 * @param items
	 *            List of c to add the links to
	 */
	protected final void addSocialLinks(List<c> items) {

		TextManager tm = TextManager.getInstance(getActivity()
				.getApplicationContext());
		String[] linkStrings = getLinks();
		MediaUrlClassifier classifier = new MediaUrlClassifier();

		for (int i = 0; i < 6; i++) {

			int type;
			String string = linkStrings[i];
			String icon = null;
			String displayText = null;
			String category = null;

			if (string != null) {
				if (string.contains("|")) {
					String[] parts = string.split("\\|");
					if (parts.length >= 2) {
						displayText = parts[0];
						string = parts[1];
					}
				}
			}

			type = classifier.classifyUrl(string);

			// Cases 5 to 15 are handled here; the streaming cases 1 to 4 fall to default.
			switch (ItemTypeMapping.LINK_TYPE_CASES[type - 1]) {
			case 5:
				icon = "design_icon_facebook";
				category = tm.getText(51526);
				break;
			case 6:
				icon = "design_icon_myspace";
				category = tm.getText(51528);
				break;
			case 7:
				icon = "design_icon_twitter";
				category = tm.getText(51527);
				break;
			case 8:
				icon = "design_icon_dailymotion";
				category = tm.getText(51530);
				break;
			case 9:
				icon = "design_icon_vimeo";
				category = tm.getText(51530);
				break;
			case 10:
				icon = "design_icon_youtube";
				category = tm.getText(51530);
				break;
			case 11:
				icon = "design_icon_website";
				category = tm.getText(51523);
				break;
			case 12:
				icon = "design_icon_website";
				category = tm.getText(51524);
				break;
			case 13:
				icon = "design_icon_alw";
				category = tm.getText(51515);
				break;
			case 14:
				icon = "design_icon_tel";
				// Telephone and mail rows show the link text itself as their label.
				category = string;
				break;

			case 15:
				icon = "design_icon_mail";
				category = string;
				break;
			default:
				break;
			}

			if (category != null) {
				category = (displayText != null) ? displayText : category;
			}

			c item = MediaUrlClassifier.createActionItem(
					getActivity().getApplicationContext(), type, string, icon,
					category);

			if (item != null) {
				items.add(item);
			}
		}
		// As with the streaming links, the title goes first and is added if the list holds
		// anything at all.
		if (items.size() > 0) {
			items.add(0, new TitleCell(tm.getText(51522)));
		}

	}

	/**
	 * Removes the top spacing of the first cell and the bottom spacing of the
	 * last cell.
	 */
	protected static void markEdges(List<c> items) {
		// Every item must be a ShowCell or the cast fails; with a single item, both flags land on
		// the same cell.
		if (items.size() > 0) {

			ShowCell cell = null;

			cell = (ShowCell) items.get(0);
			cell.noTopSpacing = true;

			cell = (ShowCell) items.get(items.size() - 1);
			cell.noBottomSpacing = true;
		}
	}

	/**
	 * Inserts a separator between consecutive items, starting after the
	 * second item when addToLastItem is set, else after the first one.
	 */
	protected static void addSpacers(List<c> items, boolean addToLastItem) {

		// Index i is the original position of the next item to receive a separator before it. The
		// term i - first counts separators already inserted. Example: [A,B,C,D] with first 1
		// inserts at 1, 3 and 5, giving A S B S C S D. With first 2 it inserts at 2 and 4, giving
		// A B S C S D.
		int first = 2;

		if (!addToLastItem) {
			first = 1;
		}

		if (items.size() >= first) {
			// s is captured before any insertion, so only the original items are visited.
			for (int i = first, s = items.size(); i < s; i++) {
				items.add(i + (i - first), new SeparatorCell());
			}
		}
	}

	protected static void addLeadingSpacer(List<c> items) {

		if (items.size() > 0) {
			// An empty list stays empty, with no padding added.
			items.add(0, new PaddingCell());
		}
	}

	/**
	 * Columns Link1 to Link6 in order; an absent column yields null.
	 */
	private String[] getLinks() {
		return new String[] {
		this.getDetailValue("Link1"), this.getDetailValue("Link2"),
		this.getDetailValue("Link3"), this.getDetailValue("Link4"),
		this.getDetailValue("Link5"), this.getDetailValue("Link6") };
	}

	/**
	 * Build the share action and dialog
	 */
	public final ShareDialog buildShareAction() {

		TextManager tm = TextManager.getInstance(getActivity().getApplicationContext());
		Context appContext = getActivity().getApplicationContext();

		String url = AppInfo.getShareUrl();
		String appName = tm.getText(1);
		// The text format 51543 receives the title, the app name and the share URL, in that order.
		String value = String.format(Locale.US, TextManager.getInstance(
				getActivity().getApplicationContext()).getText(51543),
				this.values.get("Title"), appName, url);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, tm.getFormattedText(51541, new Object[] { appName }));
		shareIntent.putExtra(Intent.EXTRA_TEXT, value);

		ShareDialog dialog = new ShareDialog(getActivity()
				.getApplicationContext(), shareIntent, "share_detail",
				getMetricsViewName());

		Activity activity = this.getActivity();

		String templateLink = ConfigManager.getInstance(
				getActivity().getApplicationContext()).getString("facebook_attachment_href");

		// An href template containing %d gets the event id; otherwise it is used as is, including
		// null.
		if ((templateLink != null) && (templateLink.contains("%d"))) {
			templateLink = String.format(Locale.US, templateLink, this.eventId);
		}

		String templateImage = ConfigManager.getInstance(getActivity().getApplicationContext()).getString("facebook_attachment_image");

		// A null or blank image template falls back to the event's detail photo URL, built from
		// the section type, event id and photo suffix.
		if ((templateImage == null)
				|| TextUtils.isEmpty(templateImage.trim())) {
			ImageLoader.getInstance(getActivity());
			String imageKey = ImageLoader.buildImageKey(ImageType.DETAIL_VIEW, this.sectionType, 
					this.eventId, ImageVariant.PHOTO_1, getDetailValue("PhotoSuffix"));
			templateImage = String.format(Locale.US, ServerUrls.mobileImageUrlFormat, imageKey);
		}
		else {
			// A non-blank image template containing %d is filled with the event id.
			if(templateImage.contains("%d")) {
				templateImage = String.format(Locale.US, templateImage, this.eventId);
			}
		}

		String templateName = values.get("Title");
		String templateCaption = values.get("Subtitle");

		Intent facebookIntent = FacebookShareFragment.createIntent(
				appContext, templateName, templateCaption, value, templateLink,
				templateImage);
		
		// Facebook gets its own target carrying the prepared attachment intent, and the Facebook
		// app package is passed to the dialog's excluding filter.
		dialog.addTarget(ShareTarget.createFacebookTarget(activity, facebookIntent));
		dialog.setFilter(new ExcludingPackageFilter("com.facebook.katana"));

		return dialog;
	}

	@Override
	public final String getMetricsViewName() {
		// %s formats the int id as decimal, e.g. event 42 gives "/schedule/detail/<type name>/42".
		return String.format(Locale.US, "/schedule/detail/%s/%s",
				PreferenceKeys.getTypeName(this.sectionType), this.eventId);
	}

	/**
	 * Return the cells of the given section
	 */
	protected abstract ArrayList getSectionItems(
			int sectionId);

	/**
	 * Returns the database query to get the details of the displayed event,
	 * formatted with the event id
	 * 
	 * @return SQL query as a String
	 */
	protected abstract String getDetailQuery();

	/**
	 * Return the array of section ids to display
	 */
	protected abstract int[] getSectionIds();

	/**
	 * Return the list of c items that should appear at the head of the
	 * list.
	 */
	protected abstract ArrayList<c> getHeaderItems();
}
