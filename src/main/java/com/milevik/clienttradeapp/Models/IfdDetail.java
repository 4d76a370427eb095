/*
 * Holds the IFD contact details that Gson reads from a reply's IfdDetail list. Each field maps the
 * upper-case JSON key of the same name, and a key missing from the reply leaves its field null.
 * The setters store values unchanged, so no format is checked on the phone number or email here.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The IFD (distributor) the user is mapped to.
 */
public class IfdDetail {

    @SerializedName("IFDNAME")
    private String IFDNAME;

    @SerializedName("IFDCODE")
    private String IFDCODE;

    /**
     * Kept as plain text. Gson's string handling also accepts a JSON number here and yields its
     * text.
     */
    @SerializedName("CUSTOMERCARE")
    private String CUSTOMERCARE;

    @SerializedName("MOBILE")
    private String MOBILE;

    @SerializedName("EMAIL")
    private String EMAIL;

    public String getCUSTOMERCARE() {
        return CUSTOMERCARE;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public String getIFDCODE() {
        return IFDCODE;
    }

    public String getIFDNAME() {
        return IFDNAME;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setCUSTOMERCARE(String CUSTOMERCARE) {
        this.CUSTOMERCARE = CUSTOMERCARE;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public void setIFDCODE(String IFDCODE) {
        this.IFDCODE = IFDCODE;
    }

    public void setIFDNAME(String IFDNAME) {
        this.IFDNAME = IFDNAME;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }
}
