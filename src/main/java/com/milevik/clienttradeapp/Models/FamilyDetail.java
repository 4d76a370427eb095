/*
 * Holds one family member's contact record, filled by Gson from a JSON object whose keys are
 * CLIENTCODE, CLIENTNAME, CONTACTNO and EMAIL. The setters let code build or change a record
 * without JSON. A key missing from the JSON leaves its field null.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class FamilyDetail {

    @SerializedName("CLIENTCODE")
    private String CLIENTCODE;

    @SerializedName("CLIENTNAME")
    private String CLIENTNAME;

    /**
     * Kept as text, so a number such as 09876 keeps its leading 0 and any spaces or signs the
     * server sends.
     */
    @SerializedName("CONTACTNO")
    private String CONTACTNO;

    @SerializedName("EMAIL")
    private String EMAIL;

    public String getCLIENTCODE() {
        return CLIENTCODE;
    }

    public String getCLIENTNAME() {
        return CLIENTNAME;
    }

    public String getCONTACTNO() {
        return CONTACTNO;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setCLIENTCODE(String CLIENTCODE) {
        this.CLIENTCODE = CLIENTCODE;
    }

    public void setCLIENTNAME(String CLIENTNAME) {
        this.CLIENTNAME = CLIENTNAME;
    }

    public void setCONTACTNO(String CONTACTNO) {
        this.CONTACTNO = CONTACTNO;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }
}
