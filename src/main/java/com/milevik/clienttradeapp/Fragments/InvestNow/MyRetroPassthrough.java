/*
 * RxJava mapping function that hands each MyRetro item to PaymentDetailsFragment.passOn and emits
 * the same object onward.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

public final class MyRetroPassthrough implements Function {
    /**
     * Holds no state, so this single instance can be reused by any stream.
     */
    public static final MyRetroPassthrough INSTANCE = new MyRetroPassthrough();

    private MyRetroPassthrough() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        MyRetro myRetro = (MyRetro) obj;
        PaymentDetailsFragment.passOn(myRetro);
        return myRetro;
    }
}
