/*
 * Holds one IPO bid line to be sent to the server: the application number, ASBA value, bank
 * account, IPO ID and name, and UPI ID. It has only setters, and Gson reads the fields directly
 * under the annotated keys when serializing. Any field that is never set stays null.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class AddBid {

    @SerializedName("APPLNO")
    private String APPLNO;

    @SerializedName("ASBA")
    private String ASBA;

    @SerializedName("BankAccountNo")
    private String BankAccountNo;

    @SerializedName("IPOID")
    private String IPOID;

    @SerializedName("IPONAME")
    private String IPONAME;

    @SerializedName("UPIID")
    private String UPIID;

    public void setAPPLNO(String APPLNO) {
        this.APPLNO = APPLNO;
    }

    public void setASBA(String ASBA) {
        this.ASBA = ASBA;
    }

    public void setBankAccountNo(String bankAccountNo) {
        BankAccountNo = bankAccountNo;
    }

    public void setIPOID(String IPOID) {
        this.IPOID = IPOID;
    }

    public void setIPONAME(String IPONAME) {
        this.IPONAME = IPONAME;
    }

    public void setUPIID(String UPIID) {
        this.UPIID = UPIID;
    }
}
