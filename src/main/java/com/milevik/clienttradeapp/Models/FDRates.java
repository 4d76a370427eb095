/*
 * Gson fills one row per object from the annotated keys, and the getters and setters read or write
 * single fields without any checks. Nothing here picks or combines rows; each object only holds
 * its own values.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a company's rate table: Cumulative is "C" or "N", CustomerCategory "PU", "SR"
 * or "NR", the tenure range is in months and the rates are in percent (0 where a payout
 * frequency is not offered). MaxDeposit -1 means no limit.
 */
public class FDRates {

    @SerializedName("CompanyCode")
    private String CompanyCode;

    /**
     * Kept as text, so it must be compared against "C" or "N" with equals; == would compare
     * references, not contents.
     */
    @SerializedName("Cumulative")
    private String Cumulative;

    @SerializedName("CustomerCategory")
    private String CustomerCategory;

    /**
     * A key absent from the JSON leaves its rate at 0, which reads the same as the frequency not
     * being offered.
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
     * A missing MaxDeposit is left at 0, not -1, so an absent key does not mean no limit. Code
     * that checks for -1 still has to handle 0.
     */
    @SerializedName("MaxDeposit")
    private int MaxDeposit;

    @SerializedName("MinDeposit")
    private int MinDeposit;

    @SerializedName("Multiples")
    private int Multiples;

    /**
     * Both ends of the range are whole months held as ints, and the setters accept a From value
     * above To without complaint.
     */
    @SerializedName("TenureMonthFrom")
    private int TenureMonthFrom;

    @SerializedName("TenureMonthTo")
    private int TenureMonthTo;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCumulative() {
        return Cumulative;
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

    public int getMinDeposit() {
        return MinDeposit;
    }

    public float getMonthly() {
        return Monthly;
    }

    public int getMultiples() {
        return Multiples;
    }

    public float getQuarterly() {
        return Quarterly;
    }

    public int getTenureMonthFrom() {
        return TenureMonthFrom;
    }

    public int getTenureMonthTo() {
        return TenureMonthTo;
    }

    public float getYearly() {
        return Yearly;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCumulative(String cumulative) {
        Cumulative = cumulative;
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

    public void setMinDeposit(int minDeposit) {
        MinDeposit = minDeposit;
    }

    public void setMonthly(float monthly) {
        Monthly = monthly;
    }

    public void setMultiples(int multiples) {
        Multiples = multiples;
    }

    public void setQuarterly(float quarterly) {
        Quarterly = quarterly;
    }

    public void setTenureMonthFrom(int tenureMonthFrom) {
        TenureMonthFrom = tenureMonthFrom;
    }

    public void setTenureMonthTo(int tenureMonthTo) {
        TenureMonthTo = tenureMonthTo;
    }

    public void setYearly(float yearly) {
        Yearly = yearly;
    }
}
