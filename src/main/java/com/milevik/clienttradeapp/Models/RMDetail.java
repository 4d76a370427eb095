/*
 * Holds a relationship manager's name, code, contact number and email ID, either filled by Gson
 * from the upper-case JSON keys or built in code through the setters.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The relationship manager of the user.
 */
public class RMDetail {

    /**
     * Every field is a plain unchecked String, so a missing key leaves null and a setter stores
     * whatever it is given.
     */
    @SerializedName("RMNAME")
    private String RMNAME;

    @SerializedName("RMCODE")
    private String RMCODE;

    @SerializedName("RMCONTACTNO")
    private String RMCONTACTNO;

    @SerializedName("RMEMAILID")
    private String RMEMAILID;

    public String getRMCODE() {
        return RMCODE;
    }

    public String getRMCONTACTNO() {
        return RMCONTACTNO;
    }

    public String getRMEMAILID() {
        return RMEMAILID;
    }

    public String getRMNAME() {
        return RMNAME;
    }

    public void setRMCODE(String RMCODE) {
        this.RMCODE = RMCODE;
    }

    public void setRMCONTACTNO(String RMCONTACTNO) {
        this.RMCONTACTNO = RMCONTACTNO;
    }

    public void setRMEMAILID(String RMEMAILID) {
        this.RMEMAILID = RMEMAILID;
    }

    public void setRMNAME(String RMNAME) {
        this.RMNAME = RMNAME;
    }
}
