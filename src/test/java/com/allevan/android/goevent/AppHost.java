package com.allevan.android.goevent;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part for the app under Robolectric, and no more: starts the stand-in server
 * (stubs/server/server.py) at the address of the goevent.server setting, runs the services the app
 * starts or binds, delivers due alarms, and idles the main looper while background work ends.
 */
public final class AppHost {

    private static Process server;

    /** Services created for the app, so that a bound service is the one the app talks to. */
    public static final List<Service> services = new ArrayList<Service>();

    private AppHost() {
    }

    /** Starts the stand-in server once per test JVM, unless one already answers at the setting's address. */
    public static synchronized void startServer() throws Exception {
        String root = System.getProperty("goevent.server");
        if (root == null || server != null || answers(root)) {
            return;
        }
        URL url = new URL(root);
        server = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(url.getPort()))
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !answers(root); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers(String root) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(root).openConnection();
            c.setConnectTimeout(300);
            c.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Makes the service the app binds to answer with its real binder, as Android creates it on bind. */
    public static void serveBinds(Class<? extends Service> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, serviceClass);
        ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass, intent).create();
        IBinder binder = controller.get().onBind(intent);
        services.add(controller.get());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass), binder);
    }

    /**
     * Runs what the app asked of Android until nothing is left or the time is up: queued main-looper
     * work, started services, and alarms due by now.
     */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = runStartedServices();
            busy |= deliverAlarmsDueBy(System.currentTimeMillis()) > 0;
            if (!busy) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                if (!runStartedServices() && System.currentTimeMillis() > end - millis + 400) {
                    break;
                }
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates each started service and hands it its intent, as Android does; true when there was one. */
    @SuppressWarnings("unchecked")
    public static boolean runStartedServices() throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        boolean ran = false;
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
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
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
            if (alarm.getTriggerAtMs() <= time) {
                alarms.fireAlarm(alarm);
                fired++;
            }
        }
        return fired;
    }
}
