/*
 * Holds one IPO's price band for one investor category, keyed by the pair of IPOId and CategoryId.
 * Gson fills it from JSON, and the setters let code build a band locally.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The price band of an IPO for one investor category.
 */
public class IPOValues {

    @SerializedName("IPOId")
    private int IPOId;

    @SerializedName("CategoryId")
    private int CategoryId;

    /**
     * The keys must be exactly "mIN_PRICE" and "mAX_PRICE", because Gson matches names
     * case-sensitively and "MIN_PRICE" would leave the field 0. Prices here are whole numbers.
     */
    @SerializedName("mIN_PRICE")
    private long mIN_PRICE;

    @SerializedName("mAX_PRICE")
    private long mAX_PRICE;

    public int getCategoryId() {
        return CategoryId;
    }

    public int getIPOId() {
        return IPOId;
    }

    public long getmAX_PRICE() {
        return mAX_PRICE;
    }

    public long getmIN_PRICE() {
        return mIN_PRICE;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public void setIPOId(int iPOId) {
        IPOId = iPOId;
    }

    public void setmAX_PRICE(long mAX_PRICE) {
        this.mAX_PRICE = mAX_PRICE;
    }

    public void setmIN_PRICE(long mIN_PRICE) {
        this.mIN_PRICE = mIN_PRICE;
    }
}
