/*
 * Checks whether a connected network is present so that callers can skip a request when offline.
 */
package com.milevik.clienttradeapp.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check made before each request.
 */
public class NetworkUtils {

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isNetworkConnectionAvailable(Context context) {
        // A null context or a missing connectivity service both count as offline, so the caller
        // skips the request instead of failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // isConnected only shows that a link is up, not that the server answers.
        return networkInfo != null && networkInfo.isConnected();
    }
}
