/*
 * A fund category name with a Selected flag. Gson leaves the flag false when the JSON has no such
 * key, and code flips it through setSelected to track a choice across the list.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundCategory implements Serializable {

    @SerializedName("CategoryName")
    private String CategoryName;

    @SerializedName("Selected")
    private boolean Selected;

    public String getCategoryName() {
        return CategoryName;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
