/*
 * Builds a bid-cancellation payload: the class has only setters, so callers fill in the fields
 * they need and Gson reads them through the annotated keys when it serializes the object.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class CancelBidRequest {

    /**
     * Every field is a String and starts null; this class neither checks nor requires any of them,
     * so a request without BidId or IPOId is built just the same.
     */
    @SerializedName("ApplicationStatus")
    private String ApplicationStatus;

    @SerializedName("BidId")
    private String BidId;

    @SerializedName("CancelRemark")
    private String CancelRemark;

    @SerializedName("CreatedBy")
    private String CreatedBy;

    @SerializedName("IFDCode")
    private String IFDCode;

    @SerializedName("IPOId")
    private String IPOId;

    @SerializedName("IPOName")
    private String IPOName;

    @SerializedName("Source")
    private String Source;

    public void setApplicationStatus(String applicationStatus) {
        ApplicationStatus = applicationStatus;
    }

    public void setBidId(String bidId) {
        BidId = bidId;
    }

    public void setCancelRemark(String cancelRemark) {
        CancelRemark = cancelRemark;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setIFDCode(String IFDCode) {
        this.IFDCode = IFDCode;
    }

    public void setIPOId(String IPOId) {
        this.IPOId = IPOId;
    }

    public void setIPOName(String IPOName) {
        this.IPOName = IPOName;
    }

    public void setSource(String source) {
        Source = source;
    }
}
