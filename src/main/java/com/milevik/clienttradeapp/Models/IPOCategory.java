/*
 * Pairs a category id with its display name. Gson fills both from JSON, and the setters let code
 * build categories locally. IPOValues holds a CategoryId of the same int type, which ties a price
 * band to its category.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * An investor category of IPO bids (CategoryId 3 is the one whose price band applies above
 * Rs 2,00,000).
 */
public class IPOCategory {

    @SerializedName("CategoryId")
    private int CategoryId;

    @SerializedName("CategoryName")
    private String CategoryName;

    public int getCategoryId() {
        return CategoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
