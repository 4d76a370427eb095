/*
 * Has getters only, so Gson fills its two text fields through reflection; a field stays null when
 * its key is absent.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class EUINDetail {

    @SerializedName("EUIN")
    private String EUIN;

    @SerializedName("RegistrationNo")
    private String RegistrationNo;

    public String getEUIN() {
        return EUIN;
    }

    public String getRegistrationNo() {
        return RegistrationNo;
    }
}
