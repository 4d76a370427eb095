package com.milevik.clienttradeapp.Fragments.DashBoard;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

/**
 * Chain step that passes each MyRetro to DashboardNewFragment.passOn and returns the
 * same instance.
 */
public final class RetroDataSecondFunction implements Function<MyRetro, MyRetro> {
    public static final RetroDataSecondFunction INSTANCE = new RetroDataSecondFunction();

    private RetroDataSecondFunction() {
    }

    @Override
    public final MyRetro apply(MyRetro it) throws Exception {
        DashboardNewFragment.passOn(it);
        return it;
    }
}
