/*
 * Gson fills both ints from the reply, and a missing key leaves 0. The setters store values as
 * given, without checking that MinTenure stays at or below MaxTenure.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The shortest and longest tenure, in months, an FD company offers for a deposit type.
 */
public class MinMaxTenure {

    @SerializedName("MinTenure")
    private int MinTenure;

    @SerializedName("MaxTenure")
    private int MaxTenure;

    public int getMaxTenure() {
        return MaxTenure;
    }

    public int getMinTenure() {
        return MinTenure;
    }

    public void setMaxTenure(int maxTenure) {
        MaxTenure = maxTenure;
    }

    public void setMinTenure(int minTenure) {
        MinTenure = minTenure;
    }
}
