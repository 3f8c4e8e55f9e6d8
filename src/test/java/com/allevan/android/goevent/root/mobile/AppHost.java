package com.allevan.android.goevent.root.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.audio.GOAudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays Android's part for the app under Robolectric, and no more: starts the stand-in server
 * (stubs/server/server.py) at the address of the goevent.server setting, runs the services the app
 * starts or binds, delivers due alarms, and lets the main looper's clock follow real time.
 */
public final class AppHost {

    /**
     * Set only when this JVM started the server; stays null when none was configured or one
     * already answered, and is never reset between tests.
     */
    private static Process server;

    /** Services created for the app, in the order Android would have created them. */
    public static final List<Service> services = new ArrayList<Service>();

    private AppHost() {
    }

    /**
     * The start as Android does it: the stand-in server is up, the launcher activity is created
     * and shown, and the host runs what the app asks for (schedule update included) until it
     * settles.
     */
    public static ActivityController<GOMainMobileActivity> launch() throws Exception {
        // Order matters: the server answers before the app's first request, and MediaPlayer info
        // exists before any player is prepared, as Robolectric's MediaPlayer rejects sources it
        // has no info for.
        startServer();
        playMedia(30000);
        // The audio service is bound before the activity is built, so the Application's earlier
        // bind is already connected when the activity starts.
        serveBinds(GOAudioService.class);
        ActivityController<GOMainMobileActivity> controller = Robolectric.buildActivity(GOMainMobileActivity.class).setup();
        // 30 s at most; returns as soon as the app has been quiet for a second.
        settle(30000);
        return controller;
    }

    /**
     * Opens a feature as a tap on its left-menu button does (the menu opened first), or through the menu's launcher for
     * other tags; returns the activity on top afterwards (one the feature started, or this one).
     */
    public static Activity open(GOMainMobileActivity activity, String feature) throws Exception {
        // The menu fragment may have no view yet; then, as for tags without a button, the launcher
        // opens the feature.
        View cell = activity.leftMenu.getView() == null ? null : activity.leftMenu.getView().findViewWithTag(feature);
        if (cell != null) {
            activity.getSlidingMenu().showMenu();
            // Lets the menu's opening run on the main looper so the click lands on an open menu,
            // as a user's tap would.
            settle(1000);
            cell.performClick();
        } else {
            activity.leftMenu.featureListener.openFeature(feature);
        }
        settle(20000);
        return startedActivity(activity);
    }

    /** Creates and shows the activity the given one started, as Android does; the given one when none. */
    @SuppressWarnings("unchecked")
    public static Activity startedActivity(Activity activity) throws Exception {
        // Takes the intent off Robolectric's queue: only the first started activity is built here,
        // later ones stay queued for the next call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An implicit intent (no component) is not built, and the given activity is returned.
        if (intent == null || intent.getComponent() == null) {
            return activity;
        }
        // Throws ClassNotFoundException when the component names a class the test classpath lacks.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(cls, intent).setup().get();
        settle(20000);
        return started;
    }

    /** Starts the stand-in server once per test JVM, unless one already answers at the setting's address. */
    public static synchronized void startServer() throws Exception {
        String root = System.getProperty("goevent.server");
        // Without the goevent.server property nothing is started; a second call in the same JVM
        // does nothing either.
        if (root == null || server != null || answers(root)) {
            return;
        }
        // The address must name its port, since URL.getPort gives -1 otherwise. Paths are relative
        // to user.dir, so tests run from the project root, and target must already exist or start
        // throws.
        server = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(new URL(root).getPort()))
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true)
                .redirectOutput(new File("target/server.log")).start();
        // The server lives until the JVM exits, shared by every test.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Waits up to 100 × 100 ms = 10 s (longer when connects time out) and returns even if the
        // server never answers.
        for (int i = 0; i < 100 && !answers(root); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers(String root) {
        try {
            // Any HTTP status counts, a 404 or 500 included; only a failed connection does not.
            // Only connecting has a timeout.
            HttpURLConnection c = (HttpURLConnection) new URL(root).openConnection();
            c.setConnectTimeout(300);
            c.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The service the app binds to answers with its own binder, as Android creates it on bind. */
    public static void serveBinds(Class<? extends Service> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, serviceClass);
        // Created only, never started; onBind is called by hand, as Android does on the first
        // bind.
        ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass, intent).create();
        IBinder binder = controller.get().onBind(intent);
        services.add(controller.get());
        // Later bindService calls for this component get this same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass), binder);
        // The Application bound it in its onCreate, before this: that bind connects now, as Android
        // connects it once the service runs (the app binds this one service only).
        shadowOf(Looper.getMainLooper()).idle();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, serviceClass), binder);
        }
    }

    /**
     * Runs what the app asked of Android until it has been quiet for a second or the time is up:
     * main-looper work (its clock following real time), started services, alarms due by now; work
     * running in the background (service workers, AsyncTasks) counts as not quiet.
     */
    public static void settle(long maxMillis) throws Exception {
        long start = System.currentTimeMillis();
        long last = start;
        long quietSince = start;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            long now = System.currentTimeMillis();
            // Taken before idling, so work queued since the last round counts as busy.
            boolean busy = !main.isIdle();
            // Advances the looper clock by the real time elapsed, about 20 ms a round, so a post
            // delayed by 5 s runs about 5 real seconds later.
            main.idleFor(Duration.ofMillis(now - last));
            last = now;
            busy |= runStartedServices();
            busy |= deliverAlarmsDueBy(now) > 0;
            busy |= backgroundWorkRuns();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince > 1000) {
                break;
            }
            if (now - start > maxMillis) {
                break;
            }
            Thread.sleep(20);
        }
    }

    /** Settles in short steps until the condition holds, for 20 s at most; returns the condition. */
    public static boolean settleUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked at least twice, the last time after the deadline, and its
        // answer is returned rather than failing.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            settle(100);
        }
        return condition.call();
    }

    /** True while a service's worker or an AsyncTask runs (a request on the stand-in server, a file written...). */
    private static boolean backgroundWorkRuns() {
        // Recognised by thread name only; a worker that is blocked or waiting, or a thread named
        // otherwise, reads as quiet.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getState() == Thread.State.RUNNABLE
                    && (thread.getName().startsWith("IntentService[") || thread.getName().startsWith("AsyncTask #"))) {
                return true;
            }
        }
        return false;
    }

    /** Creates each started service and hands it its intent, as Android does; true when there was one. */
    @SuppressWarnings("unchecked")
    public static boolean runStartedServices() throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        boolean ran = false;
        Intent intent;
        // Each intent is taken off the queue; one without a component is dropped unrun.
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            // Flags 0; the start id counts bound services too, e.g. 2 for the first started one
            // after serveBinds. Services are never stopped or destroyed here.
            controller.startCommand(0, services.size() + 1);
            services.add(controller.get());
            ran = true;
        }
        return ran;
    }

    /** Fires the alarms set for a time up to the given one; returns how many. */
    public static int deliverAlarmsDueBy(long time) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        int fired = 0;
        // Iterates a copy so alarms set or cancelled while firing don't disturb the loop.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
            if (alarm.getTriggerAtMs() <= time) {
                alarms.fireAlarm(alarm);
                fired++;
            }
        }
        return fired;
    }

    /** The texts a user sees under a view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // INVISIBLE and GONE subtrees are skipped entirely; empty texts add no line.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Media the app streams "plays" on Robolectric's MediaPlayer (a device): each source prepares in
     * a tenth of a second and lasts the given time.
     */
    public static void playMedia(int durationMillis) {
        // Every source gets the same info: 100 ms to prepare, durationMillis long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMillis, 100));
    }

    /** Opens a feature through the menu's launcher and leaves what it started unread (shadowOf(activity).getNextStartedActivity()). */
    public static void openFeature(GOMainMobileActivity activity, String feature) throws Exception {
        activity.leftMenu.featureListener.openFeature(feature);
        settle(6000);
    }
}
