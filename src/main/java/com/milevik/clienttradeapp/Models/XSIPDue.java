/*
 * Gson fills a due-instalment row from JSON, and the static comparators sort a due list by due
 * date, client code, instalment amount or scheme name. Dates and amounts arrive as text and are
 * parsed on every comparison by timeOf and numberOf, which turn anything unparsable into 0, so
 * such rows sort as the earliest date or the smallest amount. Descending orders swap the two
 * operands rather than negate the result.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * An XSIP instalment falling due. DueDate and PrevPaiddate come as "dd/MM/yyyy"; InstallmentAmt
 * and NoOfInstallmentsPaid are numeric text.
 */
public class XSIPDue {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("FrequencyType")
    private String FrequencyType;

    @SerializedName("DueDate")
    private String DueDate;

    @SerializedName("InstallmentAmt")
    private String InstallmentAmt;

    @SerializedName("SIPRegnNumber")
    private String SIPRegnNumber;

    @SerializedName("PrevPaiddate")
    private String PrevPaiddate;

    @SerializedName("NoOfInstallmentsPaid")
    private String NoOfInstallmentsPaid;

    /**
     * Unlike InstallmentAmt, this is a real number in the JSON; when it is absent it stays 0.0.
     */
    @SerializedName("TotalInstallmentAmtPaid")
    private double TotalInstallmentAmtPaid;

    @SerializedName("MandateID")
    private String MandateID;

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getDueDate() {
        return DueDate;
    }

    public String getFrequencyType() {
        return FrequencyType;
    }

    public String getInstallmentAmt() {
        return InstallmentAmt;
    }

    public String getMandateID() {
        return MandateID;
    }

    public String getNoOfInstallmentsPaid() {
        return NoOfInstallmentsPaid;
    }

    public String getPrevPaiddate() {
        return PrevPaiddate;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getSIPRegnNumber() {
        return SIPRegnNumber;
    }

    public double getTotalInstallmentAmtPaid() {
        return TotalInstallmentAmtPaid;
    }

    public static Comparator<XSIPDue> dateComparatorAsc = new Comparator<XSIPDue>() {
        @Override
        public int compare(XSIPDue o1, XSIPDue o2) {
            // Parsing happens on each comparison, so sorting n rows parses roughly n log n pairs
            // of dates.
            return Long.compare(timeOf(o1.getDueDate()), timeOf(o2.getDueDate()));
        }
    };

    public static Comparator<XSIPDue> dateComparatorDesc = new Comparator<XSIPDue>() {
        @Override
        public int compare(XSIPDue o1, XSIPDue o2) {
            return Long.compare(timeOf(o2.getDueDate()), timeOf(o1.getDueDate()));
        }
    };

    public static Comparator<XSIPDue> clientCodeComparatorAsc = new Comparator<XSIPDue>() {
        @Override
        public int compare(XSIPDue o1, XSIPDue o2) {
            return compareCode(o1.getClientCode(), o2.getClientCode());
        }
    };

    public static Comparator<XSIPDue> amountComparatorAsc = new Comparator<XSIPDue>() {
        @Override
        public int compare(XSIPDue o1, XSIPDue o2) {
            // An amount such as "1,500", or a null one, reads as 0 and sorts before "250".
            return Double.compare(numberOf(o1.getInstallmentAmt()), numberOf(o2.getInstallmentAmt()));
        }
    };

    public static Comparator<XSIPDue> amountComparatorDesc = new Comparator<XSIPDue>() {
        @Override
        public int compare(XSIPDue o1, XSIPDue o2) {
            return Double.compare(numberOf(o2.getInstallmentAmt()), numberOf(o1.getInstallmentAmt()));
        }
    };

    public static Comparator<XSIPDue> schemeNameComparatorAsc = new Comparator<XSIPDue>() {
        @Override
        public int compare(XSIPDue o1, XSIPDue o2) {
            return compareText(o1.getSchemeName(), o2.getSchemeName());
        }
    };

    public static Comparator<XSIPDue> schemeNameComparatorDesc = new Comparator<XSIPDue>() {
        @Override
        public int compare(XSIPDue o1, XSIPDue o2) {
            return compareText(o2.getSchemeName(), o1.getSchemeName());
        }
    };

    private static long timeOf(String date) {
        try {
            // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared
            // between callers; it is lenient by default, so day 31 of February rolls into March
            // rather than failing.
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            // Null or unparsable dates give 0, the epoch, so they sort first in ascending order
            // and last in descending order.
            return 0;
        }
    }

    private static double numberOf(String value) {
        try {
            // Double.parseDouble trims surrounding whitespace, so " 500 " reads as 500; null
            // throws a NullPointerException, which is caught below like a format error.
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int compareCode(String s1, String s2) {
        try {
            // Numeric order applies when both codes parse as long, e.g. "99" before "100";
            // otherwise both fall back to case-insensitive text.
            return Long.compare(Long.parseLong(s1), Long.parseLong(s2));
        } catch (Exception e) {
            return compareText(s1, s2);
        }
    }

    private static int compareText(String s1, String s2) {
        // Null counts as the empty string, which sorts before any other name.
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
