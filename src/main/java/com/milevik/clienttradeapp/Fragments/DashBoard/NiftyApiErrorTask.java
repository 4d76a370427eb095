/*
 * Runs on the UI thread after the Nifty request fails: it logs the error message, hides the
 * progress bar and resets the value, change and percent labels to zero text in the same shape the
 * success path uses.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.util.Log;
import android.view.View;

class NiftyApiErrorTask implements Runnable {
    final NiftyApiObserver observer;
    final Throwable error;

    NiftyApiErrorTask(NiftyApiObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void run() {
        Log.e("Error", "Nifty Api");
        // String.valueOf logs a null message as the text "null".
        Log.e("Failure", String.valueOf(error.getMessage()));
        observer.fragment.pbNifty.setVisibility(View.GONE);
        observer.fragment.mTxtNifty.setText("0.0");
        observer.fragment.mTxtNiftyChg.setText("  0.0");
        observer.fragment.mTxtNiftyPerc.setText(" (0.0%)");
    }
}
