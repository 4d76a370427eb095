package com.milevik.clienttradeapp.Fragments.DashBoard;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

/**
 * Chain step that passes each MyRetro to DashboardNewFragment.access$addIpoData and returns the
 * same instance.
 */
public final class RetroDataThirdFunction implements Function<MyRetro, MyRetro> {
    public static final RetroDataThirdFunction INSTANCE = new RetroDataThirdFunction();

    private RetroDataThirdFunction() {
    }

    @Override
    public final MyRetro apply(MyRetro it) throws Exception {
        DashboardNewFragment.access$addIpoData(it);
        return it;
    }
}
