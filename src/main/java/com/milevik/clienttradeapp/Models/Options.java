/*
 * Describes one selectable scheme option. It is Serializable, so it can travel through Java
 * serialization together with its selection state, and every field is writable so code can mark
 * which option is chosen.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A scheme option, e.g. Code "Div.Reinvest" or "Div.Payout".
 */
public class Options implements Serializable {

    @SerializedName("Code")
    private String Code;

    @SerializedName("Description")
    private String Description;

    /**
     * A primitive boolean that defaults to false when the key is missing, so an option counts as
     * chosen only when the JSON says so.
     */
    @SerializedName("Selected")
    private boolean Selected;

    public String getCode() {
        return Code;
    }

    public String getDescription() {
        return Description;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
