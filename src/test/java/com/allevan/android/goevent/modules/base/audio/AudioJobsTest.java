package com.allevan.android.goevent.modules.base.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.util.AudioSingleton;
import com.allevan.android.goevent.modules.base.audio.streamingservice.rdio.RdioFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyFragment;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The audio jobs from the app's start: playback service, full player, mini player, Spotify and
 * Rdio pages, Deezer login and logout, live radio info.
 */
@RunWith(AppTestRunner.class)
public class AudioJobsTest {

    static final String SERVER = System.getProperty("goevent.server");

    /** The configuration the server would have sent, as the app stores and reloads it. */
    static void configure(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase schedule = SQLiteDatabase.openDatabase(DatabaseManager.getInstance(context).getDatabase().getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        schedule.execSQL("UPDATE AppConfiguration SET value = ? WHERE config_key = ?", new Object[] { value, key });
        schedule.close();
        ConfigManager.getInstance(context).onAttach(context);
    }

    static void settleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            AppHost.settle(100);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String playing() {
        return AudioPlayerManager.getCurrentItem() == null ? null : AudioPlayerManager.getCurrentItem().getTitle();
    }

    /** The texts of the player notification the user sees. */
    static android.os.Bundle notified(NotificationManager notifications) {
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            if (shown.getId() == 4269415) {
                return shown.getNotification().extras;
            }
        }
        return android.os.Bundle.EMPTY;
    }

    @Test
    public void playbackServicePlaysTheListAndReportsItsState() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        ListView list = (ListView) AppHost.open(main, "playlist").findViewById(android.R.id.list);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Aurora", notified(notifications).getString(Notification.EXTRA_TITLE));
        assertEquals("The Northern Lights", notified(notifications).getString(Notification.EXTRA_TEXT));
        boolean playing = false, progress = false;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            int status = broadcast.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1);
            playing |= status == 1;
            progress |= status == 5 && broadcast.getBundleExtra("com.allevan.android.goevent.gcframework.audio.BUNDLE")
                    .getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS") > 0;
        }
        assertTrue(playing && progress);

        // The last track of the list, three seconds long, then the list starts again.
        AppHost.playMedia(3000);
        list.performItemClick(null, 7, 7);
        settleUntil(() -> "Blue Wind".equals(playing()) && AudioPlayerManager.getPosition() == 1);
        assertEquals("Blue Wind", notified(notifications).getString(Notification.EXTRA_TITLE));
        settleUntil(() -> "Aurora".equals(playing()) && AudioPlayerManager.getPosition() == 1);
        assertEquals("Aurora", playing());
        assertEquals(1, AudioPlayerManager.getPosition());
    }

    @Test
    public void fullPlayerLoadsThePlaylistAndPlaysFromIt() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        Activity player = AppHost.open(main, "playlist");
        ListView list = (ListView) player.findViewById(android.R.id.list);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Aurora", text(player, R.id.audioplayer_current_track_zone_title));

        list.performItemClick(null, 2, 2);
        settleUntil(() -> "Lumen Dawn".equals(text(player, R.id.audioplayer_current_track_zone_title)));
        assertEquals("DJ Lumen", text(player, R.id.audioplayer_current_track_zone_subtitle));
        player.findViewById(R.id.audioplayer_current_track_zone_player_button).performClick();
        AppHost.settle(500);
        assertEquals(0, AudioPlayerManager.getPosition());
        player.findViewById(R.id.audioplayer_current_track_zone_player_button).performClick();
        settleUntil(() -> AudioPlayerManager.getPosition() == 1);
        assertEquals("Lumen Dawn", playing());
    }

    @Test
    public void fullPlayerShowsWhyAPlaylistDidNotLoad() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        configure("playlist_url", "https://soundcloud.com/nobody/sets/gone");
        Activity player = AppHost.open(main, "playlist");
        assertEquals("Cannot play", text(player, R.id.audioplayer_modal_error_title));
        assertEquals("The playlist could not be loaded.", text(player, R.id.audioplayer_modal_error_subtitle));
        assertNull(AudioPlayerManager.getCurrentItem());
    }

    @Test
    public void miniPlayerShowsTheCurrentTrackAndOpensTheFullPlayer() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "radio").finish();
        main.invalidateOptionsMenu();
        AppHost.settle(500);
        main.findViewById(R.id.action_bar_app_radio).performClick();
        AppHost.settle(500);
        assertEquals("Big Voice", text(main, R.id.audioplayer_current_track_zone_title));
        assertEquals("Maja Berg", text(main, R.id.audioplayer_current_track_zone_subtitle));

        main.findViewById(R.id.audioplayer_current_track_zone_player_button).performClick();
        AppHost.settle(500);
        assertEquals(0, AudioPlayerManager.getPosition());
        View popup = (View) main.findViewById(R.id.popup_audio_player).getParent();
        ((ViewGroup) popup.findViewById(R.id.popup_footer)).getChildAt(0).performClick();
        Activity full = AppHost.startedActivity(main);
        assertEquals("Big Voice", text(full, R.id.audioplayer_current_track_zone_title));
        assertEquals("Share this radio", text(full, R.id.audioplayer_current_track_zone_action_bar_sharing));
    }

    @Test
    public void spotifyAndRdioPagesOpenTheAppOrItsStorePage() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        configure("playlist_url", "https://open.spotify.com/user/examplefest/playlist/2026");
        configure("radio_url", "http://www.rdio.com/people/examplefest/playlists/2026/");
        assertEquals("market://details?id=com.spotify.music", tapPageButton(main, "playlist"));
        assertEquals("market://details?id=com.rdio.android.ui", tapPageButton(main, "radio"));

        for (String app : new String[] { "com.spotify.music", "com.rdio.android.ui" }) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(main.getPackageManager()).installPackage(installed);
        }
        assertEquals("https://open.spotify.com/user/examplefest/playlist/2026", tapPageButton(main, "playlist"));
        assertEquals("http://www.rdio.com/people/examplefest/playlists/2026/", tapPageButton(main, "radio"));
    }

    /** Opens the page of a route and taps its button; returns what the tap asked Android to view. */
    static String tapPageButton(GOMainMobileActivity main, String route) throws Exception {
        Activity page = AppHost.open(main, route);
        WebView web = webView(page.getWindow().getDecorView());
        java.util.regex.Matcher button = java.util.regex.Pattern.compile("class=\"[^\"]*button[^\"]*\" href=\"([^\"]*)\"")
                .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(button.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, button.group(1));
        Intent view = shadowOf(page).getNextStartedActivity();
        page.finish();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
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
        login.performClick();
        AppHost.settle(3000);
        assertEquals("", login.getText().toString());
        assertFalse(login.isClickable());
        assertTrue(AudioSingleton.getInstance(main).getAudioManager().isSessionValid());
        assertEquals("Bright Nights", playing());
        player.finish();

        main.getSlidingMenu().showSecondaryMenu();
        AppHost.settle(500);
        main.findViewById(R.id.settings).performClick();
        PreferenceActivity settings = (PreferenceActivity) AppHost.startedActivity(main);
        Preference deezer = settings.findPreference(settings.getString(R.string.pref_deezer));
        deezer.getOnPreferenceClickListener().onPreferenceClick(deezer);
        assertFalse(AudioSingleton.getInstance(main).getAudioManager().isSessionValid());
        assertNull(settings.findPreference(settings.getString(R.string.pref_deezer)));
    }

    @Test
    public void liveRadioShowsWhatIsOnAir() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        configure("radio_url", SERVER + "radio.example/live");
        Activity player = AppHost.open(main, "radio");
        assertEquals("Opening night live", text(player, R.id.audioplayer_current_track_zone_title));
        assertEquals("The Northern Lights", text(player, R.id.audioplayer_current_track_zone_subtitle));
        assertEquals(1, AudioPlayerManager.getPosition());
    }
}
