package com.milevik.clienttradeapp.Fragments.DashBoard;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

public final class RetroPassthroughTwo implements Function
{
    public static final RetroPassthroughTwo INSTANCE = new RetroPassthroughTwo();

    private RetroPassthroughTwo() { }

    /**
     * Casts the item to MyRetro, passes it to passOn for its side effects, and emits it
     * unchanged.
     */
    @Override
    public final Object apply(Object value) throws Exception {
        MyRetro myRetro = (MyRetro)value;
        DashboardNewFragment.passOn(myRetro);
        return myRetro;
    }
}
