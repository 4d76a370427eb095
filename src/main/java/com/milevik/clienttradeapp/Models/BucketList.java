/*
 * Holds one model portfolio entry with an id, a name and a selected flag, which Gson maps to and
 * from JSON through the SerializedName keys. It implements Serializable so instances can go
 * wherever Java serialization is used.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BucketList implements Serializable {

    /**
     * The JSON key repeats the capitalised field name, so renaming the field leaves the wire
     * format unchanged.
     */
    @SerializedName("InMFBSEModelPortfolioId")
    private int InMFBSEModelPortfolioId;

    @SerializedName("MFBSEModelPortfolioName")
    private String MFBSEModelPortfolioName;

    @SerializedName("Selected")
    private boolean Selected;

    public int getInMFBSEModelPortfolioId() {
        return InMFBSEModelPortfolioId;
    }

    public String getMFBSEModelPortfolioName() {
        return MFBSEModelPortfolioName;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setInMFBSEModelPortfolioId(int inMFBSEModelPortfolioId) {
        InMFBSEModelPortfolioId = inMFBSEModelPortfolioId;
    }

    public void setMFBSEModelPortfolioName(String MFBSEModelPortfolioName) {
        this.MFBSEModelPortfolioName = MFBSEModelPortfolioName;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
