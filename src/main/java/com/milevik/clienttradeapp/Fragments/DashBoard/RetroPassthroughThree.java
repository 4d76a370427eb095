package com.milevik.clienttradeapp.Fragments.DashBoard;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

public final class RetroPassthroughThree implements Function
{
    public static final RetroPassthroughThree INSTANCE = new RetroPassthroughThree();

    private RetroPassthroughThree() { }

    /**
     * Casts the item to MyRetro, passes it to passOn for its side effects, and emits
     * the same object unchanged.
     */
    @Override
    public final Object apply(Object value) throws Exception {
        MyRetro myRetro = (MyRetro)value;
        DashboardNewFragment.passOn(myRetro);
        return myRetro;
    }
}
