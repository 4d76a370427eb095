/*
 * Collects the details for one IPO application form. These cover client identity and contact, bank
 * and depository details, and three numbered sets of AppliedQty, Price and Cutoff. Every value is
 * a String set through a setter and written by Gson under the annotated key, so the caller must
 * format numbers before setting them. The class exposes no getters.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class AddFormPrint {

    @SerializedName("ASBA")
    private String ASBA;

    @SerializedName("Address")
    private String Address;

    /**
     * The suffix 1 to 3 groups the AppliedQty, Price and Cutoff fields. Nothing here checks that a
     * group is complete, so a caller may fill only the first and leave the rest null.
     */
    @SerializedName("AppliedQty1")
    private String AppliedQty1;

    @SerializedName("AppliedQty2")
    private String AppliedQty2;

    @SerializedName("AppliedQty3")
    private String AppliedQty3;

    @SerializedName("BankAccNo")
    private String BankAccNo;

    @SerializedName("BankName")
    private String BankName;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("ClientStatus")
    private String ClientStatus;

    @SerializedName("ContactNo")
    private String ContactNo;

    @SerializedName("Cutoff1")
    private String Cutoff1;

    @SerializedName("Cutoff2")
    private String Cutoff2;

    @SerializedName("Cutoff3")
    private String Cutoff3;

    @SerializedName("DPId")
    private String DPId;

    @SerializedName("Depository")
    private String Depository;

    @SerializedName("Email")
    private String Email;

    @SerializedName("FamilyName")
    private String FamilyName;

    @SerializedName("IFSCCode")
    private String IFSCCode;

    @SerializedName("IfdId")
    private String IfdId;

    @SerializedName("IpoCode")
    private String IpoCode;

    @SerializedName("IpoId")
    private String IpoId;

    @SerializedName("IpoName")
    private String IpoName;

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

    @SerializedName("URPClientId")
    private String URPClientId;

    /**
     * The JSON key is "uPIID" with a lowercase u, unlike "UPIID" in AddBid. The key comes from the
     * annotation, so renaming the field does not change the JSON.
     */
    @SerializedName("uPIID")
    private String uPIID;

    public void setAddress(String address) {
        Address = address;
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

    public void setASBA(String ASBA) {
        this.ASBA = ASBA;
    }

    public void setBankAccNo(String bankAccNo) {
        BankAccNo = bankAccNo;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setClientStatus(String clientStatus) {
        ClientStatus = clientStatus;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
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

    public void setDPId(String DPId) {
        this.DPId = DPId;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFamilyName(String familyName) {
        FamilyName = familyName;
    }

    public void setIfdId(String ifdId) {
        IfdId = ifdId;
    }

    public void setIFSCCode(String IFSCCode) {
        this.IFSCCode = IFSCCode;
    }

    public void setIpoCode(String ipoCode) {
        IpoCode = ipoCode;
    }

    public void setIpoId(String ipoId) {
        IpoId = ipoId;
    }

    public void setIpoName(String ipoName) {
        IpoName = ipoName;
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

    /**
     * The setter name keeps the field's lowercase u.
     */
    public void setuPIID(String uPIID) {
        this.uPIID = uPIID;
    }

    public void setURPClientId(String URPClientId) {
        this.URPClientId = URPClientId;
    }
}
