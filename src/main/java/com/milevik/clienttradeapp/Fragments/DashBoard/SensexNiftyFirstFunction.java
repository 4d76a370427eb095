package com.milevik.clienttradeapp.Fragments.DashBoard;

import com.milevik.clienttradeapp.Models.SensexNiftyAPI;

import io.reactivex.functions.Function;

/**
 * Chain step that passes each SensexNiftyAPI value to DashboardNewFragment.passOn and
 * returns the same instance.
 */
public final class SensexNiftyFirstFunction implements Function<SensexNiftyAPI, SensexNiftyAPI> {
    public static final SensexNiftyFirstFunction INSTANCE = new SensexNiftyFirstFunction();

    private SensexNiftyFirstFunction() {
    }

    @Override
    public final SensexNiftyAPI apply(SensexNiftyAPI it) throws Exception {
        DashboardNewFragment.passOn(it);
        return it;
    }
}
