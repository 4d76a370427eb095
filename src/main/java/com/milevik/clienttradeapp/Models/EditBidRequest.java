/*
 * Builds an outgoing request body. It has setters but no getters, so its values are read only when
 * Gson serializes the object, each field under the key in its annotation. Bids come in three
 * numbered slots: slot n is made of AppliedQtyn, BidIDn, BidStatusn, Cutoffn and Pricen, while the
 * remaining fields are shared by all slots. Every value is text, so the caller must format numbers
 * before setting them. A field never set stays null, and whether it appears in the JSON depends on
 * how the Gson instance handles nulls.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class EditBidRequest {

    @SerializedName("ApplicationNo")
    private String ApplicationNo;

    /**
     * Fields with the same numeric suffix describe one bid. Mixing suffixes across setters would
     * send a bid carrying another slot's quantity or price.
     */
    @SerializedName("AppliedQty1")
    private String AppliedQty1;

    @SerializedName("AppliedQty2")
    private String AppliedQty2;

    @SerializedName("AppliedQty3")
    private String AppliedQty3;

    @SerializedName("BidID1")
    private String BidID1;

    @SerializedName("BidID2")
    private String BidID2;

    @SerializedName("BidID3")
    private String BidID3;

    @SerializedName("BidStatus1")
    private String BidStatus1;

    @SerializedName("BidStatus2")
    private String BidStatus2;

    @SerializedName("BidStatus3")
    private String BidStatus3;

    @SerializedName("ClientRID")
    private String ClientRID;

    @SerializedName("CreatedBy")
    private String CreatedBy;

    @SerializedName("Cutoff1")
    private String Cutoff1;

    @SerializedName("Cutoff2")
    private String Cutoff2;

    @SerializedName("Cutoff3")
    private String Cutoff3;

    @SerializedName("DPID")
    private String DPID;

    @SerializedName("Depository")
    private String Depository;

    @SerializedName("IFDCode")
    private String IFDCode;

    @SerializedName("IPOID")
    private String IPOID;

    @SerializedName("IPOName")
    private String IPOName;

    @SerializedName("Id")
    private String Id;

    @SerializedName("PAN")
    private String PAN;

    @SerializedName("Price1")
    private String Price1;

    @SerializedName("Price2")
    private String Price2;

    @SerializedName("Price3")
    private String Price3;

    @SerializedName("Source")
    private String Source;

    /**
     * Each setter only stores the reference, with no trimming or validation, so an empty string is
     * sent as an empty value rather than left out.
     */
    public void setApplicationNo(String applicationNo) {
        ApplicationNo = applicationNo;
    }

    public void setAppliedQty1(String appliedQty1) {
        AppliedQty1 = appliedQty1;
    }

    public void setAppliedQty2(String appliedQty2) {
        AppliedQty2 = appliedQty2;
    }

    public void setAppliedQty3(String appliedQty3) {
        AppliedQty3 = appliedQty3;
    }

    public void setBidID1(String bidID1) {
        BidID1 = bidID1;
    }

    public void setBidID2(String bidID2) {
        BidID2 = bidID2;
    }

    public void setBidID3(String bidID3) {
        BidID3 = bidID3;
    }

    public void setBidStatus1(String bidStatus1) {
        BidStatus1 = bidStatus1;
    }

    public void setBidStatus2(String bidStatus2) {
        BidStatus2 = bidStatus2;
    }

    public void setBidStatus3(String bidStatus3) {
        BidStatus3 = bidStatus3;
    }

    public void setClientRID(String clientRID) {
        ClientRID = clientRID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCutoff1(String cutoff1) {
        Cutoff1 = cutoff1;
    }

    public void setCutoff2(String cutoff2) {
        Cutoff2 = cutoff2;
    }

    public void setCutoff3(String cutoff3) {
        Cutoff3 = cutoff3;
    }

    public void setDepository(String depository) {
        Depository = depository;
    }

    public void setDPID(String DPID) {
        this.DPID = DPID;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setIFDCode(String IFDCode) {
        this.IFDCode = IFDCode;
    }

    public void setIPOID(String IPOID) {
        this.IPOID = IPOID;
    }

    public void setIPOName(String IPOName) {
        this.IPOName = IPOName;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public void setPrice1(String price1) {
        Price1 = price1;
    }

    public void setPrice2(String price2) {
        Price2 = price2;
    }

    public void setPrice3(String price3) {
        Price3 = price3;
    }

    public void setSource(String source) {
        Source = source;
    }
}
