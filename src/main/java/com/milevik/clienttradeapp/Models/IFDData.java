/*
 * Reads one IFD code, as text, from the JSON key IFDCode; only Gson fills it.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class IFDData {

    @SerializedName("IFDCode")
    private String IFDCode;

    public String getIFDCode() {
        return IFDCode;
    }
}
