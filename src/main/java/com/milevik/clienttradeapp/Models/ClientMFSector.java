/*
 * One sector row of a mutual-fund breakdown as Gson reads it. SectorName, AUM and Per_AUM are
 * Strings, so the latter two need parsing before they can be summed or compared as numbers.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class ClientMFSector {

    @SerializedName("AUM")
    private String AUM;

    @SerializedName("Per_AUM")
    private String Per_AUM;

    @SerializedName("SectorName")
    private String SectorName;

    public String getAUM() {
        return AUM;
    }

    public String getPer_AUM() {
        return Per_AUM;
    }

    public String getSectorName() {
        return SectorName;
    }

    public void setAUM(String AUM) {
        this.AUM = AUM;
    }

    public void setPer_AUM(String per_AUM) {
        Per_AUM = per_AUM;
    }

    public void setSectorName(String sectorName) {
        SectorName = sectorName;
    }
}
