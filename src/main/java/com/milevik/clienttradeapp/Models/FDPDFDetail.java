/*
 * Holds six text fields that Gson reads from the keys in its annotations, each returned untouched
 * by its getter. There are no setters, so only Gson's reflection fills these fields, and a key the
 * JSON lacks leaves its getter returning null.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class FDPDFDetail {

    @SerializedName("BajaJMTnC")
    private String BajaJMTnC;

    @SerializedName("BajajDeclaration")
    private String BajajDeclaration;

    @SerializedName("BajajTnC")
    private String BajajTnC;

    @SerializedName("JMTnC")
    private String JMTnC;

    @SerializedName("MahindraDeclaration")
    private String MahindraDeclaration;

    @SerializedName("MnMTnC")
    private String MnMTnC;

    public String getBajajDeclaration() {
        return BajajDeclaration;
    }

    public String getBajaJMTnC() {
        return BajaJMTnC;
    }

    public String getBajajTnC() {
        return BajajTnC;
    }

    public String getJMTnC() {
        return JMTnC;
    }

    public String getMahindraDeclaration() {
        return MahindraDeclaration;
    }

    public String getMnMTnC() {
        return MnMTnC;
    }
}
