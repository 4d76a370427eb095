/*
 * Carries one MandateId, read by Gson from a reply's MandateList. It is Serializable, so it can be
 * passed as a whole.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mandate implements Serializable {

    @SerializedName("MandateId")
    private String MandateId;

    public String getMandateId() {
        return MandateId;
    }
}
