/*
 * Holds one running SIP row exactly as the reply's text gives it and supplies comparators for
 * sorting lists of rows. Every value stays a String; the comparators convert it on each comparison
 * through numberOf for numbers and compareCode for client codes, so a row that does not parse
 * still sorts instead of throwing. The helpers are static and keep no state, so the comparators
 * can be shared.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A running SIP. ClientCode is numeric text, StartDate and EndDate come as
 * "yyyy-MM-dd'T'HH:mm:ss" and the amounts, units, CAGR and Profit (a percentage) are numeric
 * text. RunningSIPCurrentValue, RunningSIPCagr and RunningSIPProfit order highest first.
 */
public class RunningSIPReport {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("UCC")
    private String UCC;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("Mode")
    private String Mode;

    @SerializedName("Frequency")
    private String Frequency;

    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("EndDate")
    private String EndDate;

    @SerializedName("SIPAmt")
    private String SIPAmt;

    @SerializedName("BalUnits")
    private String BalUnits;

    @SerializedName("CurrentMktVal")
    private String CurrentMktVal;

    @SerializedName("CAGR")
    private String CAGR;

    @SerializedName("RealizedGainLoss")
    private String RealizedGainLoss;

    @SerializedName("RedeemAmt")
    private String RedeemAmt;

    @SerializedName("Holding")
    private String Holding;

    @SerializedName("Profit")
    private String Profit;

    public String getBalUnits() {
        return BalUnits;
    }

    public String getCAGR() {
        return CAGR;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getCurrentMktVal() {
        return CurrentMktVal;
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

    public String getHolding() {
        return Holding;
    }

    public String getMode() {
        return Mode;
    }

    public String getProfit() {
        return Profit;
    }

    public String getRealizedGainLoss() {
        return RealizedGainLoss;
    }

    public String getRedeemAmt() {
        return RedeemAmt;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getSIPAmt() {
        return SIPAmt;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getUCC() {
        return UCC;
    }

    public static Comparator<RunningSIPReport> clientCodeComparatorAsc = new Comparator<RunningSIPReport>() {
        @Override
        public int compare(RunningSIPReport o1, RunningSIPReport o2) {
            return compareCode(o1.getClientCode(), o2.getClientCode());
        }
    };

    public static Comparator<RunningSIPReport> RunningSIPCurrentValue = new Comparator<RunningSIPReport>() {
        @Override
        public int compare(RunningSIPReport o1, RunningSIPReport o2) {
            // Passing o2's value first is what reverses the order. A row whose value numberOf
            // reads as 0 lands after every positive value and before negatives; RunningSIPCagr and
            // RunningSIPProfit work the same way on their own fields.
            return Double.compare(numberOf(o2.getCurrentMktVal()), numberOf(o1.getCurrentMktVal()));
        }
    };

    public static Comparator<RunningSIPReport> RunningSIPCagr = new Comparator<RunningSIPReport>() {
        @Override
        public int compare(RunningSIPReport o1, RunningSIPReport o2) {
            return Double.compare(numberOf(o2.getCAGR()), numberOf(o1.getCAGR()));
        }
    };

    public static Comparator<RunningSIPReport> RunningSIPProfit = new Comparator<RunningSIPReport>() {
        @Override
        public int compare(RunningSIPReport o1, RunningSIPReport o2) {
            return Double.compare(numberOf(o2.getProfit()), numberOf(o1.getProfit()));
        }
    };

    /**
     * Returns 0 for null (Double.parseDouble throws NullPointerException, which the catch takes)
     * and for text it rejects, such as "1,200.50" with a comma. "NaN" does parse, and
     * Double.compare ranks NaN above every number, so such a row comes first in the reversed
     * orders.
     */
    private static double numberOf(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Compares as numbers when both codes parse as long, so "9" comes before "10". If either code
     * is null, blank, padded with spaces, non-numeric or beyond the long range, both fall back to
     * compareText, where "10" would come before "9".
     */
    private static int compareCode(String s1, String s2) {
        try {
            return Long.compare(Long.parseLong(s1), Long.parseLong(s2));
        } catch (Exception e) {
            return compareText(s1, s2);
        }
    }

    /**
     * Treats null as the empty string, so a null sorts before any non-empty value, and ignores
     * case, so "abc" and "ABC" compare equal.
     */
    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
