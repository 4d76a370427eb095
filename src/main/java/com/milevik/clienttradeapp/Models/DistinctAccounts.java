/*
 * Holds one bank account record as Gson reads it. Each field is filled from the JSON key named in
 * its annotation and returned untouched by its getter. Every value is kept as text and nothing is
 * validated; a key absent from the JSON leaves its field null.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class DistinctAccounts {

    /**
     * Kept as a String rather than a number, so long digit strings and leading zeros are not lost.
     */
    @SerializedName("BankAccNo")
    private String BankAccNo;

    @SerializedName("BankLocation")
    private String BankLocation;

    @SerializedName("BankName")
    private String BankName;

    @SerializedName("IfscCode")
    private String IfscCode;

    @SerializedName("PAN")
    private String PAN;

    @SerializedName("UPINO")
    private String UPINO;

    public String getBankAccNo() {
        return BankAccNo;
    }

    public String getBankLocation() {
        return BankLocation;
    }

    public String getBankName() {
        return BankName;
    }

    public String getIfscCode() {
        return IfscCode;
    }

    public String getPAN() {
        return PAN;
    }

    public String getUPINO() {
        return UPINO;
    }

    public void setBankAccNo(String bankAccNo) {
        BankAccNo = bankAccNo;
    }

    public void setBankLocation(String bankLocation) {
        BankLocation = bankLocation;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setIfscCode(String ifscCode) {
        IfscCode = ifscCode;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public void setUPINO(String UPINO) {
        this.UPINO = UPINO;
    }
}
