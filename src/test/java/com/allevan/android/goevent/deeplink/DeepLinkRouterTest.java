/*
 * Checks DeepLinkRouter against schedule data seeded through DataLayerRulesTest.schedule, whose
 * SQL statements each test runs before resolving. resolveRoute gives a fragment class with its
 * arguments, or null for an unknown tag, and resolveIntent gives an Intent. Each schedule call
 * replaces the data of the previous one, which the network test relies on when it reconfigures
 * networks between assertions.
 */
package com.allevan.android.goevent.deeplink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.DataLayerRulesTest;
import com.allevan.android.goevent.goframework.EmptyStateFragment;
import com.allevan.android.goevent.modules.base.schedule.shows.ScheduleShowsFragment;
import com.allevan.android.goevent.modules.base.social.facebook.FacebookPageFragment;
import com.allevan.android.goevent.modules.base.social.instagram.InstagramPageFragment;
import com.allevan.android.goevent.modules.base.social.twitter.TwitterFeedFragment;
import com.allevan.android.goevent.modules.html.ScheduleListFragment;
import com.allevan.android.goevent.root.mobile.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DeepLinkRouterTest {

    /**
     * Prefix of the argument keys the schedule fragments read; the assertions append
     * FILTER_TAG_IDS and the like.
     */
    private static final String ARGS = "com.allevan.android.goevent.goframework.args.";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The tag is the text before the first "/"; a schedule path gives the tag ids its texts hold, by view mode. */
    @Test
    public void routesSplitTagAndPathAndReadScheduleFilters() throws Exception {
        // Text 900 holds two comma-separated tag ids and text 901 one; the route refers to these
        // text ids, not to tags.
        DataLayerRulesTest.schedule("INSERT INTO Texts VALUES (900, 0, '3,17'), (901, 0, '5')");

        // F reads text 900 into FILTER_TAG_IDS and E reads text 901 into EXCLUDE_TAG_IDS; the
        // X:900 and junk segments add no RESTRICTED_TAG_IDS key.
        Bundle shows = DeepLinkRouter.resolveRoute(app, "shows/F:900|E:901|X:900|junk").arguments;
        assertEquals(ScheduleShowsFragment.class, DeepLinkRouter.resolveRoute(app, "shows").fragmentClass);
        assertArrayEquals(new int[] {3, 17}, shows.getIntArray(ARGS + "FILTER_TAG_IDS"));
        assertArrayEquals(new int[] {5}, shows.getIntArray(ARGS + "EXCLUDE_TAG_IDS"));
        assertFalse(shows.containsKey(ARGS + "RESTRICTED_TAG_IDS"));

        assertEquals(ScheduleListFragment.class, DeepLinkRouter.resolveRoute(app, "htmllist/12").fragmentClass);
        assertEquals(12, DeepLinkRouter.resolveRoute(app, "htmllist/12").arguments.getInt("com.allevan.android.goevent.extra.LIST_ID"));
        // The infos route does not take its list id from the path: "infos/7" still yields list 1.
        assertEquals(1, DeepLinkRouter.resolveRoute(app, "infos/7").arguments.getInt("com.allevan.android.goevent.extra.LIST_ID"));
        // An unknown tag resolves to null, not to a fallback screen.
        assertNull(DeepLinkRouter.resolveRoute(app, "unknown/1"));
        // Only the first "/" splits the tag off, so the URL keeps its own slashes.
        assertEquals("http://host/a/b", DeepLinkRouter.resolveIntent(app, "url/http://host/a/b").getDataString());
    }

    /** Two or more configured networks become tabs (Twitter, Facebook, Instagram), one opens directly, none is the empty state. */
    @Test
    public void networkRouteFollowsTheConfiguredNetworks() throws Exception {
        // With no network configured the route falls back to EmptyStateFragment.
        DataLayerRulesTest.schedule();
        assertEquals(EmptyStateFragment.class, DeepLinkRouter.resolveRoute(app, "network").fragmentClass);

        // The earlier data is gone, so Instagram is the only configured network and opens
        // directly.
        DataLayerRulesTest.schedule("INSERT INTO AppConfiguration VALUES ('instagram_url', 'http://i')");
        assertEquals(InstagramPageFragment.class, DeepLinkRouter.resolveRoute(app, "network").fragmentClass);

        // Texts 133 and 134 supply the tab titles; the tabs come out Twitter then Instagram
        // although the Instagram row was inserted first.
        DataLayerRulesTest.schedule("INSERT INTO AppConfiguration VALUES ('instagram_url', 'http://i'), ('twitter_search', '#f')",
                "INSERT INTO Texts VALUES (133, 0, 'Twitter'), (134, 0, 'Instagram')");
        Bundle tabs = DeepLinkRouter.resolveRoute(app, "network").arguments;
        assertArrayEquals(new String[] {"Twitter", "Instagram"}, tabs.getStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES"));
        assertArrayEquals(new Class<?>[] {TwitterFeedFragment.class, InstagramPageFragment.class},
                (Class<?>[]) tabs.getSerializable("com.allevan.android.goevent.goframework.util.TAB_CLASSES"));

        // The Instagram and Twitter rows are replaced, so Facebook alone opens directly.
        DataLayerRulesTest.schedule("INSERT INTO AppConfiguration VALUES ('facebook_url', 'http://f')");
        assertEquals(FacebookPageFragment.class, DeepLinkRouter.resolveRoute(app, "network").fragmentClass);
    }
}
