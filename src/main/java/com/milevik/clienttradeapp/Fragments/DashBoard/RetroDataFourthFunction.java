package com.milevik.clienttradeapp.Fragments.DashBoard;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

/**
 * Chain step that passes each MyRetro to DashboardNewFragment.passOn and returns the
 * same instance.
 */
public final class RetroDataFourthFunction implements Function<MyRetro, MyRetro> {
    public static final RetroDataFourthFunction INSTANCE = new RetroDataFourthFunction();

    private RetroDataFourthFunction() {
    }

    @Override
    public final MyRetro apply(MyRetro it) throws Exception {
        DashboardNewFragment.passOn(it);
        return it;
    }
}
