/*
 * Holds the payment state of one order, keyed by UCC and ExchangeReferenceNo; only Gson sets the
 * fields and none has a setter, so a parsed instance never changes.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Payment state of an order; Status contains AWAITING or APPROVED.
 */
public class PaymentStatus {

    @SerializedName("UCC")
    private String UCC;

    @SerializedName("ExchangeReferenceNo")
    private String ExchangeReferenceNo;

    @SerializedName("Status")
    private String Status;

    public String getExchangeReferenceNo() {
        return ExchangeReferenceNo;
    }

    public String getStatus() {
        return Status;
    }

    public String getUCC() {
        return UCC;
    }
}
