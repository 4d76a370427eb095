/*
 * RxJava mapping function that hands each SensexNiftyAPI item to MultibidFragment.passOn and then
 * emits the same object downstream, leaving the stream's element type as it was.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import com.milevik.clienttradeapp.Models.SensexNiftyAPI;

import io.reactivex.functions.Function;

public final class MultibidSensexPassthroughAlt implements Function {
    /**
     * Holds no state, so this one shared instance can serve any stream that needs it.
     */
    public static final MultibidSensexPassthroughAlt INSTANCE = new MultibidSensexPassthroughAlt();

    private MultibidSensexPassthroughAlt() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        SensexNiftyAPI sensexNiftyAPI = (SensexNiftyAPI) obj;
        MultibidFragment.passOn(sensexNiftyAPI);
        return sensexNiftyAPI;
    }
}
