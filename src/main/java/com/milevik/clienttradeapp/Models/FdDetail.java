/*
 * Carries one fixed-deposit entry read by Gson from JSON. Every value is text, including the
 * amount and the tenor in months, so callers must parse them before any arithmetic. Nothing in the
 * class writes the fields, so they take values only from Gson. Serializable lets the whole entry
 * be passed on with Java serialization.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FdDetail implements Serializable {

    @SerializedName("CompanyCode")
    private String CompanyCode;

    @SerializedName("CustomerCategory")
    private String CustomerCategory;

    @SerializedName("Depositoption")
    private String Depositoption;

    @SerializedName("FDAmount")
    private String FDAmount;

    @SerializedName("Interestpayoutfreq")
    private String Interestpayoutfreq;

    @SerializedName("PaymentMode")
    private String PaymentMode;

    @SerializedName("TenorMonth")
    private String TenorMonth;

    @SerializedName("UCC")
    private String UCC;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCustomerCategory() {
        return CustomerCategory;
    }

    public String getDepositoption() {
        return Depositoption;
    }

    /**
     * Compared as text, "9000" sorts after "50000", so parse the amount before comparing sizes.
     */
    public String getFDAmount() {
        return FDAmount;
    }

    public String getInterestpayoutfreq() {
        return Interestpayoutfreq;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public String getTenorMonth() {
        return TenorMonth;
    }

    public String getUCC() {
        return UCC;
    }
}
