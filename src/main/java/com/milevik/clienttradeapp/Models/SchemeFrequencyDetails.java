/*
 * Holds one scheme's SIP scheduling and limit values as a plain bean. It keeps identifying strings
 * for the AMC and the scheme, the allowed dates and frequency as text, gap and installment-count
 * bounds as ints, amount bounds, a status string, a position index and a selection flag. Each
 * getter and setter reads or writes exactly one field without validation, so checks such as
 * minimum against maximum are left to callers.
 */
package com.milevik.clienttradeapp.Models;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers all of them. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and adding,
 * removing or retyping a field makes previously serialized instances unreadable.
 */
public class SchemeFrequencyDetails implements Serializable {

    /**
     * None of the fields carry naming annotations, so a Gson mapping would match JSON keys to
     * these field names exactly as written, including the leading capitals.
     */
    private String AMCCode;
    private int position;
    private String SIPDates;
    private String SIPFrequency;
    private int SIPInstallmentGap;
    private int SIPMaximumGap;
    /**
     * The maximum amount is a double, while the minimum amount and the multiplier below are ints,
     * so a fractional minimum or multiplier cannot be stored here.
     */
    private double SIPMaximumInstallmentAmount;
    private int SIPMaximumInstallmentNumbers;
    private int SIPMinimumGap;
    private int SIPMinimumInstallmentAmount;
    private int SIPMinimumInstallmentNumbers;
    private int SIPMultiplierAmount;
    private String SIPStatus;
    private String SchemeCode;
    private String SchemeISIN;
    private String SchemeName;
    /**
     * Defaults to false. The accessor pair is isSelected and setSelected, while the field itself
     * keeps the is prefix.
     */
    private boolean isSelected;

    public String getAMCCode() {
        return AMCCode;
    }

    public int getPosition() {
        return position;
    }

    public String getSIPDates() {
        return SIPDates;
    }

    public String getSIPFrequency() {
        return SIPFrequency;
    }

    public int getSIPInstallmentGap() {
        return SIPInstallmentGap;
    }

    public int getSIPMaximumGap() {
        return SIPMaximumGap;
    }

    public double getSIPMaximumInstallmentAmount() {
        return SIPMaximumInstallmentAmount;
    }

    public int getSIPMaximumInstallmentNumbers() {
        return SIPMaximumInstallmentNumbers;
    }

    public int getSIPMinimumGap() {
        return SIPMinimumGap;
    }

    public int getSIPMinimumInstallmentAmount() {
        return SIPMinimumInstallmentAmount;
    }

    public int getSIPMinimumInstallmentNumbers() {
        return SIPMinimumInstallmentNumbers;
    }

    public int getSIPMultiplierAmount() {
        return SIPMultiplierAmount;
    }

    public String getSIPStatus() {
        return SIPStatus;
    }

    public String getSchemeCode() {
        return SchemeCode;
    }

    public String getSchemeISIN() {
        return SchemeISIN;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAMCCode(String AMCCode) {
        this.AMCCode = AMCCode;
    }

    public void setPosition(int position) { this.position = position; }

    public void setSIPDates(String SIPDates) {
        this.SIPDates = SIPDates;
    }

    public void setSIPFrequency(String SIPFrequency) {
        this.SIPFrequency = SIPFrequency;
    }

    public void setSIPInstallmentGap(int SIPInstallmentGap) {
        this.SIPInstallmentGap = SIPInstallmentGap;
    }

    public void setSIPMaximumGap(int SIPMaximumGap) {
        this.SIPMaximumGap = SIPMaximumGap;
    }

    public void setSIPMaximumInstallmentAmount(double SIPMaximumInstallmentAmount) {
        this.SIPMaximumInstallmentAmount = SIPMaximumInstallmentAmount;
    }

    public void setSIPMaximumInstallmentNumbers(int SIPMaximumInstallmentNumbers) {
        this.SIPMaximumInstallmentNumbers = SIPMaximumInstallmentNumbers;
    }

    public void setSIPMinimumGap(int SIPMinimumGap) {
        this.SIPMinimumGap = SIPMinimumGap;
    }

    public void setSIPMinimumInstallmentAmount(int SIPMinimumInstallmentAmount) {
        this.SIPMinimumInstallmentAmount = SIPMinimumInstallmentAmount;
    }

    public void setSIPMinimumInstallmentNumbers(int SIPMinimumInstallmentNumbers) {
        this.SIPMinimumInstallmentNumbers = SIPMinimumInstallmentNumbers;
    }

    public void setSIPMultiplierAmount(int SIPMultiplierAmount) {
        this.SIPMultiplierAmount = SIPMultiplierAmount;
    }

    public void setSIPStatus(String SIPStatus) {
        this.SIPStatus = SIPStatus;
    }

    public void setSchemeCode(String schemeCode) {
        SchemeCode = schemeCode;
    }

    public void setSchemeISIN(String schemeISIN) {
        SchemeISIN = schemeISIN;
    }

    public void setSchemeName(String schemeName) {
        SchemeName = schemeName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
