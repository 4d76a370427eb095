/*
 * Holds one allowed SIP start date as text from the Vailddates key, read-only after Gson parses
 * it.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A date a SIP may start on, as "dd/MM/yyyy".
 */
public class SIPDates implements Serializable {

    @SerializedName("Vailddates")
    private String Vailddates;

    public String getVailddates() {
        return Vailddates;
    }
}
