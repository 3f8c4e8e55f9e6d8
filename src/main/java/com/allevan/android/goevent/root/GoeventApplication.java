/*
 * Sets up shared application state once per process. It compares the version code stored in the
 * "goevent" preferences with the code AppInfo reports, deletes the databases on a first install,
 * and purges cached resources and preference entries on an upgrade. It then creates the manager
 * singletons and collects them in a list. That list is attached only when a caller invokes
 * startModules, which passes this application to each module's onAttach in the order the modules
 * were added. onCreate also binds the audio service and attempts GCM registration. On an upgrade,
 * its last steps record the new version and reschedule alarms.
 */
package com.allevan.android.goevent.root;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ads.provider.AdProvider;
import com.google.android.gcm.GCMRegistrar;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.gcm.GOGCMRegistrationService;
import com.allevan.android.goevent.goframework.gcm.RegistrationActions;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.AlarmScheduler;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.ContextAware;
import com.allevan.android.goevent.goframework.managers.DrawableIdCache;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.HomeScreenManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.LocationTracker;
import com.allevan.android.goevent.goframework.managers.SyncManager;
import com.allevan.android.goevent.goframework.managers.TagManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.managers.TutorialManager;
import com.allevan.android.goevent.goframework.maps.MapCache;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.goframework.provider.FeedDatabaseHelper;
import com.allevan.android.goevent.goframework.provider.MultimediaDatabaseHelper;
import com.allevan.android.goevent.goframework.provider.UserDataDatabaseHelper;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.goframework.util.AudioSingleton;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;

import greendroid.app.GDApplication;

import java.io.File;
import java.util.ArrayList;

public class GoeventApplication extends GDApplication
{
    /**
     * Log tag that AudioServiceConnection in the same package also uses.
     */
    static final String TAG = GoeventApplication.class.getSimpleName();

    /**
     * Filled in onCreate and walked by startModules, so the order of insertion is the order in
     * which modules are attached.
     */
    private ArrayList<ContextAware> modules = new ArrayList<ContextAware>();

    @Override
    public void onCreate()
    {
        super.onCreate();

        // This is the same private preferences file that registerForGcm reads the notification
        // setting from.
        SharedPreferences preferences = getSharedPreferences("goevent", Context.MODE_PRIVATE);

        // Despite the names, this holds the version code AppInfo reports for the running app,
        // while currentVersion holds the last code stored in preferences.
        int previousVersion = AppInfo.getVersionCode( this );
        int currentVersion = preferences.getInt(PreferenceKeys.getAppVersionKey(), -1);
        // The getInt default of -1 means no version code was ever stored.
        boolean newInstall = currentVersion==-1;
        // A stored -1 is below any version code of 0 or more. For example, stored -1 and reported
        // 12 make newInstall and upgrade both true, so a first install also runs the purge below.
        boolean upgrade = currentVersion<previousVersion;

        if(newInstall)
        {
            // On a new install, destroy all stored databases.
            FeedDatabaseHelper.deleteDatabase( this );
            MultimediaDatabaseHelper.deleteDatabase(this);
            UserDataDatabaseHelper.deleteDatabase(this);
        }

        // Clear and add all modules for initialization.
        modules.clear();
        // LanguageManager is added before the upgrade purge and before every other module, so it
        // is attached first; registerForGcm later reads its selected index.
        modules.add( LanguageManager.getInstance( this ) );

        // The new code is stored only at the end of onCreate. A start that stops before that point
        // therefore runs this purge again on the next launch.
        if(upgrade)
        {
            // purge resources from previous version of app.
            File f = new File(android.support.v4.content.a_2.getResourcesPath(this));
            android.support.v4.content.a_2.deleteHierarchy(f);
            DatabaseManager.getInstance(this).clearCache();
            GOUpdateService.markImageUpdated(this);
            // Each commit writes its removals synchronously before the next edit begins.
            preferences.edit().remove( PreferenceKeys.getPubsKey() ).commit();
            preferences.edit().remove( PreferenceKeys.getMapVersionKey() ).remove( PreferenceKeys.getMapServerKey() ).commit();
            // Clear the secondary preferences file.
            getSharedPreferences( PreferenceKeys.getPreferencesName(), Context.MODE_PRIVATE ).edit().clear().commit();
        }

        // Create remaining modules for startup.
        DatabaseManager.getInstance(this).initialize();
        modules.add( DrawableIdCache.getInstance(this) );
        modules.add( Analytics.getInstance( this ) );
        modules.add( ConfigManager.getInstance( this ) );
        modules.add( ImageLoader.getInstance( this ) );
        modules.add( TextManager.getInstance( this ) );
        modules.add( FavoritesManager.getInstance( this ) );
        modules.add( SyncManager.getInstance( this ) );
        modules.add( AlarmScheduler.getInstance( this ) );
        modules.add( AudioPlayerManager.getInstance() );
        modules.add( HomeScreenManager.getInstance( this ) );
        modules.add( MapCache.getInstance(this) );
        modules.add( TutorialManager.getInstance( this ) );
        modules.add( AdProvider.getInstance( this ) );
        modules.add( AudioScheduleManager.getInstance(this) );
        modules.add( AccountManager.getInstance(this) );
        modules.add( TagManager.getInstance(this) );
        modules.add( LocationTracker.getInstance(this) );
        modules.add( ColorManager.getInstance(this) );

        // Bind the audio service
        AudioPlayerManager.getInstance();
        // onServiceConnected in AudioServiceConnection is empty, so no later step here depends on
        // the connection completing.
        AudioPlayerManager.bindService( this, new AudioServiceConnection() );

        AudioSingleton.clearInstance();

        // Register with Google Cloud Messaging
        registerForGcm();

        // Store the current version once all modules have been created.
        if(upgrade)
        {
            // Stores the reported code so the next start sees no upgrade. On a first install, this
            // is also the first time the key is written.
            preferences.edit().putInt( PreferenceKeys.getAppVersionKey(), previousVersion ).commit();

            // Runs only after every module, including AlarmScheduler, has been created above.
            AlarmScheduler.getInstance( this ).rescheduleAll();
        }
    }

    /**
     * Attaches all registered modules to the application.
     */
    public final void startModules()
    {
        // Modules are attached in the order onCreate added them. Calling startModules twice calls
        // onAttach twice on each module.
        for(ContextAware module: modules)
        {
            module.onAttach(this);
        }
    }

    /**
     * Register for GCM, if conditons are met.
     */
    public final void registerForGcm()
    {
        // If this value is empty, the isEmpty check below skips all GCM work.
        String projectNumber = "YOUR_GCM_PROJECT_ID";

        // First, check if notification preferences is enabled.
        boolean notificationsEnabled = getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.getNotificationKey(), true);

        // Then, check if GCM is configured in the project
        // Finally, if the user has notifications enabled, attempt to register with GCM.
        if(!android.text.TextUtils.isEmpty(projectNumber)&&notificationsEnabled)
        {
            // checkDevice reports an unsupported device by throwing, so any exception ends
            // registration here.
            try
            {
                GCMRegistrar.checkDevice(this);
            }
            catch(Exception e)
            {
                Log.e(TAG, "Your device does not support GCM.");
                return;
            }

            // Likewise, checkManifest throws when the manifest lacks what GCM needs, and that also
            // ends registration.
            try
            {
                GCMRegistrar.checkManifest(this);
            }
            catch(Exception e)
            {
                Log.e(TAG, "--- Your application is not configured for GCM.");
                return;
            }

            AlarmManager manager = (AlarmManager) getSystemService( Context.ALARM_SERVICE );

            Intent intent = new Intent( this, GOGCMRegistrationService.class );
            intent.setAction( RegistrationActions.getRegisterAction(getApplicationContext()) );

            // Cancels any alarm that would start the registration service with the register
            // action. AlarmManager matches the PendingIntent by component and action and ignores
            // extras.
            manager.cancel( PendingIntent.getService( this, 0, intent, 0 ) );

            // The same Intent object is reused with the unregister action, so a pending unregister
            // alarm is cancelled as well.
            intent.setAction( RegistrationActions.getUnregisterAction(getApplicationContext()) );

            manager.cancel( PendingIntent.getService( this, 0, intent, 0 ) );

            // Registration is checked per selected language index, so a different language can
            // fail this check and lead to registering again.
            if(!GOGCMRegistrationService.isRegistered( this, LanguageManager.getInstance( this ).getSelectedIndex() ))
            {
                // Check if registered with GCM.
                String regId = GCMRegistrar.getRegistrationId( this );

                // A non-empty ID means GCMRegistrar already holds one, so only the app's
                // registration service is started, with that ID attached.
                if(!android.text.TextUtils.isEmpty( regId ))
                {
                    Intent intent2 = new Intent( this, GOGCMRegistrationService.class );
                    intent2.setAction( RegistrationActions.getRegisterAction(getApplicationContext()) );
                    intent2.putExtra( "com.allevan.android.goevent.extra.REGISTRATION_ID", regId );
                    startService( intent2 );
                }
                else
                {
                    // Reached only when GCMRegistrar returns no stored registration ID.
                    android.support.v4.content.a_2.register(this);
                }
            }
        }
    }
}
