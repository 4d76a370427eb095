/*
 * Reads a single folio number, as text, from the JSON key FolioNo.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class FolioData {

    @SerializedName("FolioNo")
    private String FolioNo;

    public String getFolioNo() {
        return FolioNo;
    }
}
