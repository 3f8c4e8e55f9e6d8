/*
 * Exercises the app's audio features end to end by launching the app host, opening the playlist
 * and radio routes, and checking views, notifications, recorded broadcasts and the static state of
 * AudioPlayerManager. The configure helper rewrites one stored configuration row and makes
 * ConfigManager reload it, so a test must call it before opening the route that should read the
 * new URL. The other helpers read view text and the current track title, find the player
 * notification, and locate a WebView's button link to return the URL that tapping it asks Android
 * to view. Most tests begin with a fresh AppHost.launch().get(). Parser checks feed single-quoted
 * text through stream as UTF-8 bytes.
 */
package com.allevan.android.goevent.modules.base.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.util.AudioSingleton;
import com.allevan.android.goevent.modules.base.audio.player.AudioPlayerFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.custom.PodcastXmlParser;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudArrayParser;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudObjectParser;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudTracksParser;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The audio jobs from the app's start: playback service, full player, mini player, Spotify and
 * Rdio pages, Deezer login and logout, live radio info.
 */
@RunWith(AppTestRunner.class)
public class AudioJobsTest {

    /**
     * Read once from a system property and used as the prefix of the local URLs for the single
     * track, the live radio and the podcast list, so the test run must set goevent.server for
     * those URLs to resolve.
     */
    static final String SERVER = System.getProperty("goevent.server");

    /** The configuration the server would have sent, as the app stores and reloads it. */
    static void configure(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // Opens a second read-write connection on the same database file that DatabaseManager
        // uses, by taking its path rather than its handle.
        SQLiteDatabase schedule = SQLiteDatabase.openDatabase(DatabaseManager.getInstance(context).getDatabase().getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // An UPDATE only changes an existing row, so a key with no row in AppConfiguration is
        // silently left unchanged; bound arguments pass the value exactly as given.
        schedule.execSQL("UPDATE AppConfiguration SET value = ? WHERE config_key = ?", new Object[] { value, key });
        // Closes the extra connection before the reload so the change is not held by a connection
        // this helper no longer uses.
        schedule.close();
        // Re-attaching ConfigManager makes it read the configuration again, so later route
        // resolution and players see the new value.
        ConfigManager.getInstance(context).onAttach(context);
    }

    static String text(Activity activity, int id) {
        // Casts without checking, so a missing id throws NullPointerException and a view that is
        // not a TextView throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String playing() {
        // Returns null when nothing is current, which lets settleUntil conditions compare with a
        // constant string without a null check.
        return AudioPlayerManager.getCurrentItem() == null ? null : AudioPlayerManager.getCurrentItem().getTitle();
    }

    /** The player notification the user sees. */
    static Notification notification(NotificationManager notifications) {
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            // The player notification is picked only by this fixed id among all active
            // notifications.
            if (shown.getId() == 4269415) {
                return shown.getNotification();
            }
        }
        // When no notification with that id is shown, an empty Notification is returned instead of
        // null.
        return new Notification();
    }

    @Test
    public void playbackServicePlaysTheListAndReportsItsState() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // The playlist route is opened at once and its list kept, because later steps tap rows in
        // it while the notification and broadcasts are checked.
        ListView list = (ListView) AppHost.open(main, "playlist").findViewById(android.R.id.list);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Aurora", notification(notifications).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Northern Lights", notification(notifications).extras.getString(Notification.EXTRA_TEXT));
        // A tap opens the app, which opens the full player of what plays.
        Intent tap = shadowOf(notification(notifications).contentIntent).getSavedIntent();
        assertEquals(GOMainMobileActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent wraps a second intent whose EXTRA_CLASS must be the full player fragment
        // class.
        assertEquals(AudioPlayerFragment.class, ((Intent) tap.getParcelableExtra("com.allevan.android.goevent.extra.INTENT"))
                .getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
        boolean playing = false, progress = false;
        // Scans every broadcast recorded since launch: playing becomes true on any status 1, and
        // progress on any status 5 whose bundle carries a progress above zero; their order does
        // not matter.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            int status = broadcast.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1);
            playing |= status == 1;
            progress |= status == 5 && broadcast.getBundleExtra("com.allevan.android.goevent.gcframework.audio.BUNDLE")
                    .getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS") > 0;
        }
        assertTrue(playing && progress);

        // The last track of the list, three seconds long, then the list starts again.
        AppHost.playMedia(3000);
        // Position 7 is the eighth and last row of the eight-row playlist, so when this track
        // ends, playback has to wrap around to the first row.
        list.performItemClick(null, 7, 7);
        // Waits for both the title and playback state 1, because the title can change before the
        // new track is actually playing.
        AppHost.settleUntil(() -> "Blue Wind".equals(playing()) && AudioPlayerManager.getPlaybackState() == 1);
        assertEquals("Blue Wind", notification(notifications).extras.getString(Notification.EXTRA_TITLE));
        // After the three-second track ends, the list restarts at its first track, Aurora.
        AppHost.settleUntil(() -> "Aurora".equals(playing()) && AudioPlayerManager.getPlaybackState() == 1);
        assertEquals("Aurora", playing());
        assertEquals(1, AudioPlayerManager.getPlaybackState());

        // A single track started after the list plays alone and stops when it ends.
        GOAudioTrackItem single = new GOAudioTrackItem(AudioType.AudioTypePlaylist, SERVER + "audio/single.mp3");
        single.setTitle("Single");
        // The single item replaces the list, so when it ends there is no next track and the state
        // drops to 0.
        AudioPlayerManager.play(single, null);
        AppHost.settleUntil(() -> AudioPlayerManager.getPlaybackState() == 0);
        // The finished single track stays the current item after playback stops.
        assertEquals("Single", playing());
    }

    @Test
    public void fullPlayerLoadsThePlaylistAndPlaysFromIt() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        Activity player = AppHost.open(main, "playlist");
        ListView list = (ListView) player.findViewById(android.R.id.list);
        // The adapter holds all eight tracks of the loaded playlist.
        assertEquals(8, list.getAdapter().getCount());
        // Before any tap, the title zone shows the first track of the list.
        assertEquals("Aurora", text(player, R.id.audioplayer_current_track_zone_title));

        // Row 2 is the third track; the check waits until the title zone has been updated to it.
        list.performItemClick(null, 2, 2);
        AppHost.settleUntil(() -> "Lumen Dawn".equals(text(player, R.id.audioplayer_current_track_zone_title)));
        assertEquals("DJ Lumen", text(player, R.id.audioplayer_current_track_zone_subtitle));
        // A tap on the button while playing pauses, which the check after half a second sees as
        // state 0.
        player.findViewById(R.id.audioplayer_current_track_zone_player_button).performClick();
        AppHost.settle(500);
        assertEquals(0, AudioPlayerManager.getPlaybackState());
        Bitmap play = ((BitmapDrawable) player.getResources().getDrawable(R.drawable.audioplayer_full_button_play)).getBitmap();
        // The widget button image is compared with the play drawable pixel by pixel through
        // Bitmap.sameAs, because drawable instances differ.
        assertTrue(((BitmapDrawable) ((ImageView) player.findViewById(R.id.widget_player_button)).getDrawable()).getBitmap().sameAs(play));
        // A second tap resumes the same track rather than starting another.
        player.findViewById(R.id.audioplayer_current_track_zone_player_button).performClick();
        AppHost.settleUntil(() -> AudioPlayerManager.getPlaybackState() == 1);
        assertEquals("Lumen Dawn", playing());
    }

    @Test
    public void fullPlayerShowsWhyAPlaylistDidNotLoad() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // Configured after launch but before the route opens, so the player reads a playlist URL
        // that cannot be loaded.
        configure("playlist_url", "https://soundcloud.com/nobody/sets/gone");
        Activity player = AppHost.open(main, "playlist");
        assertEquals("Cannot play", text(player, R.id.audioplayer_modal_error_title));
        assertEquals("The playlist could not be loaded.", text(player, R.id.audioplayer_modal_error_subtitle));
        // A failed load leaves no current item.
        assertNull(AudioPlayerManager.getCurrentItem());
    }

    @Test
    public void miniPlayerShowsTheCurrentTrackAndOpensTheFullPlayer() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // Opening and closing the radio route sets up a radio item before the action bar menu is
        // rebuilt and its radio button tapped.
        AppHost.open(main, "radio").finish();
        main.invalidateOptionsMenu();
        AppHost.settle(500);
        main.findViewById(R.id.action_bar_app_radio).performClick();
        AppHost.settle(500);
        assertEquals("Big Voice", text(main, R.id.audioplayer_current_track_zone_title));
        assertEquals("Maja Berg", text(main, R.id.audioplayer_current_track_zone_subtitle));

        main.findViewById(R.id.audioplayer_current_track_zone_player_button).performClick();
        AppHost.settle(500);
        assertEquals(0, AudioPlayerManager.getPlaybackState());
        // The popup root is the parent of the player view; the first child of its footer opens the
        // full player.
        View popup = (View) main.findViewById(R.id.popup_audio_player).getParent();
        ((ViewGroup) popup.findViewById(R.id.popup_footer)).getChildAt(0).performClick();
        // The activity started from main shows the same radio item with the radio sharing label.
        Activity full = AppHost.startedActivity(main);
        assertEquals("Big Voice", text(full, R.id.audioplayer_current_track_zone_title));
        assertEquals("Share this radio", text(full, R.id.audioplayer_current_track_zone_action_bar_sharing));
    }

    @Test
    public void spotifyAndRdioPagesOpenTheAppOrItsStorePage() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        configure("playlist_url", "https://open.spotify.com/user/examplefest/playlist/2026");
        configure("radio_url", "http://www.rdio.com/people/examplefest/playlists/2026/");
        // With neither app installed, each page button resolves to the app's store page.
        assertEquals("market://details?id=com.spotify.music", tapPageButton(main, "playlist"));
        assertEquals("market://details?id=com.rdio.android.ui", tapPageButton(main, "radio"));

        for (String app : new String[] { "com.spotify.music", "com.rdio.android.ui" }) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            // Registers the two packages with the shadow package manager so the next taps see both
            // apps as installed.
            shadowOf(main.getPackageManager()).installPackage(installed);
        }
        // Once installed, the same buttons view the configured page URLs themselves.
        assertEquals("https://open.spotify.com/user/examplefest/playlist/2026", tapPageButton(main, "playlist"));
        assertEquals("http://www.rdio.com/people/examplefest/playlists/2026/", tapPageButton(main, "radio"));
    }

    /** Opens the page of a route and taps its button; returns what the tap asked Android to view. */
    static String tapPageButton(GOMainMobileActivity main, String route) throws Exception {
        Activity page = AppHost.open(main, route);
        WebView web = webView(page.getWindow().getDecorView());
        // Finds the first tag whose class attribute contains "button" followed after one space by
        // href; for class="big button" href="x" group 1 is x.
        java.util.regex.Matcher button = java.util.regex.Pattern.compile("class=\"[^\"]*button[^\"]*\" href=\"([^\"]*)\"")
                .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(button.find());
        // Hands the link to the page's WebViewClient as if the user had tapped it, which should
        // start a view intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, button.group(1));
        Intent view = shadowOf(page).getNextStartedActivity();
        // Closes the page so each call opens a new page for its route.
        page.finish();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof check sits in the loop condition, so a view that is not a ViewGroup runs
        // the loop zero times and falls through to null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void deezerLoginFromThePlayerAndLogoutFromTheSettings() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        configure("playlist_url", "https://www.deezer.com/playlist/9001");
        Activity player = AppHost.open(main, "playlist");
        TextView login = (TextView) player.findViewById(R.id.audioplayer_streaming_service_button);
        assertEquals("Log in", login.getText().toString());
        // Tapping Log in starts the Deezer session and then playback of the configured playlist.
        login.performClick();
        // Waits until the button is disabled and playback has started, as both happen after login
        // completes.
        AppHost.settleUntil(() -> !login.isClickable() && AudioPlayerManager.getPlaybackState() == 1);
        assertEquals("", login.getText().toString());
        assertFalse(login.isClickable());
        assertTrue(AudioSingleton.getInstance(main).getAudioManager().isSessionValid());
        assertEquals("Bright Nights", playing());
        player.finish();

        // Settings are reached through the secondary sliding menu, which needs time to open before
        // the tap.
        main.getSlidingMenu().showSecondaryMenu();
        AppHost.settle(500);
        main.findViewById(R.id.settings).performClick();
        PreferenceActivity settings = (PreferenceActivity) AppHost.startedActivity(main);
        Preference deezer = settings.findPreference(settings.getString(R.string.pref_deezer));
        // Calls the preference's click listener directly, which logs out of Deezer.
        deezer.getOnPreferenceClickListener().onPreferenceClick(deezer);
        assertFalse(AudioSingleton.getInstance(main).getAudioManager().isSessionValid());
        // After logout, the Deezer preference is removed from the settings screen.
        assertNull(settings.findPreference(settings.getString(R.string.pref_deezer)));
    }

    @Test
    public void liveRadioShowsWhatIsOnAir() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        configure("radio_url", SERVER + "radio.example/live");
        Activity player = AppHost.open(main, "radio");
        // The title and subtitle come from the live radio's on-air information, not from a track
        // list.
        assertEquals("Opening night live", text(player, R.id.audioplayer_current_track_zone_title));
        assertEquals("The Northern Lights", text(player, R.id.audioplayer_current_track_zone_subtitle));
        assertEquals(1, AudioPlayerManager.getPlaybackState());
    }

    /** What the radio and playlist routes open for each kind of configured URL. */
    @Test
    public void audioUrlsOpenTheirPlayer() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // Each row gives a route, the URL stored for it, and the expected result: an audio type
        // name, a fragment class name, or null.
        String[][] routes = {
                { "playlist", "https://soundcloud.com/examplefest/sets/festival-2026", "AudioTypeSoundcloud" },
                { "playlist", "https://www.deezer.com/playlist/9001", "AudioTypeDeezerPlaylist" },
                { "radio", "https://www.deezer.com/radio/radio-3001", "AudioTypeDeezerLive" },
                { "radio", "https://www.deezer.com/radio/artist-1001", "AudioTypeDeezerArtistLive" },
                { "radio", SERVER + "radio.example/live", "AudioTypeLive" },
                { "playlist", SERVER + "api1.vendor.example/podcasts/examplefest-2015/list/lang-0/", "AudioTypePlaylist" },
                { "playlist", "spotify:user:examplefest:playlist:2026", "SpotifyFragment" },
                { "radio", "http://www.rdio.com/people/examplefest/playlists/2026/", "RdioFragment" },
                { "radio", "festival radio", null } };
        for (String[] route : routes) {
            // Each row only rewrites its own route key, so the other route keeps the URL of an
            // earlier row.
            configure(route[0] + "_url", route[1]);
            Intent intent = DeepLinkRouter.resolveIntent(main, route[0]);
            // A null intent, as for the plain text radio value, maps to null.
            String opened = intent == null ? null
                    : ((Class<?>) intent.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS")).getSimpleName();
            // For the full player, the configured audio type from the intent arguments is compared
            // instead of the class name.
            if ("AudioPlayerFragment".equals(opened)) {
                opened = intent.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS")
                        .getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE").toString();
            }
            // The URL is the assertion message, so a failure names the row.
            assertEquals(route[1], route[2], opened);
        }
    }

    /** The answers of SoundCloud, Deezer and the podcast list as the players get them. */
    @Test
    public void playlistAnswersBecomeTracks() throws Exception {
        String set = "https://soundcloud.com/examplefest/sets/festival-2026";
        String track = "{'title':'Aurora','permalink_url':'https://soundcloud.com/nl/aurora','duration':30000,"
                + "'stream_url':'http://sc/tracks/601/stream','user':{'username':'The Northern Lights','avatar_url':null},"
                + "'artwork_url':'http://sc/artworks-1-large.jpg'}";
        ArrayList<GOAudioTrackItem> tracks = SoundcloudTracksParser.parse(set, stream("{'tracks':[" + track
                + ",{'title':'No stream','permalink_url':'https://soundcloud.com/nl/x','stream_url':null}]}"));
        assertEquals(1, tracks.size());
        GOAudioTrackItem aurora = tracks.get(0);
        assertEquals(AudioType.AudioTypeSoundcloud, aurora.getAudioType());
        assertEquals(set, aurora.getSourceId());
        // The stream URL gets a client_id query parameter appended.
        assertEquals("http://sc/tracks/601/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", aurora.getUrl());
        assertEquals("https://soundcloud.com/nl/aurora", aurora.getIdentifier());
        assertEquals("The Northern Lights", aurora.getArtist());
        // 30000 ms formats as 0:30.
        assertEquals("0:30", aurora.getFormattedDuration());
        // The array parser accepts a bare array and keeps both copies of the same track.
        assertEquals(2, SoundcloudArrayParser.parse(set, stream("[" + track + "," + track + "]")).size());
        assertEquals("Aurora", SoundcloudObjectParser.parse(set, stream(track)).get(0).getTitle());

        String playlist = "https://www.deezer.com/playlist/9001";
        // Each Deezer page URL maps to an API path: a playlist to its tracks, an artist to top, a
        // radio to its tracks.
        assertEquals("playlist/9001/tracks", DeezerUrls.buildApiUrl(playlist));
        assertEquals("artist/1001/top", DeezerUrls.buildApiUrl("https://www.deezer.com/artist/1001"));
        assertEquals("radio/3001/tracks", DeezerUrls.buildApiUrl("https://www.deezer.com/radio/radio-3001"));
        // The number after "radio-" is parsed as the radio id, 3001 here.
        assertEquals(3001, DeezerUrls.getRadioId("https://www.deezer.com/radio/radio-3001"));
        tracks = new ArrayList<GOAudioTrackItem>();
        DeezerUrls.addTracks(RuntimeEnvironment.getApplication(), playlist, new JSONObject("{'data':["
                + "{'id':4001,'title':'Bright Nights','link':'https://www.deezer.com/track/4001','duration':215,'preview':'http://p/1.mp3','stream':'false'},"
                + "{'id':4002,'title':'Northern Road','link':'https://www.deezer.com/track/4002','duration':190,'preview':'http://p/2.mp3','stream':'http://s/2.mp3'}]}"),
                false, tracks);
        // The first track's stream is 'false', so its URL is the preview and its duration 30000 ms
        // rather than 215 seconds.
        assertEquals(4001, tracks.get(0).getTrackId());
        assertEquals("http://p/1.mp3", tracks.get(0).getUrl());
        assertEquals(30000, tracks.get(0).getDuration());
        assertEquals("http://s/2.mp3", tracks.get(1).getUrl());
        // The second track has a stream URL, and its duration of 190 seconds becomes 190000 ms.
        assertEquals(190000, tracks.get(1).getDuration());
        try {
            DeezerUrls.addTracks(RuntimeEnvironment.getApplication(), "https://www.deezer.com/album/5006",
                    new JSONObject("{'available':false,'title':'West Coast','tracks':{'data':[]}}"), true, tracks);
            // Reached only if no exception was thrown; the AssertionError is not a
            // PlaylistException, so it escapes the catch and fails the test.
            assertTrue("an album that is not available", false);
        } catch (PlaylistException expected) {
            // The unavailable album adds nothing, so the list keeps the two earlier tracks.
            assertEquals(2, tracks.size());
        }

        String podcasts = SERVER + "api1.vendor.example/podcasts/examplefest-2015/list/lang-0/";
        tracks = PodcastXmlParser.parseTracks(podcasts, stream("<podcast><music title='Meet The Northern Lights' "
                + "subtitle='Episode 1' url='http://f/tone.wav' thumbnail='http://f/cover.jpg' duration='1800000'/></podcast>"));
        assertEquals(AudioType.AudioTypePlaylist, tracks.get(0).getAudioType());
        assertEquals("Meet The Northern Lights", tracks.get(0).getTitle());
        assertEquals("http://f/tone.wav", tracks.get(0).getUrl());
        // 1800000 ms formats as 30:00.
        assertEquals("30:00", tracks.get(0).getFormattedDuration());
    }

    static java.io.InputStream stream(String answer) {
        // Every apostrophe becomes a double quote, so the test texts can be written without
        // escapes, but no value in them can hold a literal apostrophe.
        return new java.io.ByteArrayInputStream(answer.replace('\'', '"').getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** How the service and its players change state: unplayable items, a radio off the air, same-track checks. */
    @Test
    public void playerStateChanges() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // An item of unknown type cannot be played.
        AudioPlayerManager.play(new GOAudioTrackItem(AudioType.AudioTypeUnknown, "https://example.org/x"), null);
        // Takes the most recent broadcast, which must report status 3.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(3, last.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1));
        assertEquals(0, AudioPlayerManager.getPlaybackState());

        // An off-air radio URL makes the player fail to load.
        configure("radio_url", SERVER + "radio.example/off-air");
        Activity radio = AppHost.open(main, "radio");
        // The failure appears both as a toast and in the player's error modal.
        assertEquals("Cannot play", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("Cannot play", text(radio, R.id.audioplayer_modal_error_title));
        assertEquals("The playlist could not be loaded.", text(radio, R.id.audioplayer_modal_error_subtitle));
        assertEquals(0, AudioPlayerManager.getPlaybackState());
        // The failed radio stays queued, and isQueued must match a new item built with the same
        // type and URL.
        assertTrue(AudioPlayerManager.isQueued(new GOAudioTrackItem(AudioType.AudioTypeLive, SERVER + "radio.example/off-air")));

        GOAudioTrackItem first = new GOAudioTrackItem(AudioType.AudioTypeDeezerPlaylist, "https://www.deezer.com/playlist/9001");
        GOAudioTrackItem second = new GOAudioTrackItem(AudioType.AudioTypeDeezerPlaylist, "https://www.deezer.com/playlist/9001");
        first.setId(4001);
        second.setId(4003);
        ArrayList<GOAudioTrackItem> list = new ArrayList<GOAudioTrackItem>(java.util.Arrays.asList(first, second));
        // Starts the two-item list at index 1, the second item.
        AudioPlayerManager.playList(list, 1, null);
        assertTrue(AudioPlayerManager.isQueued(second));
        // Both items share type and URL and differ only in id, so the id decides which one counts
        // as queued.
        assertFalse(AudioPlayerManager.isQueued(first));
    }
}
