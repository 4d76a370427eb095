/*
 * Holds one IPO as Gson reads it from JSON, with setters so code can also build or adjust an
 * entry. Dates stay as text and must be parsed with the format in the class comment before any
 * date arithmetic. Prices are doubles and MinQty is an int.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * An IPO open for bids. StartDate and EndDate come as "yyyy-MM-dd'T'HH:mm:ss";
 * TotalSubscription and OverSubscription are in crores.
 */
public class IPO {

    @SerializedName("Id")
    private int Id;

    /**
     * The JSON key is "iPOId", with a lower-case i first. Gson matches names exactly, so a key
     * spelled "IPOId" would leave this 0. Id and iPOId are separate values.
     */
    @SerializedName("iPOId")
    private int iPOId;

    @SerializedName("Name")
    private String Name;

    /**
     * The date format runs from year down to second in fixed widths, so two such strings sort in
     * time order even when compared as plain text.
     */
    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("EndDate")
    private String EndDate;

    @SerializedName("MinQty")
    private int MinQty;

    /**
     * Doubles, so a band such as 95.5 is kept exactly here, while IPO_ClientDetails holds prices
     * as longs and can't take the .5 unless it is rounded.
     */
    @SerializedName("MinPrice")
    private double MinPrice;

    @SerializedName("MaxPrice")
    private double MaxPrice;

    @SerializedName("TotalSubscription")
    private double TotalSubscription;

    @SerializedName("OverSubscription")
    private double OverSubscription;

    public String getEndDate() {
        return EndDate;
    }

    public int getId() {
        return Id;
    }

    public int getiPOId() {
        return iPOId;
    }

    public double getMaxPrice() {
        return MaxPrice;
    }

    public double getMinPrice() {
        return MinPrice;
    }

    public int getMinQty() {
        return MinQty;
    }

    public String getName() {
        return Name;
    }

    public double getOverSubscription() {
        return OverSubscription;
    }

    public String getStartDate() {
        return StartDate;
    }

    public double getTotalSubscription() {
        return TotalSubscription;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setiPOId(int iPOId) {
        this.iPOId = iPOId;
    }

    public void setMaxPrice(double maxPrice) {
        MaxPrice = maxPrice;
    }

    public void setMinPrice(double minPrice) {
        MinPrice = minPrice;
    }

    public void setMinQty(int minQty) {
        MinQty = minQty;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOverSubscription(double overSubscription) {
        OverSubscription = overSubscription;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setTotalSubscription(double totalSubscription) {
        TotalSubscription = totalSubscription;
    }
}
