/*
 * One asset-category row of a mutual-fund breakdown, with its AssetClass, AUM and share, all as
 * Strings read by Gson. Per_AUM is kept as the text received, so this class never checks that the
 * shares of several rows add up to any total.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class ClientMFAssetCategory {

    @SerializedName("AUM")
    private String AUM;

    @SerializedName("AssetCategory")
    private String AssetCategory;

    @SerializedName("AssetClass")
    private String AssetClass;

    @SerializedName("Per_AUM")
    private String Per_AUM;

    public String getAssetCategory() {
        return AssetCategory;
    }

    public String getAssetClass() {
        return AssetClass;
    }

    public String getAUM() {
        return AUM;
    }

    public String getPer_AUM() {
        return Per_AUM;
    }

    public void setAssetCategory(String assetCategory) {
        AssetCategory = assetCategory;
    }

    public void setAssetClass(String assetClass) {
        AssetClass = assetClass;
    }

    public void setAUM(String AUM) {
        this.AUM = AUM;
    }

    public void setPer_AUM(String per_AUM) {
        Per_AUM = per_AUM;
    }
}
