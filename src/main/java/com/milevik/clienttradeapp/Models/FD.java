/*
 * Extends ActiveFD with the deposit limits, tenure ranges and interest rates that Gson reads from
 * the JSON keys in its annotations; each getter and setter reads or writes one field. Fields
 * without the NC suffix hold the cumulative values and fields with it hold the non-cumulative
 * ones, while the four payout-frequency rates sit beside the single cumulative rate. Numbers are
 * primitives, so a key absent from the JSON leaves its field at 0, which cannot be told apart from
 * a zero that was actually sent.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * An FD company with the rates chosen for one deposit: the cumulative fields, or the
 * non-cumulative (NC) ones with a rate per payout frequency.
 */
public class FD extends ActiveFD {

    /**
     * Held as a float, so a rate such as 7.35 is stored as the nearest float value and may print
     * with extra digits unless it is formatted.
     */
    @SerializedName("CumulativeInterestRate")
    private float CumulativeInterestRate;

    @SerializedName("CustomerCategory")
    private String CustomerCategory;

    /**
     * Each of these fields holds the rate for one payout frequency. A 0 here may mean the key was
     * missing, just as much as a zero rate.
     */
    @SerializedName("Halfyearly")
    private float Halfyearly;

    @SerializedName("Monthly")
    private float Monthly;

    @SerializedName("Quarterly")
    private float Quarterly;

    @SerializedName("Yearly")
    private float Yearly;

    /**
     * Amounts are ints, so a JSON value that is fractional or outside the int range makes Gson's
     * parse fail rather than round or clip the value.
     */
    @SerializedName("MaxDeposit")
    private int MaxDeposit;

    @SerializedName("MaxDepositNC")
    private int MaxDepositNC;

    /**
     * MinTenure and MaxTenure are separate from the TenureMonth ranges below. Nothing here checks
     * that Min is not above Max or that From is not above To.
     */
    @SerializedName("MaxTenure")
    private int MaxTenure;

    @SerializedName("MinDeposit")
    private int MinDeposit;

    @SerializedName("MinDepositNC")
    private int MinDepositNC;

    @SerializedName("MinTenure")
    private int MinTenure;

    @SerializedName("TenureMonthFrom")
    private int TenureMonthFrom;

    @SerializedName("TenureMonthFromNC")
    private int TenureMonthFromNC;

    @SerializedName("TenureMonthTo")
    private int TenureMonthTo;

    @SerializedName("TenureMonthToNC")
    private int TenureMonthToNC;

    @SerializedName("TypeName")
    private String TypeName;

    @SerializedName("TypeNameNC")
    private String TypeNameNC;

    public float getCumulativeInterestRate() {
        return CumulativeInterestRate;
    }

    public String getCustomerCategory() {
        return CustomerCategory;
    }

    public float getHalfyearly() {
        return Halfyearly;
    }

    public int getMaxDeposit() {
        return MaxDeposit;
    }

    public int getMaxDepositNC() {
        return MaxDepositNC;
    }

    public int getMaxTenure() {
        return MaxTenure;
    }

    public int getMinDeposit() {
        return MinDeposit;
    }

    public int getMinDepositNC() {
        return MinDepositNC;
    }

    public int getMinTenure() {
        return MinTenure;
    }

    public float getMonthly() {
        return Monthly;
    }

    public float getQuarterly() {
        return Quarterly;
    }

    public int getTenureMonthFrom() {
        return TenureMonthFrom;
    }

    public int getTenureMonthFromNC() {
        return TenureMonthFromNC;
    }

    public int getTenureMonthTo() {
        return TenureMonthTo;
    }

    public int getTenureMonthToNC() {
        return TenureMonthToNC;
    }

    public String getTypeName() {
        return TypeName;
    }

    public String getTypeNameNC() {
        return TypeNameNC;
    }

    public float getYearly() {
        return Yearly;
    }

    /**
     * Setters store whatever they are given with no range check, so negative or reversed limits
     * pass through unchanged.
     */
    public void setCumulativeInterestRate(float cumulativeInterestRate) {
        CumulativeInterestRate = cumulativeInterestRate;
    }

    public void setCustomerCategory(String customerCategory) {
        CustomerCategory = customerCategory;
    }

    public void setHalfyearly(float halfyearly) {
        Halfyearly = halfyearly;
    }

    public void setMaxDeposit(int maxDeposit) {
        MaxDeposit = maxDeposit;
    }

    public void setMaxDepositNC(int maxDepositNC) {
        MaxDepositNC = maxDepositNC;
    }

    public void setMaxTenure(int maxTenure) {
        MaxTenure = maxTenure;
    }

    public void setMinDeposit(int minDeposit) {
        MinDeposit = minDeposit;
    }

    public void setMinDepositNC(int minDepositNC) {
        MinDepositNC = minDepositNC;
    }

    public void setMinTenure(int minTenure) {
        MinTenure = minTenure;
    }

    public void setMonthly(float monthly) {
        Monthly = monthly;
    }

    public void setQuarterly(float quarterly) {
        Quarterly = quarterly;
    }

    public void setTenureMonthFrom(int tenureMonthFrom) {
        TenureMonthFrom = tenureMonthFrom;
    }

    public void setTenureMonthFromNC(int tenureMonthFromNC) {
        TenureMonthFromNC = tenureMonthFromNC;
    }

    public void setTenureMonthTo(int tenureMonthTo) {
        TenureMonthTo = tenureMonthTo;
    }

    public void setTenureMonthToNC(int tenureMonthToNC) {
        TenureMonthToNC = tenureMonthToNC;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public void setTypeNameNC(String typeNameNC) {
        TypeNameNC = typeNameNC;
    }

    public void setYearly(float yearly) {
        Yearly = yearly;
    }
}
