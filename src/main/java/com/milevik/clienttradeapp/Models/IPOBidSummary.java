/*
 * Holds the server's confirmation of one bid application after a multi-bid. Every field is text,
 * including the quantity, the price and the ids. There are no setters, so the values come only
 * from Gson and must be parsed before any sum. Serializable lets the list of summaries be handed
 * on whole.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One bid application as the server confirms it after a multi-bid.
 */
public class IPOBidSummary implements Serializable {

    @SerializedName("ASBA")
    private String ASBA;

    @SerializedName("Address")
    private String Address;

    @SerializedName("ApplicationNo")
    private String ApplicationNo;

    /**
     * AppliedQty and Price are text, so "100" and "95" must be parsed before working out an amount
     * such as 100 × 95 = 9,500.
     */
    @SerializedName("AppliedQty")
    private String AppliedQty;

    @SerializedName("BankAccountNo")
    private String BankAccountNo;

    @SerializedName("CutOff")
    private String CutOff;

    @SerializedName("DpId")
    private String DpId;

    @SerializedName("IfscCode")
    private String IfscCode;

    @SerializedName("IpoCode")
    private String IpoCode;

    /**
     * IpoId and IpoTableId are text here, while IPO keeps its ids as ints, so matching a summary
     * to an IPO needs a parse or a string conversion.
     */
    @SerializedName("IpoId")
    private String IpoId;

    @SerializedName("IpoName")
    private String IpoName;

    @SerializedName("IpoTableId")
    private String IpoTableId;

    @SerializedName("PAN")
    private String PAN;

    @SerializedName("PdfURL")
    private String PdfURL;

    @SerializedName("Price")
    private String Price;

    @SerializedName("UPIID")
    private String UPIID;

    @SerializedName("UrpClientId")
    private String UrpClientId;

    public String getAddress() {
        return Address;
    }

    public String getApplicationNo() {
        return ApplicationNo;
    }

    public String getAppliedQty() {
        return AppliedQty;
    }

    public String getASBA() {
        return ASBA;
    }

    public String getBankAccountNo() {
        return BankAccountNo;
    }

    public String getCutOff() {
        return CutOff;
    }

    public String getDpId() {
        return DpId;
    }

    public String getIfscCode() {
        return IfscCode;
    }

    public String getIpoCode() {
        return IpoCode;
    }

    public String getIpoId() {
        return IpoId;
    }

    public String getIpoName() {
        return IpoName;
    }

    public String getIpoTableId() {
        return IpoTableId;
    }

    public String getPAN() {
        return PAN;
    }

    public String getPdfURL() {
        return PdfURL;
    }

    public String getPrice() {
        return Price;
    }

    public String getUPIID() {
        return UPIID;
    }

    public String getUrpClientId() {
        return UrpClientId;
    }
}
