/*
 * Gson fills the product name and ID from the JSON keys ProductName and ProductID. The class
 * offers only getters.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class AMCData {

    @SerializedName("ProductName")
    private String ProductName;

    @SerializedName("ProductID")
    private String ProductID;

    public String getProductID() {
        return ProductID;
    }

    public String getProductName() {
        return ProductName;
    }
}
