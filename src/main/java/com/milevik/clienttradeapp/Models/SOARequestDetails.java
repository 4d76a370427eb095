/*
 * Holds one statement request row as text fields set only by Gson, plus two status comparators for
 * sorting request lists. The dates stay strings and are never parsed here, so no comparator orders
 * by date.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A statement-of-account request. Status is "Pending" until the statement can be downloaded
 * from FilePath ("Download"); RequestDate and PublicationDate come as "MM/dd/yyyy hh:mm:ss aa".
 */
public class SOARequestDetails {

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("AMCName")
    private String AMCName;

    @SerializedName("Status")
    private String Status;

    @SerializedName("RequestDate")
    private String RequestDate;

    @SerializedName("PublicationDate")
    private String PublicationDate;

    @SerializedName("RequestedBy")
    private String RequestedBy;

    @SerializedName("Remarks")
    private String Remarks;

    @SerializedName("IFDEmail_Id")
    private String IFDEmail_Id;

    @SerializedName("FilePath")
    private String FilePath;

    public String getAMCName() {
        return AMCName;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public String getIFDEmail_Id() {
        return IFDEmail_Id;
    }

    public String getPublicationDate() {
        return PublicationDate;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getRequestDate() {
        return RequestDate;
    }

    public String getRequestedBy() {
        return RequestedBy;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Compares status text ignoring case, so "Download" rows come before "Pending" ones because d
     * precedes p; a null status counts as empty and comes first.
     */
    public static Comparator<SOARequestDetails> statusComparatorAsc = new Comparator<SOARequestDetails>() {
        @Override
        public int compare(SOARequestDetails o1, SOARequestDetails o2) {
            return compareText(o1.getStatus(), o2.getStatus());
        }
    };

    /**
     * Passing o2 first reverses the order exactly, so "Pending" rows lead and rows with a null
     * status fall to the end.
     */
    public static Comparator<SOARequestDetails> statusComparatorDesc = new Comparator<SOARequestDetails>() {
        @Override
        public int compare(SOARequestDetails o1, SOARequestDetails o2) {
            return compareText(o2.getStatus(), o1.getStatus());
        }
    };

    /**
     * Maps null to the empty string before compareToIgnoreCase, so a null never throws, and two
     * nulls, or a null and "", compare equal.
     */
    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
