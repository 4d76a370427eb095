/*
 * One AMC entry in a report list, read by Gson. It is Serializable, so it can be put in an Intent
 * or Bundle. Selected is the only field that can change after parsing.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AMCReportTable implements Serializable {

    @SerializedName("AMCCode")
    private String AMCCode;

    @SerializedName("AmcName")
    private String AmcName;

    @SerializedName("Selected")
    private boolean Selected;

    public String getAMCCode() {
        return AMCCode;
    }

    public String getAmcName() {
        return AmcName;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
