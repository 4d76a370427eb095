/*
 * Holds one maturity row with client, scheme, FDR number, date and amount, filled by Gson or
 * through setters; MaturityDate stays the reply's text and is parsed nowhere here.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * An FD or FI maturity; MaturityDate comes as "yyyy-MM-dd HH:mm:ss".
 */
public class Report {

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("Scheme")
    private String Scheme;

    @SerializedName("MaturityDate")
    private String MaturityDate;

    @SerializedName("FDRNo")
    private String FDRNo;

    /**
     * Amount is a boxed Double, so a missing or null JSON value stays null, and unboxing it into a
     * double throws NullPointerException; check for null first.
     */
    @SerializedName("Amount")
    private Double Amount;

    public Double getAmount() {
        return Amount;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getFDRNo() {
        return FDRNo;
    }

    public String getMaturityDate() {
        return MaturityDate;
    }

    public String getScheme() {
        return Scheme;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setFDRNo(String fDRNo) {
        FDRNo = fDRNo;
    }

    public void setMaturityDate(String maturityDate) {
        MaturityDate = maturityDate;
    }

    public void setScheme(String scheme) {
        Scheme = scheme;
    }
}
