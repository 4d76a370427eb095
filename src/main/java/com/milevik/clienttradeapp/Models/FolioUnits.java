/*
 * Pairs a folio and its UCC with the units still held in it. Gson fills it from JSON, and
 * Serializable lets it be passed on intact.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FolioUnits implements Serializable {

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("UCC")
    private String UCC;

    /**
     * A double, so fractional units such as 12.345 are kept.
     */
    @SerializedName("RemainingUnits")
    private double RemainingUnits;

    public String getFolioNo() {
        return FolioNo;
    }

    public double getRemainingUnits() {
        return RemainingUnits;
    }

    public String getUCC() {
        return UCC;
    }
}
