/*
 * On every broadcast the receiver recomputes connectivity through NetworkUtils and passes the
 * result to one static listener shared across the process.
 */
package com.milevik.clienttradeapp.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milevik.clienttradeapp.Utility.NetworkUtils;

/**
 * Tells the registered listener (set through AppController.setConnectivityListener) whether the
 * device is connected each time the connectivity changes.
 */
public class ConnectivityCheckReceiver extends BroadcastReceiver {

    /**
     * There is a single static listener: setting a new one replaces the old, and while it is null
     * broadcasts are dropped.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(NetworkUtils.isNetworkConnectionAvailable(context));
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
