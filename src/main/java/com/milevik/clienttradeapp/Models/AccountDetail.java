/*
 * Read-only bank account record decoded by Gson: the account number, bank name and NEFT code, each
 * taken from its Vc-prefixed JSON key.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class AccountDetail {

    @SerializedName("VcAccountNo")
    private String VcAccountNo;

    @SerializedName("VcBankName")
    private String VcBankName;

    @SerializedName("VcNeftCode")
    private String VcNeftCode;

    public String getVcAccountNo() {
        return VcAccountNo;
    }

    public String getVcBankName() {
        return VcBankName;
    }

    public String getVcNeftCode() {
        return VcNeftCode;
    }
}
