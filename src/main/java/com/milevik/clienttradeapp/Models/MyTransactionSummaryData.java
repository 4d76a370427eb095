/*
 * Holds one row of the transaction summary as Gson fills it from the JSON keys named in the
 * annotations. It has only getters, so its fields are set solely by deserialization.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * One product/type row of the transaction summary.
 */
public class MyTransactionSummaryData {

    @SerializedName("Producttypecode")
    private String Producttypecode;

    @SerializedName("ProductId")
    private String ProductId;

    @SerializedName("Type")
    private String Type;

    public String getProductId() {
        return ProductId;
    }

    public String getProducttypecode() {
        return Producttypecode;
    }

    public String getType() {
        return Type;
    }
}
