/*
 * Read-only settings for two popups, each slot made of an image file name, a PDF file name and two
 * flags, all filled by Gson from the JSON keys. There are no setters, so absent keys leave the
 * names null and the flags false, and a caller has to check the flags and names of slot 1 and slot
 * 2 separately.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class DashBoardPopup {

    @SerializedName("FileName1_960_720")
    private String FileName1_960_720;

    @SerializedName("FileName2_960_720")
    private String FileName2_960_720;

    @SerializedName("PdfFile1Name")
    private String PdfFile1Name;

    @SerializedName("PdfFile2Name")
    private String PdfFile2Name;

    @SerializedName("Pdf1Active")
    private boolean Pdf1Active;

    @SerializedName("Pdf2Active")
    private boolean Pdf2Active;

    @SerializedName("PopUp1Visible")
    private boolean PopUp1Visible;

    @SerializedName("PopUp2Visible")
    private boolean PopUp2Visible;

    public String getFileName1_960_720() {
        return FileName1_960_720;
    }

    public String getFileName2_960_720() {
        return FileName2_960_720;
    }

    public boolean isPdf1Active() {
        return Pdf1Active;
    }

    public boolean isPdf2Active() {
        return Pdf2Active;
    }

    public String getPdfFile1Name() {
        return PdfFile1Name;
    }

    public String getPdfFile2Name() {
        return PdfFile2Name;
    }

    public boolean isPopUp1Visible() {
        return PopUp1Visible;
    }

    public boolean isPopUp2Visible() {
        return PopUp2Visible;
    }
}
