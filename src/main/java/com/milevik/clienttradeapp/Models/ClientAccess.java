/*
 * Adds one int flag to the client fields it inherits from ClientFamilySelection, so one JSON
 * object fills both; the key keeps the server's spelling.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's own client. SHOW_DASHBAORD is 1 when the dashboard may be shown.
 */
public class ClientAccess extends ClientFamilySelection {

    @SerializedName("SHOW_DASHBAORD")
    private int SHOW_DASHBAORD;

    public int getSHOW_DASHBAORD() {
        return SHOW_DASHBAORD;
    }

    public void setSHOW_DASHBAORD(int SHOW_DASHBAORD) {
        this.SHOW_DASHBAORD = SHOW_DASHBAORD;
    }
}
