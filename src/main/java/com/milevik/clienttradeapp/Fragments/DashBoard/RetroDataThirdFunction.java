package com.milevik.clienttradeapp.Fragments.DashBoard;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

/**
 * Chain step that passes each MyRetro to DashboardNewFragment.passOn and returns the
 * same instance.
 */
public final class RetroDataThirdFunction implements Function<MyRetro, MyRetro> {
    public static final RetroDataThirdFunction INSTANCE = new RetroDataThirdFunction();

    private RetroDataThirdFunction() {
    }

    @Override
    public final MyRetro apply(MyRetro it) throws Exception {
        DashboardNewFragment.passOn(it);
        return it;
    }
}
