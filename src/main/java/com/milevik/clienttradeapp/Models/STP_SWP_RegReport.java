/*
 * Holds one STP or SWP registration row, mostly as the reply's text, and supplies comparators that
 * sort such rows by client code, amount, status and scheme name. Each comparator converts values
 * on every comparison through static helpers that keep no state, mapping bad numbers to 0 and bad
 * codes to text order, so a malformed row still sorts. Dates stay strings, and no comparator
 * orders by them.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * An STP or SWP registration (TxnType "STP" or "SWP"). StartDate, EndDate and RegDate come as
 * "yyyy-MM-dd'T'HH:mm:ss", SIPCancellationDate as "dd-MM-yyyy"; Amount and Units are numeric text.
 */
public class STP_SWP_RegReport {

    @SerializedName("TxnType")
    private String TxnType;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("SwitchSchemeName")
    private String SwitchSchemeName;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("Frequency")
    private String Frequency;

    @SerializedName("Status")
    private String Status;

    @SerializedName("Amount")
    private String Amount;

    @SerializedName("Units")
    private String Units;

    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("EndDate")
    private String EndDate;

    @SerializedName("RegDate")
    private String RegDate;

    @SerializedName("SIPCancellationDate")
    private String SIPCancellationDate;

    @SerializedName("SIPRegNo")
    private String SIPRegNo;

    /**
     * InstalementsPaid is text, while TotalInstallmentAmtPaid is a primitive double that reads 0.0
     * when its key is absent.
     */
    @SerializedName("InstalementsPaid")
    private String InstalementsPaid;

    @SerializedName("TotalInstallmentAmtPaid")
    private double TotalInstallmentAmtPaid;

    @SerializedName("ChildOrderNumber")
    private String ChildOrderNumber;

    @SerializedName("Remarks")
    private String Remarks;

    public String getAmount() {
        return Amount;
    }

    public String getChildOrderNumber() {
        return ChildOrderNumber;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public String getFrequency() {
        return Frequency;
    }

    public String getInstalementsPaid() {
        return InstalementsPaid;
    }

    public String getRegDate() {
        return RegDate;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getSIPCancellationDate() {
        return SIPCancellationDate;
    }

    public String getSIPRegNo() {
        return SIPRegNo;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getStatus() {
        return Status;
    }

    public String getSwitchSchemeName() {
        return SwitchSchemeName;
    }

    public double getTotalInstallmentAmtPaid() {
        return TotalInstallmentAmtPaid;
    }

    public String getTxnType() {
        return TxnType;
    }

    public String getUnits() {
        return Units;
    }

    public static Comparator<STP_SWP_RegReport> clientCodeComparatorAsc = new Comparator<STP_SWP_RegReport>() {
        @Override
        public int compare(STP_SWP_RegReport o1, STP_SWP_RegReport o2) {
            // Client codes sort ascending through compareCode, so numeric codes keep numeric
            // order.
            return compareCode(o1.getClientCode(), o2.getClientCode());
        }
    };

    public static Comparator<STP_SWP_RegReport> amountComparatorAsc = new Comparator<STP_SWP_RegReport>() {
        @Override
        public int compare(STP_SWP_RegReport o1, STP_SWP_RegReport o2) {
            // Sorts by Amount parsed as a double, so "1000" comes after "250" although text order
            // would reverse them; a missing Amount counts as 0.
            return Double.compare(numberOf(o1.getAmount()), numberOf(o2.getAmount()));
        }
    };

    public static Comparator<STP_SWP_RegReport> amountComparatorDesc = new Comparator<STP_SWP_RegReport>() {
        @Override
        public int compare(STP_SWP_RegReport o1, STP_SWP_RegReport o2) {
            // Swapping the arguments puts the largest first, with 0-valued rows, missing or
            // unparseable amounts included, below every positive amount.
            return Double.compare(numberOf(o2.getAmount()), numberOf(o1.getAmount()));
        }
    };

    public static Comparator<STP_SWP_RegReport> statusComparatorAsc = new Comparator<STP_SWP_RegReport>() {
        @Override
        public int compare(STP_SWP_RegReport o1, STP_SWP_RegReport o2) {
            // Orders status text ignoring case, with a null status treated as empty and placed
            // first.
            return compareText(o1.getStatus(), o2.getStatus());
        }
    };

    public static Comparator<STP_SWP_RegReport> statusComparatorDesc = new Comparator<STP_SWP_RegReport>() {
        @Override
        public int compare(STP_SWP_RegReport o1, STP_SWP_RegReport o2) {
            // Reversing the arguments puts null statuses last.
            return compareText(o2.getStatus(), o1.getStatus());
        }
    };

    public static Comparator<STP_SWP_RegReport> schemeComparatorAsc = new Comparator<STP_SWP_RegReport>() {
        @Override
        public int compare(STP_SWP_RegReport o1, STP_SWP_RegReport o2) {
            // Sorts by SchemeName alone; SwitchSchemeName plays no part, so two rows with the same
            // SchemeName tie.
            return compareText(o1.getSchemeName(), o2.getSchemeName());
        }
    };

    public static Comparator<STP_SWP_RegReport> schemeComparatorDesc = new Comparator<STP_SWP_RegReport>() {
        @Override
        public int compare(STP_SWP_RegReport o1, STP_SWP_RegReport o2) {
            // Reversed scheme order puts rows with a null SchemeName at the end.
            return compareText(o2.getSchemeName(), o1.getSchemeName());
        }
    };

    /**
     * Returns 0 for null and for text Double.parseDouble rejects, such as "1,000" or an empty
     * string.
     */
    private static double numberOf(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Both codes must parse as long for numeric order, so "7" precedes "12". A null, empty,
     * space-padded or non-numeric code on either side sends the pair to compareText, where "12"
     * precedes "7".
     */
    private static int compareCode(String s1, String s2) {
        try {
            return Long.compare(Long.parseLong(s1), Long.parseLong(s2));
        } catch (Exception e) {
            return compareText(s1, s2);
        }
    }

    /**
     * Null maps to the empty string, so comparisons never throw on null, and a null ties with an
     * empty value.
     */
    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
