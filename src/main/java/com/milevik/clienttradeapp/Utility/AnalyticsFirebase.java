/*
 * Static helpers that send analytics to Firebase through the application context held by
 * AppController. The two bundle builders add the user's name and ID from UserPreference under
 * Event_Key names, either to a new Bundle or to the one passed in, and the result can then be
 * handed to setFirebaseEvents. Menu clicks and screen views build their own bundles and log
 * directly, while the last two methods set the Firebase user ID and user properties. Each call
 * fetches FirebaseAnalytics.getInstance afresh, so every one depends on
 * AppController.getAppContext having been set first.
 */
package com.milevik.clienttradeapp.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.milevik.clienttradeapp.SharedPref.UserPreference;

public class AnalyticsFirebase {




   /* firebase events*/



    public static Bundle getfirebasebundle(UserPreference userPreference) {

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Event_Key.Event_User_Name, userPreference.getUserNAME());
        bundle.putString(AnalyticsUtility.Event_Key.Event_User_ID, userPreference.getUserID());


        return bundle;
    }

    /**
     * Mutates and returns the same Bundle it was given, so the caller's bundle also gains the two
     * user keys, overwriting any values already under them.
     */
    public static Bundle getfirebasebundlewithexistingvalues(Bundle bundle, UserPreference userPreference) {

        bundle.putString(AnalyticsUtility.Event_Key.Event_User_Name, userPreference.getUserNAME());
        bundle.putString(AnalyticsUtility.Event_Key.Event_User_ID, userPreference.getUserID());


        return bundle;
    }



    @SuppressLint("MissingPermission")
    public static void setFirebaseEvents(String eventName, Bundle params) {


        // The params go to logEvent exactly as given, unlike AnalyticsUtility.logEvents, which
        // turns an empty bundle into null.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppController.getAppContext());
        mFirebaseAnalytics.logEvent(eventName, params);

    }

    @SuppressLint("MissingPermission")
    public static void setFirebaseMenuClickEvents(String eventName, String category, String name,
                                                  String label, UserPreference userPreference) {
        Context mContext = AppController.getAppContext();
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Event_Key.Event_User_Name, userPreference.getUserNAME());
        bundle.putString(AnalyticsUtility.Event_Key.Event_User_ID, userPreference.getUserID());
        // The name argument goes under Event_Name and the category argument under Event_Action; no
        // Event_Category key is written.
        bundle.putString(AnalyticsUtility.Event_Key.Event_Name, name);
        bundle.putString(AnalyticsUtility.Event_Key.Event_Action, category);
        bundle.putString(AnalyticsUtility.Event_Key.Event_Label, label);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        mFirebaseAnalytics.logEvent(eventName, bundle);

    }



    @SuppressLint("MissingPermission")
    public static void setFirebaseScreens(String screenName,String screenClass) {

        Context mContext = AppController.getAppContext();
        Bundle bundle = new Bundle();
        // Screen views use Firebase's own SCREEN_VIEW event and parameter keys, not the Event_Key
        // names (the served analytics 17.4.0 has no constants for them: their values are written out).
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", screenClass);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        mFirebaseAnalytics.logEvent("screen_view", bundle);

    }


    @SuppressLint("MissingPermission")
    public static void setFirebaseUserID(String userID) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppController.getAppContext());
        // This sets the ID for analytics only; AppController sets the Crashlytics user ID
        // separately during startup.
        mFirebaseAnalytics.setUserId(userID);

    }

    @SuppressLint("MissingPermission")
    public static void setFirebaseUserProperty(String propertyName,String propertyValue ) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppController.getAppContext());
        mFirebaseAnalytics.setUserProperty(propertyName, propertyValue);


    }


}
