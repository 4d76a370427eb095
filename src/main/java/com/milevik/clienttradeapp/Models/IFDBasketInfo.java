/*
 * Holds one scheme of an IFD basket. The server supplies the scheme's identity, NAV and purchase
 * limits through Gson, and the order screen writes the user's choices back through the setters.
 * Those identity, NAV and limit fields have no setters, so they take values only from Gson.
 * Serializable lets a basket entry, together with the user's choices, be passed on whole.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A scheme of an IFD basket and the order the user sets up for it: TxnType "sip" or "Lumpsum",
 * and for a SIP its frequency, dates, tenure and mandate. NAVValue is numeric text.
 */
public class IFDBasketInfo implements Serializable {

    @SerializedName("AMCCode")
    private String AMCCode;

    @SerializedName("ISIN")
    private String ISIN;

    @SerializedName("NAVValue")
    private String NAVValue;

    @SerializedName("SchemeCode")
    private String SchemeCode;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("Token")
    private String Token;

    /**
     * The limits are doubles while Amount is a long, so a comparison widens Amount to double. For
     * example, Amount 5000 against MinPurAmt 5000.0 compares equal.
     */
    @SerializedName("AddPurAmtMul")
    private double AddPurAmtMul;

    @SerializedName("MinPurAmt")
    private double MinPurAmt;

    /**
     * A whole number, so a typed value such as 1500.75 can't be stored until the caller rounds it.
     */
    @SerializedName("Amount")
    private long Amount;

    /**
     * The two values differ in case style, "sip" in lower case and "Lumpsum" capitalised, so a
     * check must use them exactly as given or compare ignoring case.
     */
    @SerializedName("TxnType")
    private String TxnType;

    @SerializedName("Frequency")
    private String Frequency;

    @SerializedName("Tenure")
    private String Tenure;

    /**
     * Tenure, StartDate and EndDate are text; they hold whatever format the setter or the JSON
     * gives them.
     */
    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("EndDate")
    private String EndDate;

    /**
     * MandateId and FolioNumber stay null, not empty, when neither the JSON nor a setter gives
     * them a value.
     */
    @SerializedName("MandateId")
    private String MandateId;

    @SerializedName("FolioNumber")
    private String FolioNumber;

    @SerializedName("GenerateToday")
    private boolean GenerateToday;

    @SerializedName("Selected")
    private boolean Selected;

    /**
     * An int position that defaults to 0. Since 0 is also the first position, 0 alone doesn't show
     * that a choice was made.
     */
    @SerializedName("SelectedPos")
    private int SelectedPos;

    @SerializedName("SelectedFrequency")
    private SchemeFrequencyDetails SelectedFrequency;

    @SerializedName("SipDates")
    private ArrayList<SIPDates> SipDates;

    /**
     * getLstFolio returns this list itself, not a copy, and setLstFolio stores the list it is
     * given.
     */
    @SerializedName("LstFolio")
    private ArrayList<FolioUnits> LstFolio;

    public double getAddPurAmtMul() {
        return AddPurAmtMul;
    }

    public String getAMCCode() {
        return AMCCode;
    }

    public long getAmount() {
        return Amount;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getFolioNumber() {
        return FolioNumber;
    }

    public String getISIN() {
        return ISIN;
    }

    public ArrayList<FolioUnits> getLstFolio() {
        return LstFolio;
    }

    public String getMandateId() {
        return MandateId;
    }

    public double getMinPurAmt() {
        return MinPurAmt;
    }

    public String getNAVValue() {
        return NAVValue;
    }

    public String getSchemeCode() {
        return SchemeCode;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public SchemeFrequencyDetails getSelectedFrequency() {
        return SelectedFrequency;
    }

    public int getSelectedPos() {
        return SelectedPos;
    }

    public ArrayList<SIPDates> getSipDates() {
        return SipDates;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getTenure() {
        return Tenure;
    }

    public String getToken() {
        return Token;
    }

    public String getTxnType() {
        return TxnType;
    }

    public boolean isGenerateToday() {
        return GenerateToday;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setAmount(long amount) {
        Amount = amount;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setFolioNumber(String folioNumber) {
        FolioNumber = folioNumber;
    }

    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    public void setGenerateToday(boolean generateToday) {
        GenerateToday = generateToday;
    }

    public void setLstFolio(ArrayList<FolioUnits> lstFolio) {
        LstFolio = lstFolio;
    }

    public void setMandateId(String mandateId) {
        MandateId = mandateId;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public void setSelectedFrequency(SchemeFrequencyDetails selectedFrequency) {
        SelectedFrequency = selectedFrequency;
    }

    public void setSelectedPos(int selectedPos) {
        SelectedPos = selectedPos;
    }

    public void setSipDates(ArrayList<SIPDates> sipDates) {
        SipDates = sipDates;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setTenure(String tenure) {
        Tenure = tenure;
    }

    public void setTxnType(String txnType) {
        TxnType = txnType;
    }
}
