/*
 * Gson fills an XSIP registration row from JSON, and PaymentStatus is the only field changed
 * afterwards, through its setter. The static comparators sort a registration list by registration
 * date, client code, amount, scheme name or status. Dates and amounts are parsed on every
 * comparison with the same fallbacks: unparsable text becomes 0, and a null name or status
 * compares as an empty string. Only SIPRegDate is ever parsed here; the other dates are returned
 * exactly as stored.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * An XSIP registration. SIPRegDate, SIPStartDate and SIPEndDate come as "dd/MM/yyyy",
 * SIPCancellationDate as "dd-MM-yyyy"; Amount is numeric text and FirstOrderToday "Y" when the
 * first order is placed today. PaymentStatus is set from the payment-status reply.
 * dateComparator orders by registration date, latest first.
 */
public class XSIPRegReport {

    /**
     * A primitive int, so a row without TxnID in the JSON reads 0.
     */
    @SerializedName("TxnID")
    private int TxnID;

    @SerializedName("TxnType")
    private String TxnType;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("Status")
    private String Status;

    @SerializedName("Amount")
    private String Amount;

    @SerializedName("Frequency")
    private String Frequency;

    @SerializedName("SIPRegDate")
    private String SIPRegDate;

    @SerializedName("SIPStartDate")
    private String SIPStartDate;

    @SerializedName("SIPEndDate")
    private String SIPEndDate;

    /**
     * This date is dash-separated, unlike the others, so the "dd/MM/yyyy" parser in timeOf would
     * fail on it and give 0.
     */
    @SerializedName("SIPCancellationDate")
    private String SIPCancellationDate;

    @SerializedName("FirstOrderToday")
    private String FirstOrderToday;

    @SerializedName("PaymentStatus")
    private String PaymentStatus;

    @SerializedName("InstalementsPaid")
    private String InstalementsPaid;

    @SerializedName("SIPRegNo")
    private String SIPRegNo;

    @SerializedName("SipOrderNo")
    private String SipOrderNo;

    @SerializedName("ChildOrderNumber")
    private String ChildOrderNumber;

    @SerializedName("MandateID")
    private String MandateID;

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

    public String getFirstOrderToday() {
        return FirstOrderToday;
    }

    public String getFrequency() {
        return Frequency;
    }

    public String getInstalementsPaid() {
        return InstalementsPaid;
    }

    public String getMandateID() {
        return MandateID;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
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

    public String getSIPEndDate() {
        return SIPEndDate;
    }

    public String getSipOrderNo() {
        return SipOrderNo;
    }

    public String getSIPRegDate() {
        return SIPRegDate;
    }

    public String getSIPRegNo() {
        return SIPRegNo;
    }

    public String getSIPStartDate() {
        return SIPStartDate;
    }

    public String getStatus() {
        return Status;
    }

    public int getTxnID() {
        return TxnID;
    }

    public String getTxnType() {
        return TxnType;
    }

    /**
     * Writes only this in-memory object; nothing here persists or resends the value.
     */
    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public static Comparator<XSIPRegReport> dateComparator = new Comparator<XSIPRegReport>() {
        @Override
        public int compare(XSIPRegReport o1, XSIPRegReport o2) {
            // Comparing o2 before o1 gives newest first: a row registered on a later day returns
            // negative and moves ahead, while rows with unparsable dates get 0 and end up last.
            return Long.compare(timeOf(o2.getSIPRegDate()), timeOf(o1.getSIPRegDate()));
        }
    };

    public static Comparator<XSIPRegReport> clientCodeComparatorAsc = new Comparator<XSIPRegReport>() {
        @Override
        public int compare(XSIPRegReport o1, XSIPRegReport o2) {
            // The order is numeric when both codes parse as long, so "9" sorts before "10"; a null
            // or non-digit code makes both compare as text.
            return compareCode(o1.getClientCode(), o2.getClientCode());
        }
    };

    public static Comparator<XSIPRegReport> amountComparatorAsc = new Comparator<XSIPRegReport>() {
        @Override
        public int compare(XSIPRegReport o1, XSIPRegReport o2) {
            // Amounts compare as doubles, so "1000" sorts after "250", unlike text order;
            // unparsable amounts count as 0.
            return Double.compare(numberOf(o1.getAmount()), numberOf(o2.getAmount()));
        }
    };

    public static Comparator<XSIPRegReport> amountComparatorDesc = new Comparator<XSIPRegReport>() {
        @Override
        public int compare(XSIPRegReport o1, XSIPRegReport o2) {
            return Double.compare(numberOf(o2.getAmount()), numberOf(o1.getAmount()));
        }
    };

    public static Comparator<XSIPRegReport> schemeNameComparatorAsc = new Comparator<XSIPRegReport>() {
        @Override
        public int compare(XSIPRegReport o1, XSIPRegReport o2) {
            return compareText(o1.getSchemeName(), o2.getSchemeName());
        }
    };

    public static Comparator<XSIPRegReport> schemeNameComparatorDesc = new Comparator<XSIPRegReport>() {
        @Override
        public int compare(XSIPRegReport o1, XSIPRegReport o2) {
            return compareText(o2.getSchemeName(), o1.getSchemeName());
        }
    };

    public static Comparator<XSIPRegReport> statusComparatorAsc = new Comparator<XSIPRegReport>() {
        @Override
        public int compare(XSIPRegReport o1, XSIPRegReport o2) {
            // Statuses compare case-insensitively, so "active" and "Active" tie and keep their
            // relative order in a stable sort such as Collections.sort.
            return compareText(o1.getStatus(), o2.getStatus());
        }
    };

    public static Comparator<XSIPRegReport> statusComparatorDesc = new Comparator<XSIPRegReport>() {
        @Override
        public int compare(XSIPRegReport o1, XSIPRegReport o2) {
            return compareText(o2.getStatus(), o1.getStatus());
        }
    };

    private static long timeOf(String date) {
        try {
            // A fresh SimpleDateFormat is made per call because the class is not thread-safe;
            // since it is lenient by default, an out-of-range day such as 32 rolls into the next
            // month.
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            // Null or unparsable dates become the epoch, the oldest possible value.
            return 0;
        }
    }

    private static double numberOf(String value) {
        try {
            // Null throws a NullPointerException and text like "1,000" throws a
            // NumberFormatException; both land in the catch and give 0.
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int compareCode(String s1, String s2) {
        try {
            // Long.compare avoids the overflow that subtracting two longs could cause.
            return Long.compare(Long.parseLong(s1), Long.parseLong(s2));
        } catch (Exception e) {
            return compareText(s1, s2);
        }
    }

    private static int compareText(String s1, String s2) {
        // Null becomes "", so rows without a value sort first in ascending order and last in
        // descending order.
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
