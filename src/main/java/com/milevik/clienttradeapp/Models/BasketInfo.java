/*
 * Holds one basket scheme as Gson reads it from JSON, together with the order choices the app
 * writes back into it. Scheme facts such as codes, NAV and purchase limits come in through the
 * annotated keys and have getters only. The order fields (amount, dates, frequency, folio,
 * mandate, selection) also have setters, so screens can fill them in. The object is Serializable
 * so it can travel between components, and its getters hand out the stored lists themselves rather
 * than copies, so a caller that edits a list edits this object.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A scheme of a basket (InMFBSEModelPortfolioId names the BucketList it belongs to) and the
 * order the user sets up for it: TransactionType "sip" or "Lumpsum", and for a SIP its
 * frequency, dates as shown ("dd MMM yyyy"), tenure and mandate.
 */
public class BasketInfo implements Serializable {

    /**
     * Gson matches JSON keys to the annotation strings, not to the field names, so a field can be
     * renamed but each annotation string must stay exactly as the server sends it; a key missing
     * from the JSON leaves its field null, 0 or false.
     */
    @SerializedName("AMCCode")
    private String AMCCode;

    @SerializedName("ISIN")
    private String ISIN;

    @SerializedName("NAV")
    private String NAV;

    @SerializedName("SchemeCode")
    private String SchemeCode;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("Token")
    private String Token;

    /**
     * The three purchase limits are doubles and are only stored here; nothing in this class checks
     * Amount against them.
     */
    @SerializedName("AddPurAmtMul")
    private double AddPurAmtMul;

    @SerializedName("MaxPurAmtMul")
    private double MaxPurAmtMul;

    @SerializedName("MinPurAmt")
    private double MinPurAmt;

    @SerializedName("InMFBSEModelPortfolioId")
    private int InMFBSEModelPortfolioId;

    /**
     * Amount is a long, so it holds whole units only, and a fractional amount has to be rounded
     * before it is passed to setAmount.
     */
    @SerializedName("Amount")
    private long Amount;

    @SerializedName("GenerateToday")
    private boolean GenerateToday;

    @SerializedName("Selected")
    private boolean Selected;

    @SerializedName("SelectedPos")
    private int SelectedPos;

    /**
     * SelectedFrequency, SipDates and LstFolio are included in Java serialization of this object,
     * so their types must be Serializable as well or writing the object throws
     * NotSerializableException; null lists serialize without trouble.
     */
    @SerializedName("SelectedFrequency")
    private SchemeFrequencyDetails SelectedFrequency;

    @SerializedName("SipDates")
    private ArrayList<SIPDates> SipDates;

    @SerializedName("LstFolio")
    private ArrayList<FolioUnits> LstFolio;

    @SerializedName("EndDate")
    private String EndDate;

    @SerializedName("FolioNumber")
    private String FolioNumber;

    @SerializedName("Frequency")
    private String Frequency;

    @SerializedName("MandateId")
    private String MandateId;

    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("Tenure")
    private String Tenure;

    @SerializedName("TransactionType")
    private String TransactionType;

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

    public String getFrequency() {
        return Frequency;
    }

    public boolean getGenerateToday() {
        return GenerateToday;
    }

    public int getInMFBSEModelPortfolioId() {
        return InMFBSEModelPortfolioId;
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

    public double getMaxPurAmtMul() {
        return MaxPurAmtMul;
    }

    public double getMinPurAmt() {
        return MinPurAmt;
    }

    public String getNAV() {
        return NAV;
    }

    public String getSchemeCode() {
        return SchemeCode;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public boolean isSelected() {
        return Selected;
    }

    public SchemeFrequencyDetails getSelectedFrequency() {
        return SelectedFrequency;
    }

    public int getSelectedPos() {
        return SelectedPos;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * basket's dates.
     */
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

    public String getTransactionType() {
        return TransactionType;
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

    /**
     * Stores the given list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setSipDates(ArrayList<SIPDates> sipDates) {
        SipDates = sipDates;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setTenure(String tenure) {
        Tenure = tenure;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }
}
