/*
 * Carries one bank branch record (name, branch, MICR code and NEFT code), filled by Gson from the
 * matching upper-case JSON keys and read-only afterwards; being Serializable, it can be passed
 * whole.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherBanks implements Serializable {

    @SerializedName("BANK_NAME")
    private String BANK_NAME;

    @SerializedName("MICR_CODE")
    private String MICR_CODE;

    @SerializedName("NEFT_CODE")
    private String NEFT_CODE;

    @SerializedName("BANK_BRANCH")
    private String BANK_BRANCH;

    public String getBANK_BRANCH() {
        return BANK_BRANCH;
    }

    public String getBANK_NAME() {
        return BANK_NAME;
    }

    public String getMICR_CODE() {
        return MICR_CODE;
    }

    public String getNEFT_CODE() {
        return NEFT_CODE;
    }
}
