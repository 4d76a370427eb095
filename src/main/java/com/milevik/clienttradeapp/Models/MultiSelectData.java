/*
 * Gson keys are declared on all three fields, but the constructor sets only Id and Value. Selected
 * starts false.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * An option of a filter list, e.g. (1, "RUNNING"), and whether the user ticked it.
 */
public class MultiSelectData {

    @SerializedName("Id")
    private int Id;

    @SerializedName("Value")
    private String Value;

    @SerializedName("Selected")
    private boolean Selected;

    /**
     * Id is stored here but no getter exposes it. Only Value and Selected can be read back.
     */
    public MultiSelectData(int id, String value) {
        Id = id;
        Value = value;
    }

    public boolean getSelected() {
        return Selected;
    }

    public String getValue() {
        return Value;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
