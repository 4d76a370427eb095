/*
 * Holds one account record as Gson reads it, each field filled from its annotated key and returned
 * as is by its getter. Account and bank numbers are text, so leading zeros are kept. Nothing is
 * validated, and a missing key leaves its field null. The setters let the same object also be
 * built by hand.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class FDAccountDetails {

    @SerializedName("AccountNo")
    private String AccountNo;

    @SerializedName("AccountType")
    private String AccountType;

    @SerializedName("BankName")
    private String BankName;

    @SerializedName("BankNo")
    private String BankNo;

    @SerializedName("UCC")
    private String UCC;

    public String getAccountNo() {
        return AccountNo;
    }

    public String getAccountType() {
        return AccountType;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public String getUCC() {
        return UCC;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public void setUCC(String UCC) {
        this.UCC = UCC;
    }
}
