/*
 * Records screen-off broadcasts in a process-wide static flag that other code reads and resets.
 */
package com.milevik.clienttradeapp.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notes when the screen goes off, so that AppController asks for the M-Pin or pattern again on
 * the next resume. The flag is set back to true once the user has unlocked.
 */
public class ScreenReceiver extends BroadcastReceiver {

    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, such as screen on, leaves the flag unchanged.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            wasScreenOn = false;
        }
    }
}
