/*
 * Carries the single InvVal text that Gson reads from its JSON key; nothing here parses or checks
 * it.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class DefaultDashboard {

    @SerializedName("InvVal")
    private String InvVal;

    public String getInvVal() {
        return InvVal;
    }

    public void setInvVal(String invVal) {
        InvVal = invVal;
    }
}
