/*
 * Carries one client's bid between the bid screen and the server. Gson fills it from the client
 * list, the screen writes the chosen prices, quantities, payment and flags through the setters,
 * and after placing, the server's ids and statuses are written back the same way. Because every
 * field has a setter, the object is one mutable record shared by whoever holds the reference.
 * Serializable lets the whole list of bids be handed on with Java serialization.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A client's bid on an IPO: who bids (Name, PAN, URPClientId, DPId), the IPO's limits (MinQty,
 * MaxQty, LotSize, MinPrice, MaxPrice), up to three bids (BidPrice, ShareQty, Cutoff "Y"/"N")
 * and how it is paid (ASBA bank account or UPIId). Id and the Bid ids are 0 until the bid is
 * placed. Selected, Hide and Deleted, DpIdPos and BankAccPos are screen state.
 */
public class IPO_ClientDetails implements Serializable {

    /**
     * Ids are ints, so a server id above 2,147,483,647, which IPOStatusReportData can hold as a
     * long, doesn't fit here.
     */
    @SerializedName("Id")
    private int Id;

    @SerializedName("IpoId")
    private int IpoId;

    @SerializedName("IpoName")
    private String IpoName;

    @SerializedName("IpoCode")
    private String IpoCode;

    /**
     * Text that stays null until the JSON or setApplicationNo gives it a value.
     */
    @SerializedName("ApplicationNo")
    private String ApplicationNo;

    @SerializedName("Bid1Id")
    private int Bid1Id;

    @SerializedName("Bid2Id")
    private int Bid2Id;

    @SerializedName("Bid3Id")
    private int Bid3Id;

    /**
     * Only bid 1 has an order-number field here; bids 2 and 3 carry just an id and a status, each
     * reading 0 until set.
     */
    @SerializedName("Bid1OrderNumber")
    private String Bid1OrderNumber;

    @SerializedName("Bid1Status")
    private int Bid1Status;

    @SerializedName("Bid2Status")
    private int Bid2Status;

    @SerializedName("Bid3Status")
    private int Bid3Status;

    @SerializedName("Name")
    private String Name;

    @SerializedName("PAN")
    private String PAN;

    @SerializedName("Address")
    private String Address;

    @SerializedName("Email")
    private String Email;

    @SerializedName("ContactNumber")
    private String ContactNumber;

    @SerializedName("ClientStatus")
    private String ClientStatus;

    @SerializedName("URPClientId")
    private String URPClientId;

    @SerializedName("FamilyName")
    private String FamilyName;

    @SerializedName("T1Status")
    private int T1Status;

    @SerializedName("DPId")
    private String DPId;

    /**
     * DpIdPos and BankAccPos are positions written through their setters. They start at 0, which
     * is also the first position, so 0 can't tell an untouched pick from a choice of the first
     * item.
     */
    @SerializedName("DpIdPos")
    private int DpIdPos;

    /**
     * Limits and prices are longs, so they hold whole numbers only, while the ShareQty values are
     * ints. Comparing a share quantity with a limit widens the int to long, so the comparison
     * can't overflow.
     */
    @SerializedName("MinQty")
    private long MinQty;

    @SerializedName("MaxQty")
    private long MaxQty;

    @SerializedName("LotSize")
    private long LotSize;

    @SerializedName("MinPrice")
    private long MinPrice;

    @SerializedName("MaxPrice")
    private long MaxPrice;

    /**
     * The slots pair by number: BidPrice1 goes with ShareQty1, and so on. A slot that nobody sets
     * keeps 0 for both its price and its quantity.
     */
    @SerializedName("BidPrice1")
    private long BidPrice1;

    @SerializedName("BidPrice2")
    private long BidPrice2;

    @SerializedName("BidPrice3")
    private long BidPrice3;

    @SerializedName("ShareQty1")
    private int ShareQty1;

    @SerializedName("ShareQty2")
    private int ShareQty2;

    @SerializedName("ShareQty3")
    private int ShareQty3;

    /**
     * Stored exactly as given through setAmtBlocked. Nothing here recomputes it when a bid price
     * or quantity changes.
     */
    @SerializedName("AmtBlocked")
    private long AmtBlocked;

    /**
     * One cut-off text covers the whole record here, while IPOStatusReportData keeps a cut-off per
     * bid.
     */
    @SerializedName("Cutoff")
    private String Cutoff;

    @SerializedName("ASBA")
    private String ASBA;

    /**
     * UPIId is plain text with no format check here. ManualUPI reads false unless the JSON or
     * setManualUPI sets it.
     */
    @SerializedName("UPIId")
    private String UPIId;

    @SerializedName("ManualUPI")
    private boolean ManualUPI;

    @SerializedName("BankAccount")
    private String BankAccount;

    @SerializedName("BankName")
    private String BankName;

    @SerializedName("BankLocation")
    private String BankLocation;

    @SerializedName("IFSCCode")
    private String IFSCCode;

    @SerializedName("BankAccPos")
    private int BankAccPos;

    /**
     * Selected, Hide and Deleted all read false when the JSON omits them, so a freshly read list
     * has no client picked, hidden or deleted.
     */
    @SerializedName("Selected")
    private boolean Selected;

    @SerializedName("Hide")
    private boolean Hide;

    @SerializedName("Deleted")
    private boolean Deleted;

    public String getAddress() {
        return Address;
    }

    public long getAmtBlocked() {
        return AmtBlocked;
    }

    public String getApplicationNo() {
        return ApplicationNo;
    }

    public String getASBA() {
        return ASBA;
    }

    public String getBankAccount() {
        return BankAccount;
    }

    public String getBankName() {
        return BankName;
    }

    public int getBid1Id() {
        return Bid1Id;
    }

    public String getBid1OrderNumber() {
        return Bid1OrderNumber;
    }

    public int getBid2Id() {
        return Bid2Id;
    }

    public int getBid3Id() {
        return Bid3Id;
    }

    public long getBidPrice1() {
        return BidPrice1;
    }

    public long getBidPrice2() {
        return BidPrice2;
    }

    public long getBidPrice3() {
        return BidPrice3;
    }

    public String getClientStatus() {
        return ClientStatus;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public String getCutoff() {
        return Cutoff;
    }

    public String getDPId() {
        return DPId;
    }

    public String getEmail() {
        return Email;
    }

    public int getId() {
        return Id;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public String getIpoCode() {
        return IpoCode;
    }

    public int getIpoId() {
        return IpoId;
    }

    public String getIpoName() {
        return IpoName;
    }

    public long getLotSize() {
        return LotSize;
    }

    public long getMaxPrice() {
        return MaxPrice;
    }

    public long getMaxQty() {
        return MaxQty;
    }

    public long getMinPrice() {
        return MinPrice;
    }

    public long getMinQty() {
        return MinQty;
    }

    public String getName() {
        return Name;
    }

    public String getPAN() {
        return PAN;
    }

    public int getShareQty1() {
        return ShareQty1;
    }

    public int getShareQty2() {
        return ShareQty2;
    }

    public int getShareQty3() {
        return ShareQty3;
    }

    public int getT1Status() {
        return T1Status;
    }

    public String getUPIId() {
        return UPIId;
    }

    public String getURPClientId() {
        return URPClientId;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public boolean isHide() {
        return Hide;
    }

    public boolean isManualUPI() {
        return ManualUPI;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Replaces the stored amount outright; no bid price or quantity is changed to match it.
     */
    public void setAmtBlocked(long amtBlocked) {
        AmtBlocked = amtBlocked;
    }

    public void setApplicationNo(String applicationNo) {
        ApplicationNo = applicationNo;
    }

    public void setASBA(String ASBA) {
        this.ASBA = ASBA;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

    public void setBankAccPos(int bankAccPos) {
        BankAccPos = bankAccPos;
    }

    public void setBankLocation(String bankLocation) {
        BankLocation = bankLocation;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setBid1Id(int bid1Id) {
        Bid1Id = bid1Id;
    }

    public void setBid1OrderNumber(String bid1OrderNumber) {
        Bid1OrderNumber = bid1OrderNumber;
    }

    public void setBid1Status(int bid1Status) {
        Bid1Status = bid1Status;
    }

    public void setBid2Id(int bid2Id) {
        Bid2Id = bid2Id;
    }

    public void setBid2Status(int bid2Status) {
        Bid2Status = bid2Status;
    }

    public void setBid3Id(int bid3Id) {
        Bid3Id = bid3Id;
    }

    public void setBid3Status(int bid3Status) {
        Bid3Status = bid3Status;
    }

    public void setBidPrice1(long bidPrice1) {
        BidPrice1 = bidPrice1;
    }

    public void setBidPrice2(long bidPrice2) {
        BidPrice2 = bidPrice2;
    }

    public void setBidPrice3(long bidPrice3) {
        BidPrice3 = bidPrice3;
    }

    public void setClientStatus(String clientStatus) {
        ClientStatus = clientStatus;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public void setCutoff(String cutoff) {
        Cutoff = cutoff;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setDPId(String dPId) {
        DPId = dPId;
    }

    public void setDpIdPos(int dpIdPos) {
        DpIdPos = dpIdPos;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFamilyName(String familyName) {
        FamilyName = familyName;
    }

    public void setHide(boolean hide) {
        Hide = hide;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setIFSCCode(String iFSCCode) {
        IFSCCode = iFSCCode;
    }

    public void setIpoCode(String ipoCode) {
        IpoCode = ipoCode;
    }

    public void setIpoId(int ipoId) {
        IpoId = ipoId;
    }

    public void setIpoName(String ipoName) {
        IpoName = ipoName;
    }

    public void setLotSize(long lotSize) {
        LotSize = lotSize;
    }

    public void setManualUPI(boolean manualUPI) {
        ManualUPI = manualUPI;
    }

    public void setMaxPrice(long maxPrice) {
        MaxPrice = maxPrice;
    }

    public void setMaxQty(long maxQty) {
        MaxQty = maxQty;
    }

    public void setMinPrice(long minPrice) {
        MinPrice = minPrice;
    }

    public void setMinQty(long minQty) {
        MinQty = minQty;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public void setShareQty1(int shareQty1) {
        ShareQty1 = shareQty1;
    }

    public void setShareQty2(int shareQty2) {
        ShareQty2 = shareQty2;
    }

    public void setShareQty3(int shareQty3) {
        ShareQty3 = shareQty3;
    }

    public void setT1Status(int t1Status) {
        T1Status = t1Status;
    }

    public void setUPIId(String uPIId) {
        UPIId = uPIId;
    }

    public void setURPClientId(String uRPClientId) {
        URPClientId = uRPClientId;
    }
}
