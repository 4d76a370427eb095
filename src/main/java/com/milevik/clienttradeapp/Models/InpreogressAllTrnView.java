/*
 * Holds one row of a reply's InpreogressAllTrnViewList: five product flags plus a date range, each
 * mapped by Gson from its JSON key. The class implements Serializable, so a whole row can be
 * written through Java serialization. Getters and setters only read and store; nothing here links
 * the flags to the dates or checks them.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Per product, whether a transaction is in progress, and the date range ("yyyy-MM-dd", sent as
 * is to the order status report) that the MF check covers.
 */
public class InpreogressAllTrnView implements Serializable {

    /**
     * A primitive boolean, so a flag whose key is absent or null in the reply stays false and
     * means "nothing in progress" for that product.
     */
    @SerializedName("FD")
    private boolean FD;

    @SerializedName("FI")
    private boolean FI;

    @SerializedName("IPO")
    private boolean IPO;

    @SerializedName("PMS")
    private boolean PMS;

    @SerializedName("SD")
    private boolean SD;

    /**
     * Both dates stay as received text and are never parsed here. They are null when the reply
     * omits them.
     */
    @SerializedName("FromDate")
    private String FromDate;

    @SerializedName("ToDate")
    private String ToDate;

    public String getFromDate() {
        return FromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public boolean isFD() {
        return FD;
    }

    public boolean isFI() {
        return FI;
    }

    public boolean isIPO() {
        return IPO;
    }

    public boolean isPMS() {
        return PMS;
    }

    public boolean isSD() {
        return SD;
    }

    public void setFD(boolean FD) {
        this.FD = FD;
    }

    public void setFI(boolean FI) {
        this.FI = FI;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public void setIPO(boolean IPO) {
        this.IPO = IPO;
    }

    public void setPMS(boolean PMS) {
        this.PMS = PMS;
    }

    public void setSD(boolean SD) {
        this.SD = SD;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }
}
