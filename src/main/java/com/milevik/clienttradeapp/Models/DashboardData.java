/*
 * Holds one dashboard response as Gson reads it: each key named in an annotation fills the field
 * of the same name, and each getter returns that raw text. Nothing here parses or checks a value.
 * A key missing from the JSON leaves its field null, so callers must handle null and non-numeric
 * text before doing any arithmetic.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in client's totals per product, each as numeric text.
 */
public class DashboardData implements Serializable {

    /**
     * The class is Serializable but declares no serialVersionUID, so Java computes one from the
     * class shape. Adding, removing or renaming a field changes that value, and copies serialized
     * under the old shape will then fail to read back.
     */
    @SerializedName("CAGR")
    private String CAGR;

    @SerializedName("FDInv")
    private String FDInv;

    @SerializedName("FDPer")
    private String FDPer;

    @SerializedName("FIInv")
    private String FIInv;

    @SerializedName("FIPer")
    private String FIPer;

    @SerializedName("MFInv")
    private String MFInv;

    @SerializedName("MFMv")
    private String MFMv;

    @SerializedName("MFPer")
    private String MFPer;

    @SerializedName("TotalValue")
    private String TotalValue;

    public String getCAGR() {
        return CAGR;
    }

    public String getFDInv() {
        return FDInv;
    }

    public String getFDPer() {
        return FDPer;
    }

    public String getFIInv() {
        return FIInv;
    }

    public String getFIPer() {
        return FIPer;
    }

    public String getMFInv() {
        return MFInv;
    }

    public String getMFMv() {
        return MFMv;
    }

    public String getMFPer() {
        return MFPer;
    }

    public String getTotalValue() {
        return TotalValue;
    }

    public void setCAGR(String CAGR) {
        this.CAGR = CAGR;
    }

    public void setFDInv(String FDInv) {
        this.FDInv = FDInv;
    }

    public void setFDPer(String FDPer) {
        this.FDPer = FDPer;
    }

    public void setFIInv(String FIInv) {
        this.FIInv = FIInv;
    }

    public void setFIPer(String FIPer) {
        this.FIPer = FIPer;
    }

    public void setMFInv(String MFInv) {
        this.MFInv = MFInv;
    }

    public void setMFMv(String MFMv) {
        this.MFMv = MFMv;
    }

    public void setMFPer(String MFPer) {
        this.MFPer = MFPer;
    }

    public void setTotalValue(String totalValue) {
        TotalValue = totalValue;
    }
}
