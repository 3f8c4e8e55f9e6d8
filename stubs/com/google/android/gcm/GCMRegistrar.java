// Stand-in for Google's GCM client library (gcm.jar, not served): no Google server. register() issues a registration
// id on the device, keeps it in preferences and delivers it to the app's GCMBaseIntentService subclass (the service
// of the app's manifest that extends it) as the REGISTRATION intent; unregister() drops it and tells the service.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String KEY_REGISTRATION_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Every device of this stand-in supports GCM.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * The manifest is not checked.
     */
    public static void checkManifest(Context context) {
    }

    /**
     * The registration id held on the device, or "" when there is none.
     */
    public static String getRegistrationId(Context context) {
        // gcm.jar also returns "" once the app version has changed since registering; this stub
        // keeps the id.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        // Made on the device and delivered at once; gcm.jar gets the id from Google's server
        // asynchronously.
        final String registrationId = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
        deliver(context, "registration_id", registrationId);
    }

    public static void unregister(Context context) {
        final String registrationId = getRegistrationId(context);
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_REGISTRATION_ID).commit();
        deliver(context, "unregistered", registrationId);
    }

    private static void deliver(Context context, String key, String registrationId) {
        final Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context, intentServiceClassName(context));
        intent.putExtra(key, registrationId);
        context.startService(intent);
    }

    private static String intentServiceClassName(Context context) {
        try {
            final ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                        return service.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No GCMBaseIntentService in the manifest");
    }
}
