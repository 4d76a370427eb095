package com.milevik.clienttradeapp.Fragments.DashBoard;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

public final class RetroPassthroughOne implements Function
{
    public static final RetroPassthroughOne INSTANCE = new RetroPassthroughOne();

    private RetroPassthroughOne() { }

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
