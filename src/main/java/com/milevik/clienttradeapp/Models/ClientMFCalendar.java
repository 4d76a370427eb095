/*
 * One SIP instalment entry with its scheme, amount and date, all Strings as Gson reads them.
 * SIPDate is not parsed here, so ordering entries by the date text matches date order only if the
 * server's format happens to sort that way.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class ClientMFCalendar {

    @SerializedName("SIPAmt")
    private String SIPAmt;

    @SerializedName("SIPDate")
    private String SIPDate;

    @SerializedName("SchemeName")
    private String SchemeName;

    public String getSchemeName() {
        return SchemeName;
    }

    public String getSIPAmt() {
        return SIPAmt;
    }

    public String getSIPDate() {
        return SIPDate;
    }

    public void setSchemeName(String schemeName) {
        SchemeName = schemeName;
    }

    public void setSIPAmt(String SIPAmt) {
        this.SIPAmt = SIPAmt;
    }

    public void setSIPDate(String SIPDate) {
        this.SIPDate = SIPDate;
    }
}
