/*
 * Gson fills a report row from JSON, and the static comparators give the report list its sort
 * orders by client code, XIRR and scheme name. Client codes compare as numbers when both parse as
 * long, and as case-insensitive text otherwise; null text sorts as an empty string.
 */
package com.milevik.clienttradeapp.Models.TxnHoldingReport;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A folio of the transaction-wise holding report, with its XIRR in percent.
 */
public class ClientWiseReport {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("FolioNumber")
    private String FolioNumber;

    @SerializedName("SchemeName")
    private String SchemeName;

    /**
     * A primitive double, so a row whose JSON has no XIRR keeps 0.0 and sorts among the zeros.
     */
    @SerializedName("XIRR")
    private double XIRR;

    public String getClientCode() {
        return ClientCode;
    }

    public String getFolioNumber() {
        return FolioNumber;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public double getXIRR() {
        return XIRR;
    }

    public static Comparator<ClientWiseReport> clientCodeComparatorAsc = new Comparator<ClientWiseReport>() {
        @Override
        public int compare(ClientWiseReport o1, ClientWiseReport o2) {
            return compareCode(o1.getClientCode(), o2.getClientCode());
        }
    };

    public static Comparator<ClientWiseReport> xIRRComparatorAsc = new Comparator<ClientWiseReport>() {
        @Override
        public int compare(ClientWiseReport o1, ClientWiseReport o2) {
            // Double.compare gives a consistent total order, placing NaN after every number and
            // -0.0 before 0.0.
            return Double.compare(o1.getXIRR(), o2.getXIRR());
        }
    };

    public static Comparator<ClientWiseReport> xIRRComparatorDesc = new Comparator<ClientWiseReport>() {
        @Override
        public int compare(ClientWiseReport o1, ClientWiseReport o2) {
            // The operands are swapped, so the highest XIRR comes first, e.g. 12.5 before 8.0
            // before -3.2.
            return Double.compare(o2.getXIRR(), o1.getXIRR());
        }
    };

    public static Comparator<ClientWiseReport> schemeComparatorAsc = new Comparator<ClientWiseReport>() {
        @Override
        public int compare(ClientWiseReport o1, ClientWiseReport o2) {
            return compareText(o1.getSchemeName(), o2.getSchemeName());
        }
    };

    public static Comparator<ClientWiseReport> schemeComparatorDesc = new Comparator<ClientWiseReport>() {
        @Override
        public int compare(ClientWiseReport o1, ClientWiseReport o2) {
            return compareText(o2.getSchemeName(), o1.getSchemeName());
        }
    };

    private static int compareCode(String s1, String s2) {
        try {
            // Both codes must parse: "99" against "100" gives -1 here, while text order would put
            // "100" first; a null or non-digit code throws and falls to the text comparison.
            return Long.compare(Long.parseLong(s1), Long.parseLong(s2));
        } catch (Exception e) {
            return compareText(s1, s2);
        }
    }

    private static int compareText(String s1, String s2) {
        // Null counts as "", so rows without a name sort ahead of named ones in ascending order.
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
