/*
 * Application subclass whose onCreate starts Firebase, Fresco and the SqlCipher native libraries,
 * registers the screen and connectivity receivers at runtime, stores the application context for
 * static callers such as AnalyticsFirebase and, in debug builds, sets up Stetho. Two static flags
 * carry state across components: IS_APP_IN_BACKGROUND, set by onTrimMemory, and
 * ScreenReceiver.wasScreenOn. onActivityResumed reads both to decide whether to show the MPin or
 * lock-pattern screen, then resets them, and sends a user who is not logged in to LoginActivity
 * instead.
 */
package com.milevik.clienttradeapp.Utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.dumpapp.DumperPlugin;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milevik.clienttradeapp.BuildConfig;
import com.milevik.clienttradeapp.Activities.LockPatternActivity;
import com.milevik.clienttradeapp.Activities.LoginActivity;
import com.milevik.clienttradeapp.Activities.MPinActivity;
import com.milevik.clienttradeapp.Receiver.ConnectivityCheckReceiver;
import com.milevik.clienttradeapp.Receiver.ScreenReceiver;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.sch.stetho.sqlcipher.DatabasePasswordProvider;
import com.sch.stetho.sqlcipher.SqlCipherDatabaseDriver;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/*
* Application class: sets up Firebase, Fresco, SqlCipher and the Stetho SqlCipher inspector,
* registers the screen and connectivity receivers and shows the unlock screen on resume.
* */
@SuppressLint("NewApi")
public class AppController extends Application implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Set to true by onTrimMemory and set back to false in onActivityResumed once an unlock screen
     * has been launched.
     */
    public static boolean IS_APP_IN_BACKGROUND;
    /**
     * Stays null until onCreate assigns it after registering the receivers; getAppContext returns
     * whatever is stored at the moment it is called.
     */
    private static Context context;
    private static AppController mInstance;
    private UserPreference userPref;
    private String value = "";

    public static Context getAppContext() {
        return context;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else in onCreate, so getInstance returns this object for the
        // rest of startup.
        mInstance = this;
        FirebaseApp.initializeApp(this);
        Fresco.initialize(this);
        // SqlCipher's native libraries must be loaded before any encrypted database is opened,
        // including by the Stetho driver set up below.
        SQLiteDatabase.loadLibs(this);

        // Screen on and off broadcasts can only be received by a receiver registered at runtime,
        // not one declared in the manifest; registering on the Application ties it to the process
        // lifetime.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        ScreenReceiver mScreenReceiver = new ScreenReceiver();
        registerReceiver(mScreenReceiver, filter);

        Log.e("AppController", "==>");
        IntentFilter ufilter = new IntentFilter();
        // This literal is the value of ConnectivityManager.CONNECTIVITY_ACTION.
        ufilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ConnectivityCheckReceiver mUScreenReceiver = new ConnectivityCheckReceiver();
        registerReceiver(mUScreenReceiver, ufilter);

        context = getApplicationContext();

        UserPreference pref = new UserPreference(this);

        // Crashlytics gets the user ID only when one is stored and non-empty; a null or empty ID
        // leaves it unset.
        if (pref.getUserID() != null) {
            if (!pref.getUserID().isEmpty()) {
                FirebaseCrashlytics.getInstance().setUserId(pref.getUserID());
            }
        }


        // Stetho is set up with the SqlCipher driver so the inspector can open encrypted
        // databases, in debug builds only. The provider returns the same password for every
        // database file.
        if (BuildConfig.DEBUG) {
            Stetho.initialize(
                    new Stetho.Initializer(context) {
                        @Override
                        protected Iterable<DumperPlugin> getDumperPlugins() {
                            return new Stetho.DefaultDumperPluginsBuilder(context)
                                    .finish();
                        }

                        @Override
                        protected Iterable<ChromeDevtoolsDomain> getInspectorModules() {
                            DatabasePasswordProvider databasePasswordProvider = new DatabasePasswordProvider() {
                                @Override
                                public String getDatabasePassword(File databaseFile) {
                                    return "DATABASE_PASSWORD_PLACEHOLDER";
                                }
                            };

                            return new Stetho.DefaultInspectorModulesBuilder(context)
                                    .provideDatabaseDriver(new SqlCipherDatabaseDriver(context, databasePasswordProvider))
                                    .finish();
                        }
                    });
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen, and it is
        // taken here as the move to background; other trim levels leave the flag as it is.
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_COMPLETE) {
            Log.e(TAG, "app went to background");
            IS_APP_IN_BACKGROUND = true;
        }
    }


    // activity lifecycle callbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Preferences are reloaded on every resume, so a login or logout since the previous resume
        // is seen.
        userPref = new UserPreference(activity);
        if (!userPref.getIsLoggedIn()) {
            // startActivity is called on the Application rather than on the activity, and a
            // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // Example: after the screen goes off and on, wasScreenOn is false, so a logged-in user
            // with MPin enabled gets MPinActivity; when wasScreenOn is true and the background
            // flag is false, nothing is launched.
            if (!ScreenReceiver.wasScreenOn || IS_APP_IN_BACKGROUND) {

                Intent unLockIntent;
                Log.e("=>", "SCREEN TURNED ON");
                if (userPref.getIsMPin()) {
                    unLockIntent = new Intent(activity, MPinActivity.class);
                } else {
                    unLockIntent = new Intent(activity, LockPatternActivity.class);
                }
                // The from extra tells the unlock screen that this class launched it.
                startActivity(unLockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from", "controller"));
                // Both flags are reset after the launch, so the unlock activity's own resume,
                // which comes back through this method, does not start a second unlock screen.
                IS_APP_IN_BACKGROUND = false;
                ScreenReceiver.wasScreenOn = true;
            }
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("on Destroyed", "==>************************************************<==");
    }


    // code for broadcast receiver
    public void setConnectivityListener(ConnectivityCheckReceiver.ConnectivityReceiverListener listener) {
        // The listener is kept in a static field of the receiver, so only one is held at a time
        // and each call replaces the previous one.
        ConnectivityCheckReceiver.connectivityReceiverListener = listener;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
