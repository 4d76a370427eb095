/*
 * RxJava observer for the Nifty request that keeps the latest item in a one-slot array shared with
 * NiftyApiResultTask. Completion and failure each post their own task to the UI thread through the
 * fragment's activity, and both are dropped when the fragment has no activity.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.util.Log;

import com.milevik.clienttradeapp.Models.SensexNiftyAPI;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class NiftyApiObserver implements Observer<SensexNiftyAPI> {
    final DashboardNewFragment fragment;
    /**
     * Slot 0 holds the latest item; a later onNext overwrites an earlier one.
     */
    final SensexNiftyAPI[] results;

    NiftyApiObserver(DashboardNewFragment fragment, SensexNiftyAPI[] results) {
        this.fragment = fragment;
        this.results = results;
    }

    /**
     * The subscription handle is not kept, so nothing here can cancel it.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(SensexNiftyAPI sensexNiftyAPI) {
        results[0] = sensexNiftyAPI;

    }

    @Override
    public void onError(Throwable e) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new NiftyApiErrorTask(this, e));
        }
    }

    @Override
    public void onComplete() {
        Log.e("Completed", "Nifty Api");
        try {
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new NiftyApiResultTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
