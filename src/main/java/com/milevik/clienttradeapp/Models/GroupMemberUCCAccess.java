/*
 * Describes one client the user can act for and also carries that client's draft order, so one
 * list of these objects can drive a multi-client screen. Identity and rights come from the server
 * through Gson. The order fields are written through the setters and read back through the
 * getters. Getters and setters pass references, so the SchemeObj, SelectedFrequency and SipDates
 * objects are shared with whoever set them. Serializable lets the list, drafts included, be handed
 * on with Java serialization.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A client (UCC) the signed-in user may trade or report for. ClientCode and ClientID are numeric
 * text, DOB comes as "yyyy-MM-dd'T'HH:mm:ss" and IsCKYCDone is 1 when CKYC is done. Amount,
 * FolioNo, SchemeObj, SelectedFrequency, SipDates, SipDate, StartDate, EndDate, MandateID,
 * Tenure and GenerateToday hold the order the user is filling in for this client on the
 * several-clients screens; FolioNo starts empty.
 */
public class GroupMemberUCCAccess implements Serializable {

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientID")
    private String ClientID;

    @SerializedName("UCC")
    private String UCC;

    @SerializedName("PAN")
    private String PAN;

    @SerializedName("DOB")
    private String DOB;

    /**
     * Kept as an int rather than a boolean, so a check must compare with 1. A JSON object without
     * this key leaves 0.
     */
    @SerializedName("IsCKYCDone")
    private int IsCKYCDone;

    /**
     * TradingAccess, Selected, Summary and Detail all read false when the JSON omits them, and
     * stay false until the server or the screen sets them.
     */
    @SerializedName("TradingAccess")
    private boolean TradingAccess;

    @SerializedName("Selected")
    private boolean Selected;

    @SerializedName("Summary")
    private boolean Summary;

    @SerializedName("Detail")
    private boolean Detail;

    /**
     * Kept as the text that was set, so "" or "1,000" reaches whoever parses it unchanged; convert
     * it to a number before comparing it with any limit.
     */
    @SerializedName("Amount")
    private String Amount;

    /**
     * Starts as "" rather than null, so a client with no folio chosen can be tested with isEmpty()
     * until a JSON value or setFolioNo replaces it. Gson builds the object through the default
     * constructor, so this initial value is in place before the JSON is read.
     */
    @SerializedName("FolioNo")
    private String FolioNo = "";

    @SerializedName("SchemeObj")
    private SchemeDetails SchemeObj;

    @SerializedName("SelectedFrequency")
    private SchemeFrequencyDetails SelectedFrequency;

    @SerializedName("SipDates")
    private ArrayList<SIPDates> SipDates;

    @SerializedName("SipDate")
    private String SipDate;

    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("EndDate")
    private String EndDate;

    @SerializedName("MandateID")
    private String MandateID;

    /**
     * An int here, while IFDBasketInfo keeps its tenure as text, so moving a tenure between the
     * two needs a parse or a conversion. It reads 0 until it is set.
     */
    @SerializedName("Tenure")
    private int Tenure;

    /**
     * Reads false unless the JSON or setGenerateToday sets it.
     */
    @SerializedName("GenerateToday")
    private boolean GenerateToday;

    public String getAmount() {
        return Amount;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientID() {
        return ClientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getDOB() {
        return DOB;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public int getIsCKYCDone() {
        return IsCKYCDone;
    }

    public String getMandateID() {
        return MandateID;
    }

    public String getPAN() {
        return PAN;
    }

    public SchemeDetails getSchemeObj() {
        return SchemeObj;
    }

    public SchemeFrequencyDetails getSelectedFrequency() {
        return SelectedFrequency;
    }

    public String getSipDate() {
        return SipDate;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes dates changes
     * this client's draft.
     */
    public ArrayList<SIPDates> getSipDates() {
        return SipDates;
    }

    public String getStartDate() {
        return StartDate;
    }

    public int getTenure() {
        return Tenure;
    }

    public String getUCC() {
        return UCC;
    }

    public boolean isDetail() {
        return Detail;
    }

    public boolean isGenerateToday() {
        return GenerateToday;
    }

    public boolean isSelected() {
        return Selected;
    }

    public boolean isSummary() {
        return Summary;
    }

    public boolean isTradingAccess() {
        return TradingAccess;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setDetail(boolean detail) {
        Detail = detail;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setFolioNo(String folioNo) {
        FolioNo = folioNo;
    }

    public void setGenerateToday(boolean generateToday) {
        GenerateToday = generateToday;
    }

    public void setIsCKYCDone(int isCKYCDone) {
        IsCKYCDone = isCKYCDone;
    }

    public void setMandateID(String mandateID) {
        MandateID = mandateID;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    /**
     * Stores the reference as given, so a later change to that SchemeDetails object also shows
     * through getSchemeObj.
     */
    public void setSchemeObj(SchemeDetails schemeObj) {
        SchemeObj = schemeObj;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public void setSelectedFrequency(SchemeFrequencyDetails selectedFrequency) {
        SelectedFrequency = selectedFrequency;
    }

    public void setSipDate(String sipDate) {
        SipDate = sipDate;
    }

    public void setSipDates(ArrayList<SIPDates> sipDates) {
        SipDates = sipDates;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setSummary(boolean summary) {
        Summary = summary;
    }

    public void setTenure(int tenure) {
        Tenure = tenure;
    }

    public void setTradingAccess(boolean tradingAccess) {
        TradingAccess = tradingAccess;
    }

    public void setUCC(String UCC) {
        this.UCC = UCC;
    }
}
