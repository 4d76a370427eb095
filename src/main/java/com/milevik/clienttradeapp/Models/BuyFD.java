/*
 * Carries one fixed-deposit booking: the caller fills the deposit terms in through the setters and
 * reads back the rate, maturity and tenure figures through the getters, while Gson maps each field
 * to its annotated JSON key. It is Serializable, so an instance can be handed between components
 * with Java serialization.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyFD implements Serializable {

    @SerializedName("CompanyCode")
    private String CompanyCode;

    @SerializedName("CustomerCategory")
    private String CustomerCategory;

    @SerializedName("DepositType")
    private String DepositType;

    @SerializedName("MaturityDate")
    private String MaturityDate;

    @SerializedName("TenureType")
    private String TenureType;

    /**
     * CompanyName, PeriodicalPayouts and SeniorCitizen have setters but no getters, so their
     * values leave the object through serialization of the fields, not through any accessor here.
     */
    @SerializedName("CompanyName")
    private String CompanyName;

    /**
     * InterestRate, PrincipalAmount and TenureInYears are floats, which keep about seven
     * significant digits: a principal of 12345678.9 is stored as 12345679.0, and 0.1 is held as
     * the nearest float rather than exactly.
     */
    @SerializedName("InterestRate")
    private float InterestRate;

    /**
     * MaturityValue and TotalInterestAmount are doubles that this class never derives from the
     * principal, rate or tenure, so the getters return whatever was set or read from JSON, whether
     * or not it agrees with those figures.
     */
    @SerializedName("MaturityValue")
    private double MaturityValue;

    /**
     * The boolean flags are read through isX getters, and a key absent from the JSON leaves its
     * flag false.
     */
    @SerializedName("PaymentByCheque")
    private boolean PaymentByCheque;

    @SerializedName("PeriodicalPayouts")
    private String PeriodicalPayouts;

    @SerializedName("PrincipalAmount")
    private float PrincipalAmount;

    @SerializedName("Renewal")
    private boolean Renewal;

    @SerializedName("SeniorCitizen")
    private boolean SeniorCitizen;

    @SerializedName("TenureInYears")
    private float TenureInYears;

    @SerializedName("TotalInterestAmount")
    private double TotalInterestAmount;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCustomerCategory() {
        return CustomerCategory;
    }

    public String getDepositType() {
        return DepositType;
    }

    public float getInterestRate() {
        return InterestRate;
    }

    public String getMaturityDate() {
        return MaturityDate;
    }

    public double getMaturityValue() {
        return MaturityValue;
    }

    public boolean isPaymentByCheque() {
        return PaymentByCheque;
    }

    public float getPrincipalAmount() {
        return PrincipalAmount;
    }

    public boolean isRenewal() {
        return Renewal;
    }

    public float getTenureInYears() {
        return TenureInYears;
    }

    public String getTenureType() {
        return TenureType;
    }

    public double getTotalInterestAmount() {
        return TotalInterestAmount;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCustomerCategory(String customerCategory) {
        CustomerCategory = customerCategory;
    }

    public void setDepositType(String depositType) {
        DepositType = depositType;
    }

    public void setInterestRate(float interestRate) {
        InterestRate = interestRate;
    }

    public void setMaturityDate(String maturityDate) {
        MaturityDate = maturityDate;
    }

    public void setMaturityValue(double maturityValue) {
        MaturityValue = maturityValue;
    }

    public void setPaymentByCheque(boolean paymentByCheque) {
        PaymentByCheque = paymentByCheque;
    }

    public void setPeriodicalPayouts(String periodicalPayouts) {
        PeriodicalPayouts = periodicalPayouts;
    }

    public void setPrincipalAmount(float principalAmount) {
        PrincipalAmount = principalAmount;
    }

    public void setRenewal(boolean renewal) {
        Renewal = renewal;
    }

    public void setSeniorCitizen(boolean seniorCitizen) {
        SeniorCitizen = seniorCitizen;
    }

    public void setTenureInYears(float tenureInYears) {
        TenureInYears = tenureInYears;
    }

    public void setTenureType(String tenureType) {
        TenureType = tenureType;
    }

    public void setTotalInterestAmount(double totalInterestAmount) {
        TotalInterestAmount = totalInterestAmount;
    }
}
