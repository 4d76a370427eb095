package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class AMCData {

    @SerializedName("ProductName")
    private String ProductName;

    @SerializedName("ProductID")
    private int ProductID;

    public int getProductID() {
        return ProductID;
    }

    public String getProductName() {
        return ProductName;
    }
}
