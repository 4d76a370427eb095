// Stand-in for Firebase Crashlytics' FirebaseCrashlytics: a plain crash-report recorder that keeps the user id and sends nothing anywhere.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String mUserId;

    /**
     * No Firebase setup is needed here, unlike the library, which throws when there is no
     * initialized default app.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
