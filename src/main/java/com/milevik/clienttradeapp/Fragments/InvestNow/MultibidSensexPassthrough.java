/*
 * RxJava mapping function that passes each SensexNiftyAPI item to MultibidFragment.passOn and then
 * emits that same object, so a stream can observe items without replacing them.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import com.milevik.clienttradeapp.Models.SensexNiftyAPI;

import io.reactivex.functions.Function;

public final class MultibidSensexPassthrough implements Function {
    public static final MultibidSensexPassthrough INSTANCE = new MultibidSensexPassthrough();

    private MultibidSensexPassthrough() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // An input that is not a SensexNiftyAPI fails this cast, and the stream ends with that
        // error.
        SensexNiftyAPI sensexNiftyAPI = (SensexNiftyAPI) obj;
        MultibidFragment.passOn(sensexNiftyAPI);
        return sensexNiftyAPI;
    }
}
