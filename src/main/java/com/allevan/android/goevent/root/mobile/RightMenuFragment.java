/*
 * Abstract fragment showing the user's favourites under an action zone and a user-info and sponsor
 * zone, used either as the right sliding menu or as a standalone screen. Subclasses load data
 * through loadData and build the list adapter; loaded cursors are applied in updateList, which
 * also drives the empty state, count text, share button and sync prompt. Favourites changes post a
 * debounced reload. A self-reposting refresh task is started by startRefreshing, or by onResume in
 * standalone mode, and is removed by onPause and stopRefreshing. Facebook login callbacks switch
 * the user zone between the logged-in and logged-out layouts.
 */
package com.allevan.android.goevent.root.mobile;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.drawable.ThemedBitmapDrawable;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.gcframework.util.ThrottledClickListener;
import com.allevan.android.goevent.gcframework.view.AspectRatioImageView;
import com.allevan.android.goevent.gcframework.view.AutoColorTextView;
import com.allevan.android.goevent.gcframework.widget.GCActionzone;
import com.allevan.android.goevent.gcframework.widget.OnChildSelectedListener;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.facebook.LoginCallback;
import com.allevan.android.goevent.goframework.formatter.Formatter;
import com.allevan.android.goevent.goframework.indexer.BinarySearchIndexer;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.managers.AlarmScheduler;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.FavoritesListener;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.SyncManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.share.ShareDialog;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.goframework.widget.cursor.TitledCursorAdapter;
import com.allevan.android.goevent.modules.photobooth.PhotoFrameTakeActivity;
import com.allevan.android.linkopingstadsfest.R;

import de.timroes.android.listview.EnhancedListView;

import java.util.Locale;

public abstract class RightMenuFragment
    extends BaseGoeventFragment
    implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, OnChildSelectedListener,
    LoginCallback, FavoritesListener, EnhancedListView.OnDismissCallback
{
    private static final String TAG = RightMenuFragment.class.getSimpleName();
    /**
     * Set once in onCreate from the arguments; it picks the loader id and decides whether onResume
     * schedules the periodic refresh.
     */
    protected boolean isRightMenu;
    /**
     * Set by startRefreshing and cleared by stopRefreshing.
     */
    protected boolean active = false;
    /**
     * 22 in right-menu mode and 23 otherwise, so the two modes use separate loaders in the
     * activity's LoaderManager; onDestroy destroys the same id.
     */
    protected int loaderId;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs both refreshTask and
     * reloadTask.
     */
    protected Handler handler = new Handler();
    /**
     * Created by the first updateList call through createAdapter; later calls only swap its
     * cursor.
     */
    protected TitledCursorAdapter adapter;

    private GCActionzone actionZone;
    /**
     * The view returned by addIconAction for the share action; updateList enables or dims it
     * according to the favourite count.
     */
    private ImageView shareButton;
    /**
     * Holds the sync prompt button when one was built in onCreateView; updateList shows the frame
     * only for zero or one favourite.
     */
    private ViewGroup emptyOrOneFrame;

    // Text describing when the favorites were last synchronized
    private String getLastSyncText()
    {
        TextManager txt = TextManager.getInstance(getActivity());
        String text;

        // A stored time of -1 selects a fixed text; any other value is formatted and inserted into
        // a template. Locale.US keeps the placeholder substitution independent of the device
        // locale.
        if (SyncManager.getInstance(getActivity()).getLastSyncTime() == -1L)
        {
            text = txt.getText(51804);
        }
        else
        {
            String date = SyncManager.formatSyncTime(getActivity(),
                                                     SyncManager.getInstance(getActivity()).getLastSyncTime());
            text = String.format(Locale.US, txt.getText(100514), date);
        }

        return text;
    }

    // Text of the notice shown after the first favourite: the reminder offset, as the settings summary gives it
    final String getFavoritesText()
    {
        Context context = getActivity().getApplicationContext();
        // The offset is read from the scheduler on every call, so the text follows the current
        // reminder setting.
        String timeLabel = AlarmScheduler.formatReminderTime(context, AlarmScheduler.getInstance(context).getReminderOffset());
        return String.format(Locale.US, TextManager.getInstance(context).getText(104919), timeLabel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // Missing arguments, or a missing flag, both select standalone mode.
        if (b != null && b.getBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", false))
        {
            this.isRightMenu = true;
            this.loaderId = 22;
        }
        else
        {
            this.isRightMenu = false;
            this.loaderId = 23;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.right_menu, container, false);

        // ACTION ZONE

        actionZone = (GCActionzone) v.findViewById(R.id.actionzone_tools);
        // Action taps come back to this fragment through onItemSelected.
        actionZone.setActionListener(this);
        Drawable actionzoneBg = ImageLoader.getInstance(getActivity()).getDesignDrawable("rightmenu_actionszone_background");
        actionZone.setBackgroundDrawable(actionzoneBg);
        // The zone height is taken from the background drawable's minimum height, not from the
        // layout.
        actionZone.getLayoutParams().height = actionzoneBg.getMinimumHeight();

        GCActionzone a = actionZone;
        TextManager txt = TextManager.getInstance(getActivity());
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.actionzone_item_vertical_padding);

        boolean usePhoto = false;
        String photoUrl = "";

        if (!TextUtils.isEmpty(photoUrl))
        {
            int port = Integer.parseInt("");

            if (port > 0)
            {
                a.addIconAction("rightmenu_actionszone_button_photo",
                            txt.getText(100510));
                usePhoto = true;
            }
        }

        // A separator goes between the photo and share actions only when the photo action was
        // added.
        if (usePhoto)
        {
            a.addSeparator();
        }

        // The share action is registered under R.id.action_bar_share, which onItemSelected
        // switches on.
        shareButton = a.addIconAction("rightmenu_actionszone_button_share_android",
                                      R.id.action_bar_share,
                                      txt.getText(100509),
                                      verticalPadding);

        ConfigManager config = ConfigManager.getInstance(getActivity());
        String cashlessUrl = config.getString("cashless_provider_info");

        LanguageManager languageManager = LanguageManager.getInstance(getActivity());
        // The language name is built into the asset keys for the sponsor and Facebook button
        // images below.
        String language = languageManager.getCurrentLanguageName();

        // SPONSOR ZONE

        Drawable sponsorBackground = ImageLoader.getInstance(getActivity()).getDesignDrawable("rightmenu_userinfozone_background");
        View userInfoBackground = v.findViewById(R.id.userinfo_layout);
        userInfoBackground.setBackgroundDrawable(sponsorBackground);
        // The height is the background's minimum height minus a negative-margin dimension.
        userInfoBackground.getLayoutParams().height = sponsorBackground.getMinimumHeight()
                - getResources().getDimensionPixelSize(R.dimen.ios7_negative_margin);

        // For a language name of en, the key is rightmenu_sponsor_button_en.
        String sponsorKey = String.format(Locale.US, "rightmenu_sponsor_button_%s", language);

        ThemedBitmapDrawable sponsorImage;
        sponsorImage = ImageLoader.getInstance(getActivity().getApplicationContext()).getAutocolorPressedDrawable(sponsorKey);

        // With no sponsor image for the current language, the sponsor view keeps its layout
        // defaults.
        if (sponsorImage != null)
        {
            AspectRatioImageView sponsorButton = (AspectRatioImageView) v.findViewById(R.id.sponsor);
            sponsorButton.setImageDrawable(sponsorImage);
            sponsorButton.setContentDescription(txt.getText(100517));

            String sponsorUrl = txt.getText(100516);

            // An empty sponsor URL text leaves the image shown but not clickable.
            if (TextUtils.isEmpty(sponsorUrl))
            {
                sponsorButton.setClickable(false);
            }
            else
            {
                sponsorButton.setOnClickListener(sponsorClickListener);
            }
        }
        // END SPONSOR ZONE

        userImage = (ImageView) v.findViewById(R.id.user_image);
        userImageOverlay = (ImageView) v.findViewById(R.id.user_image_overlay);
        userImageOverlay.setImageDrawable(ImageLoader.getInstance(getActivity()).getDesignDrawable("rightmenu_userinfozone_userimageborder"));
        userInfoTextsLayout = v.findViewById(R.id.userinfo_texts_layout);
        userName = (TextView) userInfoTextsLayout.findViewById(R.id.user_name);
        userName.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("rightMenu_userInfoZone_text"));
        userFavorites = (TextView) userInfoTextsLayout.findViewById(R.id.user_favorites);
        userFavorites.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("rightMenu_userInfoZone_text"));
        facebookLoginLayout = v.findViewById(R.id.facebook_login_layout);
        ImageView facebookButton = (ImageView) facebookLoginLayout.findViewById(R.id.facebook_login_button);
        facebookButton.setImageDrawable(ImageLoader.getInstance(getActivity().getApplicationContext())
                .getAutocolorPressedDrawable(String.format(Locale.US, "rightmenu_userinfozone_button_facebooklogin_%s", language)));
        facebookButton.setContentDescription(txt.getText(100518));
        // The login button and the sync prompt both use an ActivationClickListener bound to this
        // fragment.
        facebookButton.setOnClickListener(new ActivationClickListener(this));

        ImageView settings = (ImageView) v.findViewById(R.id.settings);
        settings.setImageDrawable(ImageLoader.getInstance(getActivity()).getDesignBitmapDrawable("rightmenu_userinfozone_button_settings"));
        settings.setOnClickListener(settingsClickListener);
        settings.setContentDescription(txt.getText(100513));

        // Only the empty-state action and subtext are set here; updateList decides whether the
        // stateful view is visible.
        showNoFavoritesState(v, getActivity());

        EnhancedListView favoritesList = (EnhancedListView) v.findViewById(android.R.id.list);
        ColorManager.getInstance(getActivity().getApplicationContext()).applyDivider(favoritesList);
        // Swipe-dismiss events from the list are reported to this fragment as its dismiss
        // callback.
        favoritesList.setDismissCallback(this);

        // Registers for the login state; the view is switched through onUserLoaded or
        // onLoginNeeded.
        FacebookManager.getInstance().registerCallback(getActivity(), this);

        emptyOrOneFrame = (ViewGroup) v.findViewById(R.id.empty_or_one_frame);

        // The sync prompt is built only when favourites sync is enabled in config and the account
        // id is -1.
        if (ConfigManager.getInstance(getActivity()).getBoolean("feature_fav_sync"))
        {
            if (AccountManager.getInstance(getActivity()).getUpid() == -1)
            {
                AutoColorTextView syncButton = (AutoColorTextView) LayoutInflater.from(getActivity())
                                .inflate(R.layout.rightmenu_empty_button, emptyOrOneFrame, false);
                syncButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getColor("rightMenu_favoritesZone_text"));
                syncButton.setOnClickListener(new ActivationClickListener(this));
                syncButton.setText(txt.getText(100519));
                Drawable drawable = ImageLoader.getInstance(getActivity().getApplicationContext()).getDesignDrawable("rightmenu_button_syncfavorites_android");
                // The plain button background from ColorManager is applied through
                // a_2.setBackground; the sync icon goes on the left as a compound drawable.
                android.support.v4.content.a_2.setBackground(syncButton,
                        ColorManager.getInstance(getActivity().getApplicationContext()).getPlainButtonBackground());

                // One dimension sets the padding on all four sides and also the gap between the
                // icon and the text.
                int margin = getActivity().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.right_menu_drawable_padding);
                syncButton.setPadding(margin, margin, margin, margin);
                syncButton.setCompoundDrawablePadding(margin);
                syncButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                syncButton.setPressedColorFilter(ThemedBitmapDrawable.getPressedFilter(getActivity().getApplicationContext()));
                syncButton.setClickable(true);
                // The button is added here, but updateList controls whether the frame is visible.
                emptyOrOneFrame.addView(syncButton);
            }
        }

        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Paired with the registration in onCreateView, so callbacks stop reaching a view that is
        // gone.
        FacebookManager.getInstance().unregisterCallback(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The listener is added in onResume and removed in onPause, so favourites changes trigger
        // reloads only while the fragment is resumed.
        FavoritesManager.getInstance(getActivity().getApplicationContext()).addListener(this);
        // Reapplies the empty-state texts and starts a fresh load through the subclass.
        refreshEmptyState();

        if (!this.isRightMenu)
        {
            // The task posts itself again while active is true or on the standalone screen;
            // onPause removes it.
            handler.postDelayed(refreshTask, 60000);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        FavoritesManager.getInstance(getActivity().getApplicationContext()).removeListener(this);
        // Clears the listener and the pending refresh together, reversing onResume.
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Builds the plain-text share body from the adapter's current cursor: bullets grouped under
     * date headers, each with the title and an optional time range, wrapped in a template with the
     * app name and share URL. Returns null when there is no adapter, the cursor is null or closed,
     * or it has no rows.
     */
    private String buildFavoritesText()
    {
        String result = null;

        if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed() && adapter.getCursor().moveToFirst())
        {
            final Cursor cursor = adapter.getCursor();
            StringBuilder sb = new StringBuilder();
            StringBuilder sbTmp = new StringBuilder();
            String currentHeader = null;
            String lastHeader = null;
            Formatter field = TitledCursorAdapter.createTitleField();

            // The guard's moveToFirst moved the cursor, so it is reset to -1 and the loop's first
            // moveToNext lands on row 0.
            cursor.moveToPosition(-1);

            while (cursor.moveToNext())
            {
                final String start = android.support.v4.content.a_2.getString(cursor, "TimeStart");

                final String end = android.support.v4.content.a_2.getString(cursor, "TimeEnd");
                final String date = android.support.v4.content.a_2.getString(cursor, "ShowDateStart");
                // Rows without a date share the header "--".
                if (!TextUtils.isEmpty(date))
                {
                    currentHeader = DateUtils.formatWith(getActivity().getApplicationContext(),
                                                         DateFormatStyle.EEEdMMM,
                                                         SqliteUtils.parseDate(date));
                }
                else
                {
                    currentHeader = "--";
                }

                // A header is written only when it differs from the previous row's. Example: dates
                // Fri, Fri, Sat give header Fri with two bullets, a blank line, then header Sat
                // with one bullet.
                if (currentHeader == null && lastHeader != null
                    || currentHeader != null && !currentHeader.equals(lastHeader))
                {
                    lastHeader = currentHeader;

                    if (sb.length() > 0)
                    {
                        sb.append("\n");
                    }

                    if (!TextUtils.isEmpty(currentHeader))
                    {
                        sb.append("\n");
                        sb.append(currentHeader);
                        sb.append("\n");
                    }
                }

                sb.append("\n");
                sb.append("\u2022").append(' ');
                // The title formatter appends into sbTmp, which is cleared at the end of each pass
                // so rows do not accumulate.
                field.format(getActivity().getApplicationContext(), sbTmp, cursor);

                if (sbTmp.length() > 0)
                {
                    sb.append(sbTmp.toString());
                }

                // The range is added only when both a start time and a date exist; the row's date
                // is passed as the start date, the end date and the reference date.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(date))
                {
                    sb.append(" (")
                            .append(DateUtils.formatRangeWithReference(getActivity()
                                    .getApplicationContext(),
                                    SqliteUtils.parseDate(date),
                                    SqliteUtils.parseTime(start),
                                    SqliteUtils.parseDate(date),
                                    SqliteUtils.parseTime(end),
                                    SqliteUtils.parseDate(date)))
                            .append(")");
                }

                sbTmp.setLength(0);
            }

            TextManager txt = TextManager.getInstance(getActivity().getApplicationContext());
            String appname = txt.getText(1);
            String website = AppInfo.getShareUrl();
            // The template receives the app name, the grouped list and the share URL, in that
            // order.
            result = txt.getFormattedText(51607, appname, sb, website);
        }

        return result;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Destroys the loader under the id chosen in onCreate; the listener removal repeats the
        // one in onPause.
        getActivity().getLoaderManager().destroyLoader(this.loaderId);
        FavoritesManager.getInstance(getActivity().getApplicationContext()).removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 64206 tracks this screen again while the fragment is attached; every result
        // is then passed to FacebookManager, whatever its code.
        if (requestCode == 64206
            && getActivity() != null)
        {
            Analytics.getInstance(getActivity()).trackScreen("/myfestival");
        }

        FacebookManager.onActivityResult2(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Also used as the view name for the share dialog.
     */
    @Override
    protected final String getMetricsViewName()
    {
        return "/myfestival";
    }

    @Override
    public final void onFavoritesChanged(boolean b)
    {
        // Removing before posting merges several changes that arrive before the handler runs into
        // a single reload; the flag is ignored.
        handler.removeCallbacks(reloadTask);
        handler.post(reloadTask);
    }

    /**
     * Called from refreshEmptyState and startRefreshing to load the favourites.
     */
    protected abstract void loadData();

    /**
     * Does nothing while the fragment is detached from an activity.
     */
    protected final void refreshEmptyState()
    {
        if (getActivity() != null)
        {
            showNoFavoritesState(getView(), getActivity());
            loadData();
        }
    }

    /**
     * Called by updateList only while no adapter exists; the cursor passed in may be null.
     */
    protected abstract TitledCursorAdapter createAdapter(Cursor cursor);

    /**
     * Switches to the logged-in layout; the name comes from the result bundle's "name" entry, and
     * FacebookManager loads the picture into userImage.
     */
    @Override
    public final void onUserLoaded(Context context, Bundle result)
    {
        userImage.setVisibility(View.VISIBLE);
        userInfoTextsLayout.setVisibility(View.VISIBLE);
        userImageOverlay.setVisibility(View.VISIBLE);
        facebookLoginLayout.setVisibility(View.GONE);
        userName.setText(result.getString("name"));

        FacebookManager.getInstance().loadProfilePicture(userImage);
    }

    @Override
    public final void onLoggedOut(Context context)
    {
        // Logging out shows the same logged-out layout that onLoginNeeded sets up.
        onLoginNeeded();
    }

    /**
     * Clears the picture, name and favourite-count text as well as hiding them, so a previous
     * user's data does not remain in the hidden views.
     */
    @Override
    public final void onLoginNeeded()
    {
        userImage.setVisibility(View.GONE);
        userImage.setImageDrawable(null);
        userInfoTextsLayout.setVisibility(View.GONE);
        userName.setText(null);
        userFavorites.setText(null);
        userImageOverlay.setVisibility(View.GONE);
        facebookLoginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a loaded cursor to the list and the surrounding zones. It is skipped when the view
     * is gone or the cursor is closed; a null cursor is accepted and shown as a failed request.
     */
    public final void updateList(Cursor cursor, BinarySearchIndexer<?> indexer)
    {
        if (getView() != null && (cursor == null || !cursor.isClosed()))
        {
            final EnhancedListView listView = (EnhancedListView) getView().findViewById(android.R.id.list);

            if (adapter == null)
            {
                adapter = createAdapter(cursor);
                listView.setAdapter(adapter);
            }
            else
            {
                adapter.setCursor(cursor);
            }

            StatefulView statefulView = (StatefulView) getView().findViewById(R.id.stateful_view);

            if (cursor != null)
            {
                // A cursor with no rows shows the stateful view in state 667 instead of the list.
                if (!cursor.moveToFirst())
                {
                    statefulView.setState(667);
                    statefulView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                else
                {
                    statefulView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.setOnItemClickListener(this);
                }

                int position = indexer.findPosition();

                // Positions -1 and -2 mean no scroll target; other positions are shifted by the
                // header count. Example: position 3 with one header view selects item 4.
                if (position != -2 && position != -1)
                {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
            else
            {
                // A null cursor is reported to analytics and shown as state 668.
                if (getActivity() != null)
                {
                    Analytics.getInstance(getActivity()).trackException("Request failed in " + this.toString());
                }

                statefulView.setState(668);
                statefulView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            int count = adapter != null ? adapter.getCount() : 0;

            // The plural text is chosen by the count and formatted with it; every occurrence of
            // the count's digits is then wrapped in bold tags. Example: 3 in "3 favourites"
            // becomes "<b>3</b> favourites" before Html.fromHtml.
            String favoritesZoneMessage = TextManager.getInstance(getActivity()).getPluralText(100500, count, count);

            final String value = String.valueOf(count);

            if (favoritesZoneMessage.contains(value))
            {
                favoritesZoneMessage = favoritesZoneMessage.replace(value, String.format(Locale.US, "<b>%s</b>", value));
            }

            userFavorites.setText(Html.fromHtml(favoritesZoneMessage));

            // At least one favourite enables the share button at full alpha; otherwise it is
            // disabled and dimmed to alpha 84 of 255.
            if (adapter.getCount() > 0)
            {
                shareButton.setEnabled(true);
                shareButton.getDrawable().setAlpha(255);
            }
            else
            {
                shareButton.setEnabled(false);
                shareButton.getDrawable().setAlpha(84);
            }

            // The prompt is hidden once sync is on and an account id exists. Otherwise it is shown
            // for a null cursor or at most one row, and only if onCreateView added the button to
            // the frame.
            if (ConfigManager.getInstance(getActivity()).getBoolean("feature_fav_sync") && AccountManager.getInstance(getActivity()).getUpid() != -1)
            {
                emptyOrOneFrame.setVisibility(View.GONE);
            }
            else if ((cursor == null || cursor.getCount() <= 1) && emptyOrOneFrame.getChildCount() != 0)
            {
                emptyOrOneFrame.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyOrOneFrame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches action-zone taps by view id; the photo and cashless intents are marked to open as
     * modal.
     */
    @Override
    public final void onItemSelected(View v, int actionResId)
    {
        Activity activity = getActivity();

        switch (actionResId)
        {
            case R.id.action_bar_photo:
                Intent intent = new Intent(activity, PhotoFrameTakeActivity.class);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
                startActivity(intent);
                break;

            case R.id.action_bar_cashless:
                intent = android.support.v4.content.a_2.getUrlIntent(activity.getApplicationContext(), null);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
                startActivity(intent);
                break;

            case R.id.action_bar_musicrecommender:
                musicRecommenderListener.onClick(v);
                break;

            case R.id.action_bar_share:
                TextManager txt = TextManager.getInstance(activity.getApplicationContext());
                String title = txt.getText(1);
                // The share subject comes from a template filled with the app name; the body is
                // the text built by buildFavoritesText.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    txt.getFormattedText(51541, title));
                sendIntent.putExtra(Intent.EXTRA_TEXT, buildFavoritesText());
                new ShareDialog(activity.getApplicationContext(),
                                sendIntent,
                                "share_favorites",
                                getMetricsViewName()).createDialog(activity).show();
                break;

            default:
                break;
        }
    }

    /**
     * Marks the fragment active and initialized, schedules the first refresh after 60 s, and
     * requests a sync when the account service is available.
     */
    public final void startRefreshing()
    {
        // catch up: reload data and sync

        loadData();

        active = true;
        setInitialized();

        handler.postDelayed(refreshTask, 60000L);

        AccountManager am = (AccountManager) getGoeventService("account");

        if (am != null)
        {
            am.syncIfNeeded(true);
        }
    }

    /**
     * Reverses the state set by startRefreshing and removes any pending refresh.
     */
    public final void stopRefreshing()
    {
        active = false;
        clearInitialized();

        handler.removeCallbacks(refreshTask);
    }

    /**
     * Nothing is released here; the adapter's cursor is replaced only in updateList.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {

    }

    // UI STUFF

    private TextView userName;
    /**
     * The user-zone views below are assigned in onCreateView and shown or hidden by the login
     * callbacks.
     */
    private TextView userFavorites;
    ImageView userImage;
    ImageView userImageOverlay;
    View userInfoTextsLayout;
    View facebookLoginLayout;

    private ThrottledClickListener sponsorClickListener = new SponsorClickListener(this);

    private ThrottledClickListener settingsClickListener = new SettingsClickListener(this);

    /**
     * A single instance is kept, so removeCallbacks in onPause and stopRefreshing matches the
     * runnable that was posted.
     */
    private Runnable refreshTask = new PeriodicRefreshTask(this);

    /**
     * Static and view-based, so it can be given the newly inflated view before getView returns it;
     * v must contain the stateful view.
     */
    private static void showNoFavoritesState(View v, Context activity)
    {
        StatefulView statefulView = (StatefulView) v.findViewById(R.id.stateful_view);
        statefulView.setPrimaryAction("rightmenu_favoriteszone_nofavorites");
        statefulView.setPrimarySubtext((CharSequence) TextManager.getInstance(activity).getText(100515));
    }

    private ThrottledClickListener musicRecommenderListener = new RecommenderClickListener(this);

    /**
     * A single instance is kept, so onFavoritesChanged can remove a pending reload before posting
     * it again.
     */
    private Runnable reloadTask = new RefreshRunnable(this);

    // END UI STUFF
}
