/*
 * Holds one order's result as Gson maps it from the JSON keys named in each @SerializedName, with
 * getters for display and a few setters for fields that code fills in or replaces after parsing.
 * Being Serializable, a whole OrderSummary can be passed through Java serialization with its
 * current field values.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An order of a batch as placed: Status "AMO", "Accepted", "Ordered", "running" or "REJECTED",
 * GenrateToday "Y" when an XSIP's first order is placed today. PaymentStatus is set from the
 * payment-status reply.
 */
public class OrderSummary implements Serializable {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ISIN")
    private String ISIN;

    @SerializedName("Schemename")
    private String Schemename;

    /**
     * NAV and Amount are primitive doubles, so a reply that omits either key leaves it at 0.0
     * rather than null, and a zero here cannot be told apart from a missing value.
     */
    @SerializedName("NAV")
    private double NAV;

    @SerializedName("Amount")
    private double Amount;

    @SerializedName("ExchangeRefNo")
    private String ExchangeRefNo;

    @SerializedName("Status")
    private String Status;

    @SerializedName("PaymentStatus")
    private String PaymentStatus;

    @SerializedName("TxnType")
    private String TxnType;

    @SerializedName("GenrateToday")
    private String GenrateToday;

    @SerializedName("FailureRemark")
    private String FailureRemark;

    public double getAmount() {
        return Amount;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getExchangeRefNo() {
        return ExchangeRefNo;
    }

    public String getFailureRemark() {
        return FailureRemark;
    }

    public String getGenrateToday() {
        return GenrateToday;
    }

    public double getNAV() {
        return NAV;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public String getSchemename() {
        return Schemename;
    }

    public String getStatus() {
        return Status;
    }

    public String getTxnType() {
        return TxnType;
    }

    /**
     * Only Amount, ClientCode, FailureRemark, ISIN, PaymentStatus and TxnType have setters; NAV,
     * Schemename, ExchangeRefNo, Status and GenrateToday change only through JSON parsing.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public void setFailureRemark(String failureRemark) {
        FailureRemark = failureRemark;
    }

    public void setISIN(String ISIN) {
        this.ISIN = ISIN;
    }

    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public void setTxnType(String txnType) {
        TxnType = txnType;
    }
}
