/*
 * Describes one FD company as Gson reads it: its code and name, a display color, two image strings
 * and five float rate fields. Every field has both a getter and a setter, so a caller can also
 * build or change an entry by hand instead of parsing one. The class is Serializable, so an entry
 * can be put in an Intent or Bundle.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An FD company that takes deposits. The float fields are the extra interest, in percent,
 * that each kind of customer gets on top of the rate table.
 */
public class ActiveFD implements Serializable {

    /**
     * Like the other four float fields, it reads 0 when its key is missing from the JSON. Float
     * holds decimal fractions such as 0.1 only approximately, so exact comparisons on these values
     * can fail.
     */
    @SerializedName("BajajGroupEmployees")
    private float BajajGroupEmployees;

    @SerializedName("Color")
    private String Color;

    @SerializedName("CompanyCode")
    private String CompanyCode;

    @SerializedName("CompanyName")
    private String CompanyName;

    @SerializedName("ExistingFDCustomers")
    private float ExistingFDCustomers;

    @SerializedName("ExistingLoanCustomers")
    private float ExistingLoanCustomers;

    @SerializedName("Favicon")
    private String Favicon;

    @SerializedName("IconImage")
    private String IconImage;

    @SerializedName("OnRenewal")
    private float OnRenewal;

    @SerializedName("SeniorCitizenAddition")
    private float SeniorCitizenAddition;

    public float getBajajGroupEmployees() {
        return BajajGroupEmployees;
    }

    public String getColor() {
        return Color;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public float getExistingFDCustomers() {
        return ExistingFDCustomers;
    }

    public float getExistingLoanCustomers() {
        return ExistingLoanCustomers;
    }

    public String getFavicon() {
        return Favicon;
    }

    public String getIconImage() {
        return IconImage;
    }

    public float getOnRenewal() {
        return OnRenewal;
    }

    public float getSeniorCitizenAddition() {
        return SeniorCitizenAddition;
    }

    public void setBajajGroupEmployees(float bajajGroupEmployees) {
        BajajGroupEmployees = bajajGroupEmployees;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setExistingFDCustomers(float existingFDCustomers) {
        ExistingFDCustomers = existingFDCustomers;
    }

    public void setExistingLoanCustomers(float existingLoanCustomers) {
        ExistingLoanCustomers = existingLoanCustomers;
    }

    public void setFavicon(String favicon) {
        Favicon = favicon;
    }

    public void setIconImage(String iconImage) {
        IconImage = iconImage;
    }

    public void setOnRenewal(float onRenewal) {
        OnRenewal = onRenewal;
    }

    public void setSeniorCitizenAddition(float seniorCitizenAddition) {
        SeniorCitizenAddition = seniorCitizenAddition;
    }
}
