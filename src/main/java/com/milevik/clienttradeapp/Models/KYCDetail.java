/*
 * Gson fills both fields from the reply. A missing IsCkycdone key leaves the int at 0, and a
 * missing Message leaves null.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * IsCkycdone is 1 when CKYC is done; Message is shown otherwise.
 */
public class KYCDetail {

    @SerializedName("IsCkycdone")
    private int IsCkycdone;

    @SerializedName("Message")
    private String Message;

    public int getIsCkycdone() {
        return IsCkycdone;
    }

    public String getMessage() {
        return Message;
    }
}
