/*
 * Exercises the social and content features end to end under Robolectric. Each test launches the
 * main activity through AppHost and opens a feature by key. It then checks the content frame's
 * text or fragment, the WebView's last load, toasts, dialogs, or the intents the shadow activity
 * records. Shared static helpers do the work: content and current read the content_frame view and
 * fragment, find and list search the view tree depth first, tapRow scrolls to a row and clicks it,
 * shareTargets reads the latest share dialog, and installSendTarget registers fake apps that take
 * shared text. A registered app counts only for calls made after it, as the Twitter steps in
 * shareTargetsFollowTheirFilters show.
 */
package com.allevan.android.goevent.modules.base.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.provider.ProviderContract;
import com.allevan.android.goevent.goframework.provider.RssColumns;
import com.allevan.android.goevent.goframework.provider.TweetColumns;
import com.allevan.android.goevent.goframework.provider.Tweets;
import com.allevan.android.goevent.goframework.share.ExcludingPackageFilter;
import com.allevan.android.goevent.goframework.share.IncludingPackageFilter;
import com.allevan.android.goevent.goframework.share.ShareDialog;
import com.allevan.android.goevent.goframework.share.ShareTarget;
import com.allevan.android.goevent.goframework.util.TweetShare;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.modules.base.social.twitter.TwitterFeedFragment;
import com.allevan.android.goevent.modules.base.social.twitter.TwitterFeedParser;
import com.allevan.android.goevent.modules.html.CreditsFragment;
import com.allevan.android.goevent.modules.base.settings.SettingsListActivity;
import com.allevan.android.goevent.modules.html.HtmlFragment;
import com.allevan.android.goevent.modules.rssfeed.FeedType;
import com.allevan.android.goevent.modules.rssfeed.RssItemHtmlFragment;
import com.allevan.android.goevent.modules.rssfeed.RssService;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Social and content jobs: each from the app's start, on the stand-in server's data. */
@RunWith(AppTestRunner.class)
public class SocialJobsTest {

    /** Twitter: the vendor list is fetched, stored by the feed provider and listed; compose shares to the Twitter app. */
    @Test
    public void twitterFeedListsTheVendorTweetsAndComposeSharesToTwitter() throws Exception {
        // Registered before launch so that compose finds the Twitter app.
        installSendTarget("com.twitter.android", "Twitter");
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "twitter");
        String texts = AppHost.texts(content(main));
        assertTrue(texts, texts.contains("Big Square & the Market Square stage"));
        assertTrue(texts.indexOf("Day 2: street theatre") < texts.indexOf("Tomorrow it starts!"));
        // The provider holds three tweets after the fetch, so the list is backed by stored rows.
        Cursor tweets = main.getContentResolver().query(Tweets.CONTENT_URI, null, null, null, null);
        assertEquals(3, tweets.getCount());
        tweets.close();

        // With exactly one Twitter target installed, compose sends the hashtag straight to that
        // package, with no chooser.
        content(main).findViewById(R.id.action_bar_compose).performClick();
        Intent tweet = shadowOf(main).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getComponent().getPackageName());
        assertEquals("#examplefest", tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Network: tabs of the three configured networks; the Facebook and Instagram tabs are web pages on the configured URLs. */
    @Test
    public void networkTabsShowTheConfiguredFacebookAndInstagramPages() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "network");
        // The network feature opens on its Twitter tab.
        assertTrue(current(main) instanceof TwitterFeedFragment);
        ConfigManager config = ConfigManager.getInstance(main);
        // Each pair holds a tab label and the ConfigManager key whose URL that tab must load.
        String[][] tabs = {{"Facebook", "facebook_url"}, {"Instagram", "instagram_url"}};
        for (String[] tab : tabs) {
            find(content(main), tab[0]).performClick();
            AppHost.settle(3000);
            WebView page = (WebView) content(main).findViewById(R.id.web_view);
            assertEquals(config.getString(tab[1]), shadowOf(page).getLastLoadedUrl());
            // A false result means a link deeper in the same page, here the URL plus /photos,
            // loads inside the WebView rather than leaving the app.
            assertEquals(tab[0] + " page stays inside", false,
                    shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, config.getString(tab[1]) + "/photos"));
        }
    }

    /** News: RssService loads the server's feed into the feed provider, the list shows it newest first, a tap opens the item page. */
    @Test
    public void newsListsTheFeedAndOpensAnItemPage() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        main.getSlidingMenu().showMenu();
        AppHost.open(main, "news");
        String texts = AppHost.texts(content(main));
        assertTrue(texts, texts.indexOf("Day 2 begins") < texts.indexOf("Fireworks on Tuesday"));
        assertTrue(texts.indexOf("Fireworks on Tuesday") < texts.indexOf("Programme complete"));
        // The toast reports the three items the sync added, the same count syncNews returns on a
        // first run.
        assertEquals("3 new items", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        tapRow(content(main), "Fireworks on Tuesday");
        assertTrue(current(main) instanceof RssItemHtmlFragment);
        // The item page is rendered from an HTML string given to loadDataWithBaseURL, so page
        // reads that data rather than a URL.
        assertTrue(page(main), page(main).contains("Fireworks on Tuesday") && page(main).contains("The best view is from the Main Stage."));
    }

    /** Infos: the packed HTML list opens text pages and the credits; the form and an external url route. */
    @Test
    public void infosOpensTextPagesAndCreditsFormAndUrlRoutesOpen() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "infos");
        tapRow(content(main), "Getting there");
        assertTrue(current(main) instanceof HtmlFragment);
        assertTrue(page(main).contains("ten minutes on foot from the central station"));

        // Infos is reopened because the previous tap replaced the list with a page.
        AppHost.open(main, "infos");
        tapRow(content(main), "Credits");
        assertTrue(current(main) instanceof CreditsFragment);
        assertTrue(page(main), page(main).contains("<h1>ExampleFest 2026</h1><p>Version 1.0 (linkopingstadsfest-2015)</p>"));

        AppHost.open(main, "form");
        // The form URL is ServerUrls.formUrlFormat filled with 0 and an empty string.
        assertEquals(String.format(ServerUrls.formUrlFormat, 0, ""),
                shadowOf((WebView) content(main).findViewById(R.id.web_view)).getLastLoadedUrl());

        // A "url/" feature key followed by an address starts an ACTION_VIEW intent for that
        // address instead of opening a screen.
        AppHost.openFeature(main, "url/https://examplefest.example.org/sponsor");
        Intent url = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://examplefest.example.org/sponsor", url.getDataString());
    }

    /** Share dialog: from details, the app's Facebook target and the apps by label less the Facebook app; from the right menu, every app. */
    @Test
    public void shareDialogsListTheTargetsTheirFiltersLeave() throws Exception {
        installSendTarget("com.twitter.android", "Twitter");
        installSendTarget("com.facebook.katana", "Facebook app");
        installSendTarget("com.example.mail", "Mail");
        GOMainMobileActivity main = AppHost.launch().get();
        tapRow(content(main), "The Northern Lights");
        // Share sits at the end of the detail list. A list only has child views for visible rows,
        // and find walks child views, so the list is scrolled to its last row first.
        list(content(main)).setSelection(list(content(main)).getCount() - 1);
        AppHost.settle(1000);
        find(content(main), "Share").performClick();
        // Tapping position 1 picks Mail. From a detail, the built-in Facebook entry comes first,
        // the Facebook app is left out, and the other apps follow by label.
        assertEquals(Arrays.asList("Facebook", "Mail", "Twitter"), shareTargets(1));
        AppHost.settle(1000);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The Northern Lights at ExampleFest 2026: "));

        FavoritesManager.getInstance(main).edit().addShow("Opening Parade", 1).commit();
        AppHost.settle(3000);
        main.findViewById(R.id.action_bar_share).performClick();
        // With -1 the dialog is only read. Here all three installed apps appear and the built-in
        // Facebook entry does not.
        assertEquals(Arrays.asList("Facebook app", "Mail", "Twitter"), shareTargets(-1));
    }

    /** Facebook: sign-in from the right menu shows the Graph profile; the share dialog's Facebook target posts to the feed. */
    @Test
    public void facebookSignInShowsTheProfileAndTheShareScreenPostsToTheFeed() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        main.findViewById(R.id.facebook_login_button).performClick();
        // Gives the sign-in up to 5000 ms to fetch the profile before the name, the stored user id
        // and the image are checked.
        AppHost.settle(5000);
        assertEquals("Alex Example", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("100001", FacebookManager.getStoredUser(main).getString("id"));
        assertNotNull(((ImageView) main.findViewById(R.id.user_image)).getDrawable());

        tapRow(content(main), "The Northern Lights");
        list(content(main)).setSelection(list(content(main)).getCount() - 1);
        AppHost.settle(1000);
        find(content(main), "Share").performClick();
        // Position 0 is the built-in Facebook entry, which starts the app's own share activity
        // rather than another app.
        shareTargets(0);
        Activity share = AppHost.startedActivity(main);
        View screen = share.getWindow().getDecorView();
        assertTrue(AppHost.texts(screen), AppHost.texts(screen).contains("The Northern Lights"));
        ((TextView) screen.findViewById(R.id.facebook_message_value)).setText("See you there");
        // OK posts the message. Afterwards a toast confirms it and the share activity finishes
        // itself.
        find(screen, "OK").performClick();
        AppHost.settle(5000);
        assertEquals("Posted on Facebook", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(share.isFinishing());
    }

    /** Feeds: entities unescaped, empty tweets skipped, an unreadable date kept empty; a feed read again adds nothing; RSS images and dates. */
    @Test
    public void feedsStoreTheirItemsOnceWithTextImagesAndDates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Three tweets: one with an entity and a valid date, one with empty text and an unreadable
        // date, and one with text but an unreadable date.
        String json = "{\"results\":[{\"id\":1,\"user_id\":5,\"user\":\"a\",\"user_image_url\":\"u\",\"text\":\"Fish &amp; chips\","
                + "\"created_at\":\"Sun Dec 13 16:05:00 +0000 2026\"},{\"id\":2,\"user_id\":5,\"user\":\"a\",\"user_image_url\":\"u\","
                + "\"text\":\"\",\"created_at\":\"x\"},{\"id\":3,\"user_id\":5,\"user\":\"a\",\"user_image_url\":\"u\",\"text\":\"Late\","
                + "\"created_at\":\"yesterday\"}]}";
        // The first read stores 2, since the empty tweet is skipped. The second read of the same
        // JSON adds 0.
        assertEquals(2, new TwitterFeedParser().read(new ByteArrayInputStream(json.getBytes("UTF-8")), context.getContentResolver()));
        assertEquals(0, new TwitterFeedParser().read(new ByteArrayInputStream(json.getBytes("UTF-8")), context.getContentResolver()));
        // Sorted by _id, column 3 is the unescaped text and column 4 the stored date. The date is
        // matched only to the tens digit of its day, because the local time zone can move the
        // created_at moment to a neighbouring day.
        Cursor tweets = context.getContentResolver().query(Tweets.CONTENT_URI, TweetColumns.projection, null, null, "_id");
        tweets.moveToFirst();
        assertEquals("Fish & chips", tweets.getString(3));
        assertTrue(tweets.getString(4), tweets.getString(4).startsWith("2026-12-1"));
        tweets.moveToNext();
        // The next row is the tweet with text "Late"; its unreadable date is stored as null.
        assertNull(tweets.getString(4));
        tweets.close();

        AppHost.startServer();
        // The first sync adds three items and a second one adds none.
        assertEquals(3, syncNews(context));
        assertEquals(0, syncNews(context));
        // Sorted by date, column 1 is the title, 4 the image URL and 8 the date, so the oldest
        // item comes first.
        Cursor news = context.getContentResolver().query(ProviderContract.CONTENT_URI, RssColumns.projection, null, null, "date");
        news.moveToFirst();
        assertEquals("Programme complete", news.getString(1));
        assertTrue(news.getString(4), news.getString(4).endsWith("files.example/news-1.jpg"));
        // The data dates this item 14 days before the festival day, which the stand-in server moves to today.
        assertTrue(news.getString(8), news.getString(8).startsWith(LocalDate.now().minusDays(14).toString()));
        news.close();
    }

    /** Packed text 20051: lists split by ':', entries "group|id-id" split by '$', a header per group; 165 and 1656 take fixed titles; a list not in the text is empty. */
    @Test
    public void packedListTextGivesGroupedEntriesAndAnAbsentListIsEmpty() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "infos");
        // One group header is followed by its entries, in the order of the packed text.
        assertEquals("Practical information\nGetting there\nSafety\nAbout\nSettings\nCredits\n", AppHost.texts(list(content(main))));
        tapRow(content(main), "Safety");
        assertTrue(page(main).contains("First aid is at the Food Court"));
        AppHost.open(main, "infos");
        tapRow(content(main), "Settings");
        assertEquals(SettingsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // List 2 is not in the packed text, so there is no list view, and the stateful view shows
        // instead.
        AppHost.open(main, "htmllist/2");
        assertNull(list(content(main)));
        assertEquals(View.VISIBLE, content(main).findViewById(R.id.stateful_view).getVisibility());
    }

    /** Share filters: static targets are never filtered; the Twitter composer goes to the store, the one Twitter target, or a chooser. */
    @Test
    public void shareTargetsFollowTheirFilters() throws Exception {
        installSendTarget("com.example.mail", "Mail");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog(activity, new Intent(Intent.ACTION_SEND).setType("text/plain"));
        dialog.addTarget(ShareTarget.createFacebookTarget(activity, new Intent("x")));
        // A static Facebook target stays even when the filter includes only an unrelated package.
        // The count is therefore 1, with Mail dropped.
        dialog.setFilter(new IncludingPackageFilter(Arrays.asList("com.example.other")));
        assertEquals(1, dialog.getCount());
        assertEquals("Facebook", dialog.getFirstTarget().name);
        assertFalse(new ExcludingPackageFilter("com.example.mail").accepts("com.example.mail"));

        // No installed app takes image/jpeg and no static target is added, so the dialog has no
        // list view at all.
        new ShareDialog(activity, new Intent(Intent.ACTION_SEND).setType("image/jpeg")).createDialog(activity).show();
        assertNull(((AlertDialog) ShadowDialog.getLatestDialog()).getListView());

        // With no Twitter app, tweet opens the store page for the Twitter package. With one
        // Twitter activity it goes straight there. Once a second activity is registered, nothing
        // starts and a chooser lists both.
        new TweetShare(activity, "#examplefest").tweet(activity);
        assertEquals("market://details?id=com.twitter.android", shadowOf(activity).getNextStartedActivity().getDataString());
        installSendTarget("com.twitter.android", "Twitter");
        new TweetShare(activity, "#examplefest").tweet(activity);
        assertEquals("com.twitter.android", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        installSendTarget("com.twitter.android", "Twitter", "MessageActivity");
        new TweetShare(activity, "#examplefest").tweet(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }

    /** Runs the news sync as the list starts it; the number of new items it reports. */
    static int syncNews(Context context) throws Exception {
        // A queue hands the receiver's result to the waiting test. ResultReceiver(null) has no
        // Handler, so onReceiveResult runs on the thread that sends.
        final BlockingQueue<Bundle> results = new LinkedBlockingQueue<Bundle>();
        context.startService(new Intent(context, RssService.class)
                .putExtra("com.allevan.android.goevent.extra.FEED_TYPE", FeedType.GO_MANAGER_NEWS)
                .putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int code, Bundle data) {
                        // Only result code 51966 carries the count of new items; other codes are
                        // dropped.
                        if (code == 51966) {
                            results.add(data);
                        }
                    }
                }));
        // Runs the service that startService queued. poll then waits at most 20 seconds for the
        // result.
        AppHost.runStartedServices();
        return results.poll(20, TimeUnit.SECONDS).getInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS");
    }

    /** The names the share dialog on screen lists; taps the one at the given position (-1: none). */
    public static List<String> shareTargets(int tap) {
        // Uses the latest dialog Robolectric recorded, which must still be showing. The names come
        // from each ShareTarget in adapter order.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ShareTarget) list.getAdapter().getItem(i)).name);
        }
        if (tap >= 0) {
            // The view argument is null, and the position doubles as the item id.
            list.performItemClick(null, tap, tap);
        }
        return names;
    }

    public static String page(Activity activity) {
        return shadowOf((WebView) content(activity).findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    public static View content(Activity activity) {
        return activity.findViewById(R.id.content_frame);
    }

    public static Fragment current(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** An app on the device that takes shared text (ACTION_SEND text/plain). */
    public static void installSendTarget(String packageName, String label) throws Exception {
        installSendTarget(packageName, label, "ShareActivity");
    }

    static void installSendTarget(String packageName, String label, String activity) throws Exception {
        // The component name is the package, a dot and the activity, for example
        // com.twitter.android.MessageActivity for the three-argument call.
        ComponentName component = new ComponentName(packageName, packageName + "." + activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        // The label is set as the package's nonLocalizedLabel, which is the name the share rows
        // show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.nonLocalizedLabel = label;
    }

    /** The first visible view under root showing the text (case ignored). */
    public static View find(View root, String text) {
        // An invisible view hides its whole subtree, so the search stops there. Otherwise it
        // matches the full text ignoring case, searches children in order and returns the first
        // hit.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equalsIgnoreCase(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (list or grid cell) showing the text, scrolling down to it. */
    public static void tapRow(View root, String text) throws Exception {
        AbsListView list = list(root);
        // Only rows on screen have child views, so each turn checks them, then scrolls past the
        // last visible one. For example, with rows 0 to 4 shown, setSelection(5) brings up the
        // next page. There are at most getCount turns.
        for (int turn = 0; turn < list.getCount(); turn++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                    // The adapter position is taken from the view, because the child index no
                    // longer matches it once the list has scrolled.
                    int position = list.getPositionForView(list.getChildAt(i));
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    AppHost.settle(3000);
                    return;
                }
            }
            list.setSelection(list.getLastVisiblePosition() + 1);
            AppHost.settle(500);
        }
        // The message lists the texts of the last page shown.
        throw new AssertionError("no row " + text + " in\n" + AppHost.texts(list));
    }

    public static AbsListView list(View root) {
        // Returns the first visible AbsListView in depth-first order, or null. An invisible list
        // is not returned, but its children are still searched, unlike in find.
        if (root instanceof AbsListView && root.getVisibility() == View.VISIBLE) {
            return (AbsListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            AbsListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
