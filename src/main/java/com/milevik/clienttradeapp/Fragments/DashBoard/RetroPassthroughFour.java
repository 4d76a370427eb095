package com.milevik.clienttradeapp.Fragments.DashBoard;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

public final class RetroPassthroughFour implements Function
{
    public static final RetroPassthroughFour INSTANCE = new RetroPassthroughFour();

    private RetroPassthroughFour() { }

    /**
     * Casts the item to MyRetro, passes it to passOn for its side effects, and emits the
     * same object unchanged.
     */
    @Override
    public final Object apply(Object value) throws Exception {
        MyRetro myRetro = (MyRetro)value;
        DashboardNewFragment.passOn(myRetro);
        return myRetro;
    }
}
