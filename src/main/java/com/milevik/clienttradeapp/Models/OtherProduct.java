/*
 * Describes a product by ID, name and description, filled either by Gson from the JSON keys of the
 * same names or field by field through its setters.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class OtherProduct {

    /**
     * ProductID is held as a String, so it keeps the reply's text and is never parsed as a number
     * here.
     */
    @SerializedName("ProductID")
    private String ProductID;

    @SerializedName("ProductName")
    private String ProductName;

    @SerializedName("ProductDescription")
    private String ProductDescription;

    public String getProductDescription() {
        return ProductDescription;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductDescription(String productDescription) {
        ProductDescription = productDescription;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }
}
