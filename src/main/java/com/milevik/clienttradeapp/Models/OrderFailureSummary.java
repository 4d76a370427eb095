/*
 * Holds one order of a batch that was not placed, with the reason in Message. Gson fills it and it
 * offers only getters. It is Serializable, so instances can go through Java serialization whole.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An order of a batch that was not placed; Amount is numeric text.
 */
public class OrderFailureSummary implements Serializable {

    @SerializedName("UCC")
    private String UCC;

    @SerializedName("ISIN")
    private String ISIN;

    /**
     * Kept as text, and no numeric parsing happens anywhere in this class.
     */
    @SerializedName("Amount")
    private String Amount;

    @SerializedName("TransactionType")
    private String TransactionType;

    @SerializedName("Message")
    private String Message;

    public String getAmount() {
        return Amount;
    }

    public String getISIN() {
        return ISIN;
    }

    public String getMessage() {
        return Message;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public String getUCC() {
        return UCC;
    }
}
