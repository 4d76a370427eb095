/*
 * Plain mutable holder for one applied IPO bid shown on an inner card. Its bid details are kept as
 * Strings exactly as set, and two flags record which action icon on the card was pressed last, so
 * a subscriber to the card's EventBus post can tell download from delete.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.inner;

public class InnerDataNew {
    private String ipoTableId;
    private String ipoCode;
    private String ipoName;
    /**
     * Shown as the quantity text, and parsed as a double by InnerItemNew.bindData and multiplied
     * by price for the amount-blocked text; a value that does not parse leaves that text as it
     * was.
     */
    private String appliedQty;
    private String bankAccountNo;
    /**
     * InnerItemNew does not read this field; the amount it shows is computed from quantity and
     * price instead.
     */
    private String amtBlocked;
    /**
     * Shown joined to urpClientId, with no separator, in the card's DP ID text.
     */
    private String dpId;
    private String urpClientId;
    /**
     * The other factor of the amount-blocked product; quantity 10 at price 125.5 gives 1255.0
     * before formatting.
     */
    private String price;
    private String ipoId;
    private String PAN;
    private String cutOff;
    private String pdfURL;
    private String upiID;
    private String address;
    private String ifscCode;
    /**
     * Public as well as exposed through accessors; each click handler on the card sets one of
     * these two flags true and the other false before posting the card, so exactly one of them is
     * true after a tap.
     */
    public boolean isDownloadClick;
    public boolean isDeleteClicked;

    public boolean isDeleteClicked() {
        return isDeleteClicked;
    }

    public void setDeleteClicked(boolean deleteClicked) {
        isDeleteClicked = deleteClicked;
    }

    public boolean isDownloadClick() {
        return isDownloadClick;
    }

    public void setDownloadClick(boolean downloadClick) {
        isDownloadClick = downloadClick;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUpiID() {
        return upiID;
    }

    public void setUpiID(String upiID) {
        this.upiID = upiID;
    }

    public String getPdfURL() {
        return pdfURL;
    }

    public void setPdfURL(String pdfURL) {
        this.pdfURL = pdfURL;
    }

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public String getCutOff() {
        return cutOff;
    }

    public void setCutOff(String cutOff) {
        this.cutOff = cutOff;
    }

    public String getIpoId() {
        return ipoId;
    }

    public void setIpoId(String ipoId) {
        this.ipoId = ipoId;
    }



    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }
    public String getAmtBlocked() {
        return amtBlocked;
    }

    public void setAmtBlocked(String amtBlocked) {
        this.amtBlocked = amtBlocked;
    }
    public String getDpId() {
        return dpId;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public String getUrpClientId() {
        return urpClientId;
    }

    public void setUrpClientId(String urpClientId) {
        this.urpClientId = urpClientId;
    }
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
    public String getIpoTableId() {
        return ipoTableId;
    }

    public void setIpoTableId(String ipoTableId) {
        this.ipoTableId = ipoTableId;
    }

    public String getIpoCode() {
        return ipoCode;
    }

    public void setIpoCode(String ipoCode) {
        this.ipoCode = ipoCode;
    }

    public String getIpoName() {
        return ipoName;
    }

    public void setIpoName(String ipoName) {
        this.ipoName = ipoName;
    }

    public String getAppliedQty() {
        return appliedQty;
    }

    public void setAppliedQty(String appliedQty) {
        this.appliedQty = appliedQty;
    }
}
