/*
 * One asset-class row of a mutual-fund breakdown. AssetID is a String, so IDs compare as text,
 * where "10" sorts before "9", and AUM and Per_AUM must be parsed before any arithmetic.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class ClientMFAssetClass {

    @SerializedName("AUM")
    private String AUM;

    @SerializedName("AssetID")
    private String AssetID;

    @SerializedName("AssetName")
    private String AssetName;

    @SerializedName("Per_AUM")
    private String Per_AUM;

    public String getAssetID() {
        return AssetID;
    }

    public String getAssetName() {
        return AssetName;
    }

    public String getAUM() {
        return AUM;
    }

    public String getPer_AUM() {
        return Per_AUM;
    }

    public void setAssetID(String assetID) {
        AssetID = assetID;
    }

    public void setAssetName(String assetName) {
        AssetName = assetName;
    }

    public void setAUM(String AUM) {
        this.AUM = AUM;
    }

    public void setPer_AUM(String per_AUM) {
        Per_AUM = per_AUM;
    }
}
