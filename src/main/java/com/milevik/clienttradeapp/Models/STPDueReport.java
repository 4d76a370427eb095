/*
 * Holds one STP or SWP due row as the reply's text and supplies comparators that sort such rows by
 * client code, instalment amount, scheme and due date. Rows of both kinds can sit in one list, so
 * clientCodeOf and schemeNameOf pick whichever field a row filled. Each comparator converts text
 * on every comparison through numberOf, timeOf or compareCode, and a value that fails to convert
 * becomes 0 or falls back to text, so sorting never stops on a bad row.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * An STP or SWP instalment falling due. An STP names FromSchemeName and ToSchemeName, an SWP
 * SchemeName. DueDate and PrevPaidDate come as "dd/MM/yyyy"; InstallmentAmt, InstallmentUnits
 * and No_OfInstallmentsPaid are numeric text. Some rows carry the client code as Clientcode.
 */
public class STPDueReport {

    @SerializedName("ClientCode")
    private String ClientCode;

    /**
     * Gson matches keys case-sensitively, so Clientcode is a separate field from ClientCode, and
     * rows that use this key leave ClientCode null.
     */
    @SerializedName("Clientcode")
    private String Clientcode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("FromSchemeName")
    private String FromSchemeName;

    @SerializedName("ToSchemeName")
    private String ToSchemeName;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("STPRegNo")
    private String STPRegNo;

    @SerializedName("SWPRegNo")
    private String SWPRegNo;

    @SerializedName("FrequencyType")
    private String FrequencyType;

    @SerializedName("DueDate")
    private String DueDate;

    @SerializedName("PrevPaidDate")
    private String PrevPaidDate;

    @SerializedName("InstallmentAmt")
    private String InstallmentAmt;

    @SerializedName("InstallmentUnits")
    private String InstallmentUnits;

    @SerializedName("No_OfInstallmentsPaid")
    private String No_OfInstallmentsPaid;

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientcode() {
        return Clientcode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getDueDate() {
        return DueDate;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public String getFrequencyType() {
        return FrequencyType;
    }

    public String getFromSchemeName() {
        return FromSchemeName;
    }

    public String getInstallmentAmt() {
        return InstallmentAmt;
    }

    public String getInstallmentUnits() {
        return InstallmentUnits;
    }

    public String getNo_OfInstallmentsPaid() {
        return No_OfInstallmentsPaid;
    }

    public String getPrevPaidDate() {
        return PrevPaidDate;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getSTPRegNo() {
        return STPRegNo;
    }

    public String getSWPRegNo() {
        return SWPRegNo;
    }

    public String getToSchemeName() {
        return ToSchemeName;
    }

    public static Comparator<STPDueReport> clientCodeComparatorAsc = new Comparator<STPDueReport>() {
        @Override
        public int compare(STPDueReport o1, STPDueReport o2) {
            return compareCode(o1.clientCodeOf(), o2.clientCodeOf());
        }
    };

    public static Comparator<STPDueReport> amountComparatorAsc = new Comparator<STPDueReport>() {
        @Override
        public int compare(STPDueReport o1, STPDueReport o2) {
            // Sorts by instalment amount, smallest first, so "2500" sorts after "500" numerically,
            // where text order would put it first.
            return Double.compare(numberOf(o1.getInstallmentAmt()), numberOf(o2.getInstallmentAmt()));
        }
    };

    public static Comparator<STPDueReport> amountComparatorDesc = new Comparator<STPDueReport>() {
        @Override
        public int compare(STPDueReport o1, STPDueReport o2) {
            return Double.compare(numberOf(o2.getInstallmentAmt()), numberOf(o1.getInstallmentAmt()));
        }
    };

    public static Comparator<STPDueReport> schemeComparatorAsc = new Comparator<STPDueReport>() {
        @Override
        public int compare(STPDueReport o1, STPDueReport o2) {
            return compareText(o1.schemeNameOf(), o2.schemeNameOf());
        }
    };

    public static Comparator<STPDueReport> schemeComparatorDesc = new Comparator<STPDueReport>() {
        @Override
        public int compare(STPDueReport o1, STPDueReport o2) {
            return compareText(o2.schemeNameOf(), o1.schemeNameOf());
        }
    };

    public static Comparator<STPDueReport> dueDateComparatorAsc = new Comparator<STPDueReport>() {
        @Override
        public int compare(STPDueReport o1, STPDueReport o2) {
            return Long.compare(timeOf(o1.getDueDate()), timeOf(o2.getDueDate()));
        }
    };

    public static Comparator<STPDueReport> dueDateComparatorDesc = new Comparator<STPDueReport>() {
        @Override
        public int compare(STPDueReport o1, STPDueReport o2) {
            return Long.compare(timeOf(o2.getDueDate()), timeOf(o1.getDueDate()));
        }
    };

    /**
     * Prefers ClientCode and uses Clientcode only when ClientCode is null; an empty ClientCode is
     * not null and still wins.
     */
    private String clientCodeOf() {
        return ClientCode != null ? ClientCode : Clientcode;
    }

    /**
     * An SWP row has SchemeName and an STP row has FromSchemeName, so every row gets a name to
     * sort by. An empty SchemeName still wins over FromSchemeName, and ToSchemeName plays no part.
     */
    private String schemeNameOf() {
        return SchemeName != null ? SchemeName : FromSchemeName;
    }

    /**
     * Parses "dd/MM/yyyy" as midnight in the default time zone with a new formatter on each call,
     * so the comparators share no mutable SimpleDateFormat. Parsing is lenient by default, so day
     * 31 of a 30-day month rolls into the next month. Null or unparseable text gives 0, which
     * places that row before every real date after 1970 in ascending order.
     */
    private static long timeOf(String date) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns 0 for null and for text Double.parseDouble rejects, such as an amount with thousands
     * separators, so that row sorts as a zero amount.
     */
    private static double numberOf(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Compares numerically only when both codes parse as long; if either code fails, the pair goes
     * to case-insensitive text comparison.
     */
    private static int compareCode(String s1, String s2) {
        try {
            return Long.compare(Long.parseLong(s1), Long.parseLong(s2));
        } catch (Exception e) {
            return compareText(s1, s2);
        }
    }

    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
