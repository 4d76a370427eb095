/*
 * One AMC's share of a mutual-fund holding. AUM and Per_AUM arrive as Strings, so sums or sorting
 * by them need parsing first, and Double.parseDouble throws NumberFormatException on non-numeric
 * text.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class ClientMFAMC {

    @SerializedName("AMCName")
    private String AMCName;

    @SerializedName("AUM")
    private String AUM;

    @SerializedName("Per_AUM")
    private String Per_AUM;

    public String getAMCName() {
        return AMCName;
    }

    public String getAUM() {
        return AUM;
    }

    public String getPer_AUM() {
        return Per_AUM;
    }

    public void setAMCName(String AMCName) {
        this.AMCName = AMCName;
    }

    public void setAUM(String AUM) {
        this.AUM = AUM;
    }

    public void setPer_AUM(String per_AUM) {
        Per_AUM = per_AUM;
    }
}
