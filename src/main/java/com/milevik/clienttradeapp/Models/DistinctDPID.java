/*
 * Pairs a DpId with a PAN, both kept as text exactly as Gson reads them; either one is null when
 * its key is missing.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class DistinctDPID {

    @SerializedName("DpId")
    private String DpId;

    @SerializedName("PAN")
    private String PAN;

    public String getDpId() {
        return DpId;
    }

    public String getPAN() {
        return PAN;
    }

    public void setDpId(String dpId) {
        DpId = dpId;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }
}
