/*
 * Holds one scheme's identifiers, cut-off times, NAV and purchase and redemption limits, set only
 * by Gson since no field has a setter. Serializable lets a chosen scheme be passed whole, and
 * amountComparatorAsc sorts scheme lists by entry amount. The limits are primitive doubles, so an
 * absent key reads as 0.0, which looks the same as a limit of zero.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A scheme with its NAV and purchase/redemption limits (rupees, units for MinRedQty).
 * amountComparatorAsc orders by minimum purchase amount, smallest first.
 */
public class SchemeDetails implements Serializable {

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("SchemeType")
    private String SchemeType;

    @SerializedName("SchemeCode")
    private String SchemeCode;

    @SerializedName("ISIN")
    private String ISIN;

    @SerializedName("AMCCode")
    private String AMCCode;

    @SerializedName("Token")
    private String Token;

    @SerializedName("SettlementType")
    private String SettlementType;

    /**
     * IsDividen is a String flag kept as the reply sends it, and its values are not checked here.
     */
    @SerializedName("IsDividen")
    private String IsDividen;

    /**
     * PurCutoffTime and RedCutoffTime stay text; nothing here parses or compares them.
     */
    @SerializedName("PurCutoffTime")
    private String PurCutoffTime;

    @SerializedName("RedCutoffTime")
    private String RedCutoffTime;

    @SerializedName("NAVValue")
    private double NAVValue;

    @SerializedName("MinPurAmt")
    private double MinPurAmt;

    @SerializedName("AddPurAmtMul")
    private double AddPurAmtMul;

    @SerializedName("MaxPurAmtMul")
    private double MaxPurAmtMul;

    @SerializedName("PurAmountMult")
    private double PurAmountMult;

    @SerializedName("MinRedQty")
    private double MinRedQty;

    @SerializedName("RedemptionAmountMinimum")
    private double RedemptionAmountMinimum;

    public double getAddPurAmtMul() {
        return AddPurAmtMul;
    }

    public String getAMCCode() {
        return AMCCode;
    }

    public String getIsDividen() {
        return IsDividen;
    }

    public String getISIN() {
        return ISIN;
    }

    public double getMaxPurAmtMul() {
        return MaxPurAmtMul;
    }

    public double getMinPurAmt() {
        return MinPurAmt;
    }

    public double getMinRedQty() {
        return MinRedQty;
    }

    public double getNAVValue() {
        return NAVValue;
    }

    public double getPurAmountMult() {
        return PurAmountMult;
    }

    public String getPurCutoffTime() {
        return PurCutoffTime;
    }

    public String getRedCutoffTime() {
        return RedCutoffTime;
    }

    public double getRedemptionAmountMinimum() {
        return RedemptionAmountMinimum;
    }

    public String getSchemeCode() {
        return SchemeCode;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getSchemeType() {
        return SchemeType;
    }

    public String getSettlementType() {
        return SettlementType;
    }

    public String getToken() {
        return Token;
    }

    public static Comparator<SchemeDetails> amountComparatorAsc = new Comparator<SchemeDetails>() {
        @Override
        public int compare(SchemeDetails o1, SchemeDetails o2) {
            // Double.compare orders exactly, with no rounding: a MinPurAmt of 500.0 sorts before
            // 1000.0, and a scheme whose amount was missing, read as 0.0, sorts before both.
            return Double.compare(o1.getMinPurAmt(), o2.getMinPurAmt());
        }
    };
}
