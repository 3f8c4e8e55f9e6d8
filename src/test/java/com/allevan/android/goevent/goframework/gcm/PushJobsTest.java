/*
 * Drives the whole push path through the running app in one test. After launch it waits until a
 * GCM registration id exists and the registration service reports it registered. It then hands a
 * message intent straight to GCMService and finds the resulting notification by its text. Its tap
 * intent is replayed into a new main activity to reach the alert screen. Finally the notification
 * checkbox in the settings is cleared, and the local registration id and the stored registration
 * state are checked; each step relies on the state the previous one left.
 */
package com.allevan.android.goevent.goframework.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.webkit.WebView;

import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.modules.base.social.SocialJobsTest;
import com.allevan.android.goevent.modules.richpush.RichPushFragment;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Push: GCM registration at the start, a message becoming a notification, unregistration from the settings. */
@RunWith(AppTestRunner.class)
public class PushJobsTest {

    @Test
    public void pushRegistersAtStartAMessageOpensTheAlertAndSettingsUnregister() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // Registered only once the alerts server took the registration id.
        assertFalse(GCMRegistrar.getRegistrationId(main).isEmpty());
        assertTrue(AppHost.settleUntil(() -> GOGCMRegistrationService.isRegistered(main, 0)));

        // A message as GCM hands it to the app's GCM service.
        main.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(main, GCMService.class.getName())
                .putExtra("type", "1").putExtra("id", "7").putExtra("message", "Gates open early"));
        // Three seconds of settling give the service time to post its notification before the
        // manager is read.
        AppHost.settle(3000);
        Notification notification = null;
        // Every posted notification is scanned and the one whose content text matches the pushed
        // message is kept; if none matches, notification stays null and the test ends with an
        // exception at the tap below.
        for (Notification n : shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("Gates open early".equals(shadowOf(n).getContentText())) {
                notification = n;
            }
        }

        // The pending intent's saved intent is what a tap would deliver, so building the main
        // activity with it lets that activity route to the alert.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity opened = Robolectric.buildActivity(GOMainMobileActivity.class, tap).setup().get();
        // The activity built from the tap does not show the alert itself but starts another
        // activity, and that one is inspected.
        Activity alert = AppHost.startedActivity(opened);
        assertTrue(alert.getFragmentManager().findFragmentById(R.id.fragment) instanceof RichPushFragment);
        // The expected address comes from the same format, filled with the pushed id "7", 0 and an
        // empty string.
        assertEquals(String.format(ServerUrls.cdnAlertUrlFormat, "7", 0, ""),
                shadowOf((WebView) alert.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Notifications switched off in the settings of the infos list.
        AppHost.open(main, "infos");
        // Tapping the Settings row of the infos list starts the preference activity fetched on the
        // next line.
        SocialJobsTest.tapRow(SocialJobsTest.content(main), "Settings");
        PreferenceActivity settings = (PreferenceActivity) AppHost.startedActivity(main);
        ((CheckBoxPreference) settings.findPreference(settings.getString(R.string.pref_notification))).setChecked(false);
        // Clearing the checkbox drops the local registration id at once, while the state in the
        // GCM shared preferences reaches 0 only after further settling, hence the wait.
        assertEquals("", GCMRegistrar.getRegistrationId(main));
        assertTrue(AppHost.settleUntil(() -> main.getSharedPreferences(PreferenceKeys.getGcmKey(), 0).getInt("state", -1) == 0));
    }
}
