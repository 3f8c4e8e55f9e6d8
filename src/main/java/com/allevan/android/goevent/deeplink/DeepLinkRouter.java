/*
 * Turns route strings of the form "tag" or "tag/rest" into either a FragmentRoute (resolveRoute)
 * or a ready Intent (resolveIntent), and builds Intents that host one fragment in a
 * single-fragment activity. Both resolvers split the route once at the first slash, match the tag
 * ignoring case, and return null when no branch matches. Every Intent goes through
 * createModalIntent, which marks it modal and carries the fragment class and its arguments as
 * extras. Schedule list routes hand their path to putScheduleFilters, which turns text ids into
 * tag id arrays. Instances also keep a listener list and forward size changes to it.
 */
package com.allevan.android.goevent.deeplink;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.util.ItemListener;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.EmptyStateFragment;
import com.allevan.android.goevent.goframework.GOBlurModalOneFragmentActivity;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.managers.ViewMode;
import com.allevan.android.goevent.goframework.maps.MapCache;
import com.allevan.android.goevent.goframework.util.MediaUrlClassifier;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TabUtils;
import com.allevan.android.goevent.modules.augmentedreality.ARFragment;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;
import com.allevan.android.goevent.modules.base.audio.player.AudioPlayerFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.rdio.RdioFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyFragment;
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;
import com.allevan.android.goevent.modules.base.maps.MapListFragment;
import com.allevan.android.goevent.modules.base.schedule.artist.ArtistListFragment;
import com.allevan.android.goevent.modules.base.schedule.list.ScheduleListFragment;
import com.allevan.android.goevent.modules.base.schedule.shows.ScheduleShowsFragment;
import com.allevan.android.goevent.modules.base.schedule.venues.VenueListFragment;
import com.allevan.android.goevent.modules.base.social.facebook.FacebookPageFragment;
import com.allevan.android.goevent.modules.base.social.instagram.InstagramPageFragment;
import com.allevan.android.goevent.modules.base.social.twitter.TwitterFeedFragment;
import com.allevan.android.goevent.modules.html.HtmlFragment;
import com.allevan.android.goevent.modules.form.FormFragment;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.goevent.modules.musicquiz.MusicQuizFragment;
import com.allevan.android.goevent.modules.photobooth.PhotoFrameFragment;
import com.allevan.android.goevent.modules.photos.AlbumsFragment;
import com.allevan.android.goevent.modules.puzzle.TaquinPlayFragment;
import com.allevan.android.goevent.modules.qrcode.QrCodeFragment;
import com.allevan.android.goevent.modules.recommender.RecommenderResultsFragment;
import com.allevan.android.goevent.modules.recommender.RecommenderWelcomeFragment;
import com.allevan.android.goevent.modules.rssfeed.FeedType;
import com.allevan.android.goevent.modules.rssfeed.RssFragment;
import com.allevan.android.goevent.modules.timeline.TimelineActivity;
import com.allevan.android.goevent.modules.timeline.TimelineFragment;
import com.allevan.android.goevent.modules.videos.VideosFragment;
import com.allevan.android.goevent.root.mobile.ShowListFragment;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class knows how to map a module name to a specific activity/fragment
 */
public final class DeepLinkRouter {

    /**
     * Listeners are kept in the order they were added, and duplicates are kept, so a listener
     * added twice is called twice per dispatch.
     */
    private ArrayList<ItemListener> listeners = new ArrayList<ItemListener>(4);

    /**
     * This flag is set for the length of one dispatch. A call made while it is set, for example
     * from inside a listener's onPositionChanged, returns without notifying anyone.
     */
    private volatile boolean dispatching = false;

    /**
     * Adds the listener to the internal collection
     * @param listener Listener to be added
     */
    public final void addListener(
            final ItemListener listener) {
        this.listeners.add(listener);
        // The new listener is told about this router right away through onItemSelected, after it
        // is already in the list.
        listener.onItemSelected(this);
    }

    /**
     * Forwards the new values to every listener except the given view.
     * Does nothing if the values did not change or a dispatch is in progress.
     */
    public final void notifySizeChanged(
            final View skipListener,
            final int newW,
            final int newH,
            final int oldW,
            final int oldH) {
        if (!this.dispatching) {
            this.dispatching = true;

            // Only a real change is forwarded. New 100x200 against old 100x200 sends nothing,
            // while new 100x250 sends (100, 250) to each listener.
            if (newW != oldW || newH != oldH) {
                for (final ItemListener listener : this.listeners) {
                    // This is a reference comparison between a listener and the given view, so
                    // only that very same object is skipped.
                    if (listener != skipListener) {
                        listener.onPositionChanged(newW, newH);
                    }
                }
            }

            this.dispatching = false;
        }

    }

    /**
     * Creates an intent for the specified fragment class - empty arguments
     * @param context Context
     * @param clazz The Fragment class to instantiate
     * @return Intent
     */
    public static Intent createIntent(final Context context,
                                      final Class<? extends Fragment> clazz) {
        // Bundle.EMPTY is a shared, unmodifiable empty bundle, so the fragment gets no arguments.
        // The intent still opens GOOneFragmentActivity as a modal.
        return createIntentWithArgs(context, clazz, Bundle.EMPTY);
    }

    /**
     * Creates an intent for the specified fragment class - with arguments
     * @param context Context
     * @param clazz The Fragment class to instantiate
     * @return Intent
     */
    public static Intent createIntentWithArgs(
            final Context context,
            final Class<? extends Fragment> clazz, final Bundle args) {

        // The host activity is fixed to GOOneFragmentActivity here; createActivityIntent lets the
        // caller choose another one.
        return createModalIntent(context, GOOneFragmentActivity.class, clazz, args);

    }

    /**
     * Creates an intent for the specified activity and fragment
     * @param context Context
     * @param activityClazz Activity to be presented in
     * @param fragmentClazz Fragment class to instantiate
     * @return Intent
     */
    public static Intent createActivityIntent(
            final Context context,
            final Class<? extends GCOneFragmentActivity> activityClazz,
            final Class<? extends Fragment> fragmentClazz, final Bundle args) {

        return createModalIntent(context, activityClazz, fragmentClazz, args);

    }

    /**
     * Creates a modal intent for the specified activity, fragment and extras
     * @param context Context
     * @param activityClass Activity to be presented in
     * @param fragmentClass Fragment class to instantiate
     * @param extras Bundle Extras
     * @return Intent
     */
    private static Intent createModalIntent(final Context context,
                                            final Class<? extends GCOneFragmentActivity> activityClass,
                                            final Class<? extends Fragment> fragmentClass, final Bundle extras) {
        // Every intent this class builds passes through here, so all of them carry the modal flag
        // set to true, including those from createIntent and createIntentWithArgs.
        Intent i = new Intent(context, activityClass);

        i.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        // The cast makes Java pick the Serializable overload of putExtra, because Class implements
        // Serializable.
        i.putExtra("com.allevan.android.goevent.activity.EXTRA_CLASS", (Class<?>) fragmentClass);
        i.putExtra("com.allevan.android.goevent.activity.EXTRA_ARGS", extras);

        return i;
    }

    /**
     * Resolves a Route identifier to its fragment route
     * @param context Context - Useful to retrieve strings
     * @param route Route identifier
     * @return FragmentRoute - Could be null.
     */
    @SuppressWarnings("unchecked")
    public static FragmentRoute resolveRoute(
            final Context context, final String route) {

        FragmentRoute frag = null;

        if (null != route) {
            // The limit of 2 splits only at the first slash. "shows/F:12|E:13" gives the tag
            // "shows" and the path "F:12|E:13", while "discover" alone leaves the path null.
            final String[] parts = route.split("/", 2);

            String tag = null;
            String pathPart = null;

            if (parts.length > 1) {
                tag = parts[0];
                pathPart = parts[1];
            } else {
                tag = route;
            }

            // The TextManager is fetched once up front for the tab titles of the network and
            // medias branches.
            final TextManager textManager = TextManager.getInstance(context);

            // Tags are matched ignoring case. A tag with no branch below leaves frag null.
            if ("discover".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(DiscoverFragment.class);
            } else if ("shows".equalsIgnoreCase(tag)) {
                final Bundle args = new Bundle();
                // The four schedule list branches share this pattern. Without a path the fragment
                // gets an empty bundle rather than null; with a path the filter arrays are added
                // to it.
                if (null != pathPart) {
                    putScheduleFilters(context, args, pathPart);
                }
                frag = new FragmentRoute(ScheduleShowsFragment.class, args);
            } else if ("venues".equalsIgnoreCase(tag)) {
                final Bundle args = new Bundle();
                if (null != pathPart) {
                    putScheduleFilters(context, args, pathPart);
                }
                frag = new FragmentRoute(VenueListFragment.class, args);
            } else if ("events".equalsIgnoreCase(tag)) {
                final Bundle args = new Bundle();
                if (null != pathPart) {
                    putScheduleFilters(context, args, pathPart);
                }
                frag = new FragmentRoute(ScheduleListFragment.class, args);
            } else if ("artists".equalsIgnoreCase(tag)) {
                final Bundle args = new Bundle();
                if (null != pathPart) {
                    putScheduleFilters(context, args, pathPart);
                }
                frag = new FragmentRoute(ArtistListFragment.class, args);
            } else if ("rss".equalsIgnoreCase(tag)) {
                Bundle args = new Bundle();
                // The rss and news routes open the same fragment and differ only in the feed type
                // passed.
                args.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", FeedType.RSS_2);
                frag = new FragmentRoute(RssFragment.class, args);
            } else if ("news".equalsIgnoreCase(tag)) {
                Bundle args = new Bundle();
                args.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", FeedType.GO_MANAGER_NEWS);
                frag = new FragmentRoute(RssFragment.class, args);
            } else if ("html".equalsIgnoreCase(tag)) {
                // The path must be a decimal number. "html/12" gives id 12, while "html" alone or
                // "html/abc" makes parseInt throw NumberFormatException.
                int page = Integer.parseInt(pathPart);

                Bundle b = new Bundle();
                b.putInt("com.allevan.android.goevent.extra.ID", page);

                frag = new FragmentRoute(HtmlFragment.class, b);
            } else if ("htmllist".equalsIgnoreCase(tag) ||
                    "infos".equalsIgnoreCase(tag)) {

                Bundle args = new Bundle();
                // The infos route always opens list 1 and ignores any path. The htmllist route
                // takes its list id from the path, which is parsed as in the html branch.
                int id = "infos".equalsIgnoreCase(tag) ? 1 : Integer.parseInt(pathPart);
                args.putInt("com.allevan.android.goevent.extra.LIST_ID", id);
                // This name is fully qualified because the ScheduleListFragment from the schedule
                // list package is already imported for the events branch.
                frag = new FragmentRoute(com.allevan.android.goevent.modules.html.ScheduleListFragment.class, args);
            } else if ("videos".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(VideosFragment.class);
            } else if ("albums".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(AlbumsFragment.class);
            } else if ("twitter".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(TwitterFeedFragment.class);
            } else if ("facebook".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(FacebookPageFragment.class);
            } else if ("instagram".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(InstagramPageFragment.class);
            } else if ("qrcode".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(QrCodeFragment.class);
            } else if ("form".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(FormFragment.class);
            } else if ("quizaudio".equalsIgnoreCase(tag)) {
                Bundle b = new Bundle();
                final ConfigManager config = ConfigManager.getInstance(context);
                // If the config has no quiz URL, or the URL is a Deezer radio URL, frag stays null
                // and the route resolves to nothing.
                final String url = config.getString("music_quiz_url");
                if (null != url) {
                    if (!DeezerUrls.isRadioUrl(url)) {
                        b.putString("com.allevan.android.goevent.quizaudio.engine.URL", url);
                        frag = new FragmentRoute(MusicQuizFragment.class, b);
                    }
                }
            } else if ("taquin".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(TaquinPlayFragment.class, Bundle.EMPTY);
            } else if ("musicrecommender".equalsIgnoreCase(tag)) {
                // The results screen is chosen once the flag under the results key in the private
                // "goevent" preferences is true. While the flag is unset, the default false
                // selects the welcome screen.
                final SharedPreferences preferences = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
                if (preferences.getBoolean(PreferenceKeys.getMusicRecommenderResultsKey(), false)) {
                    frag = new FragmentRoute(RecommenderResultsFragment.class);
                } else {
                    frag = new FragmentRoute(RecommenderWelcomeFragment.class);
                }
            } else if ("photoframe".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(PhotoFrameFragment.class);
            } else if ("maps".equalsIgnoreCase(tag)) {
                // This is the default for an empty map cache. It is replaced only when at least
                // one map exists.
                frag = new FragmentRoute(EmptyStateFragment.class);
                if (MapCache.getInstance(context).getMaps().size() > 0) {
                    Bundle b = new Bundle();
                    // Without a map id, several maps open the list and exactly one map opens
                    // directly. For example, a single cached map with id 7 gives GoogleMapFragment
                    // with map id 7.
                    if (null == pathPart) {
                        if (MapCache.getInstance(context).getMaps().size() > 1) {
                            frag = new FragmentRoute(MapListFragment.class, b);
                        } else {
                            b.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID",
                                    MapCache.getInstance(context).getMapList()
                                            .get(0).getMapId());
                            frag = new FragmentRoute(GoogleMapFragment.class, b);
                        }
                    } else {
                        // An explicit id such as "maps/3" opens map 3. A non-numeric path makes
                        // parseInt throw.
                        b.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID",
                                Integer.parseInt(pathPart));
                        frag = new FragmentRoute(GoogleMapFragment.class, b);
                    }
                }
            } else if ("network".equalsIgnoreCase(tag)) {
                final ConfigManager configManager = ConfigManager.getInstance(context);
                final boolean hasInstagram = !TextUtils.isEmpty(configManager.getString("instagram_url"));
                // count is the number of networks that have a non-empty config value. Twitter
                // counts once whether it has a user id, a search, or both.
                int count = (hasInstagram ? 1 : 0);
                final boolean hasFacebook = !TextUtils.isEmpty(configManager.getString("facebook_url"));
                count += (hasFacebook ? 1 : 0);
                final boolean hasTwitter = !TextUtils.isEmpty(configManager.getString("twitter_user_id")) ||
                        !TextUtils.isEmpty(configManager.getString("twitter_search"));
                count += (hasTwitter ? 1 : 0);

                // With two or more networks, tabs are built in the fixed order Twitter, Facebook,
                // Instagram. For example, if Instagram and Twitter are configured, count is 2, the
                // titles are texts 133 and 134, and the classes are Twitter then Instagram.
                if (count > 1) {
                    final String[] networkTitles = new String[count];
                    // Java does not allow generic array creation, so a raw Class array is used.
                    // This is the unchecked conversion that the method's annotation covers.
                    final Class<? extends BaseGoeventFragment>[] networkClasses = new Class[count];
                    int index = 0;
                    if (hasTwitter) {
                        networkTitles[index] = textManager.getText(133);
                        networkClasses[index] = TwitterFeedFragment.class;
                        index++;
                    }
                    if (hasFacebook) {
                        networkTitles[index] = textManager.getText(132);
                        networkClasses[index] = FacebookPageFragment.class;
                        index++;
                    }
                    if (hasInstagram) {
                        networkTitles[index] = textManager.getText(134);
                        networkClasses[index] = InstagramPageFragment.class;
                    }
                    frag = TabUtils.createTabs(networkTitles,
                            networkClasses);
                } else if (count == 1) {
                    // Exactly one flag is true here, so the order of these checks does not change
                    // the result.
                    if (hasInstagram) {
                        frag = new FragmentRoute(InstagramPageFragment.class);
                    } else if (hasFacebook) {
                        frag = new FragmentRoute(FacebookPageFragment.class);
                    } else if (hasTwitter) {
                        frag = new FragmentRoute(TwitterFeedFragment.class);
                    }
                } else {
                    // No network is configured at all.
                    frag = new FragmentRoute(EmptyStateFragment.class);
                }
            } else if ("medias".equalsIgnoreCase(tag)) {
                // This always builds two tabs, albums then videos, titled by texts 102000 and
                // 102001, without checking any configuration.
                frag = TabUtils
                        .createTabs(
                                new String[] {
                                        textManager
                                                .getText(102000),
                                        textManager
                                                .getText(102001) },
                                new Class[] { AlbumsFragment.class,
                                        VideosFragment.class });
            } else if ("myfestival".equalsIgnoreCase(tag)) {
                frag = new FragmentRoute(ShowListFragment.class);
            }
            else if("myfestival".equalsIgnoreCase(tag)){
                frag = new FragmentRoute(ShowListFragment.class);
            }
        }

        return frag;
    }

    /**
     * Resolves a Route identifier to an intent
     * @param context Context - Useful to retrieve strings
     * @param route Route identifier
     * @return Intent - Could be null.
     */
    public static Intent resolveIntent(
            final Context context, final String route) {

        Intent intent = null;

        if (null != route) {
            TextManager.getInstance(context);
            // This is the same single split as in resolveRoute, but only the tag is kept. The url
            // branch splits the route again to get the rest.
            final String[] parts = route.split("/", 2);

            String tag = null;

            if (parts.length > 1) {
                tag = parts[0];
            } else {
                tag = route;
            }

            // Both tags take the same path. They differ only in the config key read and, for plain
            // web links, in the audio type chosen.
            if ("playlist".equalsIgnoreCase(tag) || "radio".equalsIgnoreCase(tag)) {
                String url = null;
                if ("playlist".equalsIgnoreCase(tag)) {
                    final ConfigManager configManager = ConfigManager.getInstance(context);
                    url = configManager.getString("playlist_url");
                } else if ("radio".equalsIgnoreCase(tag)) {
                    final ConfigManager configManager = ConfigManager.getInstance(context);
                    url = configManager.getString("radio_url");
                }

                // Each known service builds a blur modal intent from these extras. The default
                // case leaves intent null, so an unrecognised service code yields no intent.
                Bundle extras = new Bundle();
                extras.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                // url is null when the config key is missing, and it is passed on unchanged.
                extras.putString("com.allevan.android.goevent.args.AUDIO_URL", url);
                switch(MediaUrlClassifier.getStreamingServiceCode(url))
                {
                    case SPOTIFY:
                        intent = createModalIntent(context,
                                GOBlurModalOneFragmentActivity.class,
                                SpotifyFragment.class, extras);
                        intent.putExtra(
                                "com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND",
                                true);
                        break;
                    case RDIO:
                        intent = createModalIntent(context,
                                GOBlurModalOneFragmentActivity.class,
                                RdioFragment.class, extras);
                        intent.putExtra(
                                "com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND",
                                true);
                        break;
                    case SOUNDCLOUD:
                        extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE",
                                AudioType.AudioTypeSoundcloud);
                        intent = createModalIntent(context,
                                GOBlurModalOneFragmentActivity.class,
                                AudioPlayerFragment.class, extras);
                        intent.putExtra(
                                "com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND",
                                true);
                        break;
                    case DEEZER:
                        // Radio is checked before artist radio, so a URL matching both is treated
                        // as live Deezer radio. A URL matching neither is played as a playlist.
                        if(DeezerUrls.isRadioUrl(url)){
                            extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE",
                                    AudioType.AudioTypeDeezerLive);
                        }else if(DeezerUrls.isArtistRadioUrl(url)){
                            extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE",
                                    AudioType.AudioTypeDeezerArtistLive);
                        }else{
                            extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE",
                                    AudioType.AudioTypeDeezerPlaylist);
                        }
                        intent = createModalIntent(context,
                                GOBlurModalOneFragmentActivity.class,
                                AudioPlayerFragment.class, extras);
                        intent.putExtra(
                                "com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND",
                                true);
                        break;
                    case WEBSITE:
                        // Any other web link is the festival's own live radio or podcast list.
                        extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE",
                                "radio".equalsIgnoreCase(tag) ? AudioType.AudioTypeLive : AudioType.AudioTypePlaylist);
                        intent = createModalIntent(context,
                                GOBlurModalOneFragmentActivity.class,
                                AudioPlayerFragment.class, extras);
                        intent.putExtra(
                                "com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND",
                                true);
                        break;
                    default:
                        break;
                }
            } else if ("augmentedreality".equalsIgnoreCase(tag)) {
                // The AR fragment opens in GOOneFragmentActivity as a modal, with no arguments.
                intent = createIntent(context, ARFragment.class);
            } else if ("timetable".equalsIgnoreCase(tag)) {
                Bundle b = new Bundle();
                // The timeline starts at the next date the audio schedule manager returns for the
                // current time. It is hosted in TimelineActivity instead of the generic activity.
                b.putSerializable("com.allevan.android.goevent.DATE", AudioScheduleManager.getInstance(context).getNextDate(new Date()));
                intent = createModalIntent(
                        context,
                        TimelineActivity.class,
                        TimelineFragment.class,
                        b);
            } else if ("url".equalsIgnoreCase(tag)) {
                // The limit of 2 passes the whole rest on, for example "url/http://host/x" passes
                // "http://host/x"; a route "url" with no slash throws ArrayIndexOutOfBoundsException.
                intent = android.support.v4.content.a_2.getUrlIntent(context, route.split("/", 2)[1]);
            } else if ("tickets".equalsIgnoreCase(tag)) {

            }
        }

        return intent;
    }

    /**
     * Reads "view mode:text id" pairs from the filter path and puts the tag ids
     * held by each text into the bundle under the key of its view mode.
     * @param context Context
     * @param args Bundle
     * @param filterPath Filter path
     */
    private static void putScheduleFilters(final Context context, final Bundle args, final String filterPath) {
        // view mode : ids
        final String[] parts = filterPath.split("\\|");

        // The pipe is escaped in the split because split takes a regular expression, and a bare |
        // would match the empty string. Segments are read in order, so a later segment for the
        // same view mode replaces the array of an earlier one.
        for (int i = 0; i < parts.length; i++) {
            final String[] pair = parts[i].split(":");
            // Segments without exactly one colon, such as "F" or "F:1:2", are skipped.
            if (pair.length == 2) {
                String key = null;
                // View mode names are compared case-sensitively with the enum names E, F and R.
                // Any other name leaves key null, and the segment is skipped.
                if (pair[0].equals(ViewMode.E.name())) {
                    key = "com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS";
                } else if (pair[0].equals(ViewMode.F.name())) {
                    key = "com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS";
                } else if (pair[0].equals(ViewMode.R.name())) {
                    key = "com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS";
                }

                if (null != key) {
                    // The number after the colon is a text id, not a tag id. A non-numeric value
                    // makes parseInt throw NumberFormatException.
                    int textId = Integer.parseInt(pair[1]);
                    final String ids = TextManager.getInstance(context).getText(textId);
                    if (!TextUtils.isEmpty(ids)) {
                        // The text is read as comma-separated integers. For example, "F:12" where
                        // text 12 is "4,7" puts [4, 7] under the filter key. Spaces around the
                        // numbers would make parseInt throw.
                        final String[] strIds = ids.split(",");
                        final int[] intIds = new int[strIds.length];
                        for (int j = 0; j < strIds.length; j++) {
                            intIds[j] = Integer.parseInt(strIds[j]);
                        }

                        // A text made only of commas gives nothing: ",".split(",") returns an
                        // empty array, so no array is stored.
                        if (intIds.length > 0) {
                            args.putIntArray(key, intIds);
                        }
                    }
                }
            }
        }
    }
}
