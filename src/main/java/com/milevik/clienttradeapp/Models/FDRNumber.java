/*
 * Pairs an FDRNo with an amount stored as a double. The class is Serializable without a
 * serialVersionUID, so its serialized identity changes whenever its fields change.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FDRNumber implements Serializable {

    @SerializedName("FDRNo")
    private String FDRNo;

    @SerializedName("Amount")
    private double Amount;

    public double getAmount() {
        return Amount;
    }

    public String getFDRNo() {
        return FDRNo;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setFDRNo(String FDRNo) {
        this.FDRNo = FDRNo;
    }
}
