/*
 * Carries one transaction summary: amount, product type, scheme name, date and transaction type.
 * All of them are strings bound to capitalized JSON keys through Gson SerializedName annotations.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with String fields only and no serialVersionUID, so renaming or retyping a field
 * changes the derived version.
 */
public class Top5Transaction implements Serializable {

    /**
     * Amount and date stay as unparsed text, so formatting, arithmetic or date sorting must
     * convert them first.
     */
    @SerializedName("Amount")
    private String amount;

    @SerializedName("ProductType")
    private String productType;

    @SerializedName("SchemeName")
    private String schemeName;

    @SerializedName("TransactionDate")
    private String transactionDate;

    @SerializedName("TransactionType")
    private String transactionType;

    public String getAmount() {
        return amount;
    }

    public String getProductType() {
        return productType;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
