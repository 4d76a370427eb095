/*
 * Carries one holding row read by Gson, with getters only, and offers static comparators over
 * company, client id, amount and maturity date for sorting lists of rows. Text fields go through
 * compareText and amounts through amountOf. Each Desc comparator is its Asc twin with the
 * arguments swapped, so the two always give exactly opposite orders.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * An FD held by a client. ClientID is numeric text; the company is AMCName. Dates come as
 * "yyyy-MM-dd'T'HH:mm:ss", so they are ordered as text.
 */
public class FDHolding {

    @SerializedName("AMCName")
    private String AMCName;

    @SerializedName("ApplicationNo")
    private String ApplicationNo;

    @SerializedName("ClientID")
    private String ClientID;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("Clientcode")
    private String Clientcode;

    @SerializedName("FDRNo")
    private String FDRNo;

    @SerializedName("InvestmentAmount")
    private String InvestmentAmount;

    @SerializedName("InvestmentDate")
    private String InvestmentDate;

    @SerializedName("LikelyMaturityDate")
    private String LikelyMaturityDate;

    @SerializedName("PAN")
    private String PAN;

    @SerializedName("SchemeName")
    private String SchemeName;

    public String getAMCName() {
        return AMCName;
    }

    public String getApplicationNo() {
        return ApplicationNo;
    }

    public String getClientcode() {
        return Clientcode;
    }

    public String getClientID() {
        return ClientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getFDRNo() {
        return FDRNo;
    }

    public String getInvestmentAmount() {
        return InvestmentAmount;
    }

    public String getInvestmentDate() {
        return InvestmentDate;
    }

    public String getLikelyMaturityDate() {
        return LikelyMaturityDate;
    }

    public String getPAN() {
        return PAN;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public static Comparator<FDHolding> companyComparatorAsc = new Comparator<FDHolding>() {
        @Override
        public int compare(FDHolding o1, FDHolding o2) {
            return compareText(o1.getAMCName(), o2.getAMCName());
        }
    };

    public static Comparator<FDHolding> companyComparatorDesc = new Comparator<FDHolding>() {
        @Override
        public int compare(FDHolding o1, FDHolding o2) {
            return compareText(o2.getAMCName(), o1.getAMCName());
        }
    };

    /**
     * Compares ClientID as a number, so "99" comes before "100". Long.parseLong throws
     * NumberFormatException on null, blank, non-numeric or out-of-range text, and that exception
     * ends the sort.
     */
    public static Comparator<FDHolding> clientIdComparatorAsc = new Comparator<FDHolding>() {
        @Override
        public int compare(FDHolding o1, FDHolding o2) {
            return Long.compare(Long.parseLong(o1.getClientID()), Long.parseLong(o2.getClientID()));
        }
    };

    /**
     * Comparing as numbers avoids the mistakes of text order. "999" and "1500.50" become 999.0 and
     * 1500.5, so 999 sorts first; as text, "1500.50" would sort first because '1' comes before
     * '9'.
     */
    public static Comparator<FDHolding> amountComparatorAsc = new Comparator<FDHolding>() {
        @Override
        public int compare(FDHolding o1, FDHolding o2) {
            return Double.compare(amountOf(o1.getInvestmentAmount()), amountOf(o2.getInvestmentAmount()));
        }
    };

    public static Comparator<FDHolding> amountComparatorDesc = new Comparator<FDHolding>() {
        @Override
        public int compare(FDHolding o1, FDHolding o2) {
            return Double.compare(amountOf(o2.getInvestmentAmount()), amountOf(o1.getInvestmentAmount()));
        }
    };

    /**
     * Compares the date text directly. Because the fields are fixed-width and most significant
     * first, text order equals time order. A null date, read as empty, comes first here and last
     * in the Desc twin.
     */
    public static Comparator<FDHolding> maturityDateComparatorAsc = new Comparator<FDHolding>() {
        @Override
        public int compare(FDHolding o1, FDHolding o2) {
            return compareText(o1.getLikelyMaturityDate(), o2.getLikelyMaturityDate());
        }
    };

    public static Comparator<FDHolding> maturityDateComparatorDesc = new Comparator<FDHolding>() {
        @Override
        public int compare(FDHolding o1, FDHolding o2) {
            return compareText(o2.getLikelyMaturityDate(), o1.getLikelyMaturityDate());
        }
    };

    /**
     * A null amount counts as 0, so it ranks with real zero amounts. An empty or non-numeric
     * string still makes Double.parseDouble throw NumberFormatException, while surrounding
     * whitespace is ignored by the parse.
     */
    private static double amountOf(String amount) {
        return amount == null ? 0 : Double.parseDouble(amount);
    }

    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
