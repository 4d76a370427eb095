/*
 * Gson fills Status and Message from the reply. Both stay null when their keys are absent, so
 * check Status for null before comparing it.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Status "S" means Message holds the Morningstar page URL of the scheme.
 */
public class MorningStar {

    @SerializedName("Status")
    private String Status;

    @SerializedName("Message")
    private String Message;

    public String getMessage() {
        return Message;
    }

    public String getStatus() {
        return Status;
    }
}
