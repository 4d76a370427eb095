/*
 * Carries one after-market order as Gson decodes it. It also supplies static comparators that sort
 * order lists by date, client code, amount, scheme name or transaction type. The text and amount
 * comparators go through compareText and amountOf, so a missing value sorts as an empty string or
 * as zero instead of throwing.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

/**
 * An order placed after market hours. StartDate and EndDate come as "MM/dd/yyyy"; TxnDate,
 * the time the order was placed, comes as "yyyy-MM-dd'T'HH:mm:ss", so dateComparator orders
 * it as text, latest first. Amount is null or 0 for orders placed in units.
 */
public class AMOOrder implements Serializable {

    /**
     * Boxed Double, so a missing or null key stays null. amountOf turns that null into 0 for
     * sorting.
     */
    @SerializedName("Amount")
    private Double Amount;

    @SerializedName("CheckHoldings")
    private String CheckHoldings;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("CloseAccountFlag")
    private String CloseAccountFlag;

    @SerializedName("EndDate")
    private String EndDate;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("GenrateToday")
    private String GenrateToday;

    @SerializedName("MandateID")
    private String MandateID;

    /**
     * NAV, Tenure, TxnID and Units are primitives, so a missing key reads as 0.
     */
    @SerializedName("NAV")
    private double NAV;

    @SerializedName("Option")
    private String Option;

    @SerializedName("SIPFrequency")
    private String SIPFrequency;

    @SerializedName("SchemeCode")
    private String SchemeCode;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("Status")
    private String Status;

    @SerializedName("SwitchISIN")
    private String SwitchISIN;

    @SerializedName("SwitchSchemeCode")
    private String SwitchSchemeCode;

    @SerializedName("Tenure")
    private int Tenure;

    @SerializedName("Token")
    private String Token;

    @SerializedName("TxnDate")
    private String TxnDate;

    @SerializedName("TxnID")
    private int TxnID;

    @SerializedName("TxnType")
    private String TxnType;

    @SerializedName("Units")
    private double Units;

    public Double getAmount() {
        return Amount;
    }

    public String getCheckHoldings() {
        return CheckHoldings;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getCloseAccountFlag() {
        return CloseAccountFlag;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public String getGenrateToday() {
        return GenrateToday;
    }

    public String getMandateID() {
        return MandateID;
    }

    public double getNAV() {
        return NAV;
    }

    public String getOption() {
        return Option;
    }

    public String getSchemeCode() {
        return SchemeCode;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getSIPFrequency() {
        return SIPFrequency;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getStatus() {
        return Status;
    }

    public String getSwitchISIN() {
        return SwitchISIN;
    }

    public String getSwitchSchemeCode() {
        return SwitchSchemeCode;
    }

    public int getTenure() {
        return Tenure;
    }

    public String getToken() {
        return Token;
    }

    public String getTxnDate() {
        return TxnDate;
    }

    public int getTxnID() {
        return TxnID;
    }

    public String getTxnType() {
        return TxnType;
    }

    public double getUnits() {
        return Units;
    }

    /**
     * Arguments are swapped so the latest comes first. Fixed-width text in the stated format
     * orders the same way as the time it encodes. For example, of two TxnDate values that differ
     * only in the hour, the later one sorts first.
     */
    public static Comparator<AMOOrder> dateComparator = new Comparator<AMOOrder>() {
        @Override
        public int compare(AMOOrder o1, AMOOrder o2) {
            return compareText(o2.getTxnDate(), o1.getTxnDate());
        }
    };

    /**
     * Parsing the codes as long makes "9" sort before "10", which plain text order would reverse.
     * Every ClientCode must be digits that fit a long; otherwise Long.parseLong throws and the
     * sort stops.
     */
    public static Comparator<AMOOrder> clientCodeComparatorAsc = new Comparator<AMOOrder>() {
        @Override
        public int compare(AMOOrder o1, AMOOrder o2) {
            return Long.compare(Long.parseLong(o1.getClientCode()), Long.parseLong(o2.getClientCode()));
        }
    };

    /**
     * Ascending by amount, with null counted as 0. For amounts null, 500.0 and 0.0, the null and
     * 0.0 tie at the front and 500.0 comes last.
     */
    public static Comparator<AMOOrder> amountComparatorAsc = new Comparator<AMOOrder>() {
        @Override
        public int compare(AMOOrder o1, AMOOrder o2) {
            return Double.compare(amountOf(o1), amountOf(o2));
        }
    };

    /**
     * Same as the ascending comparator with the arguments swapped, so null and zero amounts sink
     * to the end.
     */
    public static Comparator<AMOOrder> amountComparatorDesc = new Comparator<AMOOrder>() {
        @Override
        public int compare(AMOOrder o1, AMOOrder o2) {
            return Double.compare(amountOf(o2), amountOf(o1));
        }
    };

    /**
     * Case-insensitive, so "abc" and "ABC" tie. A null name counts as "" and sorts first.
     */
    public static Comparator<AMOOrder> schemeComparatorAsc = new Comparator<AMOOrder>() {
        @Override
        public int compare(AMOOrder o1, AMOOrder o2) {
            return compareText(o1.getSchemeName(), o2.getSchemeName());
        }
    };

    /**
     * Reverse of schemeComparatorAsc, so null names end up last.
     */
    public static Comparator<AMOOrder> schemeComparatorDesc = new Comparator<AMOOrder>() {
        @Override
        public int compare(AMOOrder o1, AMOOrder o2) {
            return compareText(o2.getSchemeName(), o1.getSchemeName());
        }
    };

    /**
     * Same case-insensitive, null-as-empty rule as the scheme comparators, applied to TxnType.
     */
    public static Comparator<AMOOrder> txnTypeComparatorAsc = new Comparator<AMOOrder>() {
        @Override
        public int compare(AMOOrder o1, AMOOrder o2) {
            return compareText(o1.getTxnType(), o2.getTxnType());
        }
    };

    public static Comparator<AMOOrder> txnTypeComparatorDesc = new Comparator<AMOOrder>() {
        @Override
        public int compare(AMOOrder o1, AMOOrder o2) {
            return compareText(o2.getTxnType(), o1.getTxnType());
        }
    };

    /**
     * Keeps the amount comparators from unboxing a null Double, which would throw a
     * NullPointerException.
     */
    private static double amountOf(AMOOrder order) {
        return order.getAmount() == null ? 0 : order.getAmount();
    }

    /**
     * Maps null to "" before compareToIgnoreCase. For example, null against "a" compares "" with
     * "a" and gives a negative result, so nulls lead an ascending sort.
     */
    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
