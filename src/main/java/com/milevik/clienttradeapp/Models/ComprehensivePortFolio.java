/*
 * Holds one scheme holding of a client as Gson reads it, through read-only getters, and supplies
 * static comparators for sorting lists of holdings by market value, XIRR, scheme name or client
 * ID. The figures are doubles and the report texts are Strings; nothing here recomputes one figure
 * from another. The class is Serializable, so lists of holdings can be passed between components.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

public class ComprehensivePortFolio implements Serializable {

    @SerializedName("ABSPer")
    private double ABSPer;

    @SerializedName("AmountInvested")
    private double AmountInvested;

    @SerializedName("BalanceUnits")
    private double BalanceUnits;

    @SerializedName("CostOfCurrentHolding")
    private double CostOfCurrentHolding;

    @SerializedName("CurrentMV")
    private double CurrentMV;

    @SerializedName("LatestNAV")
    private double LatestNAV;

    @SerializedName("RealisedPNL")
    private double RealisedPNL;

    @SerializedName("TotalProfit")
    private double TotalProfit;

    @SerializedName("UnrealisedPNL")
    private double UnrealisedPNL;

    @SerializedName("XIRRPer")
    private double XIRRPer;

    /**
     * ClientID is a long read from JSON and is the key clientIdComparatorAsc sorts on, which
     * brings all holdings of one client together.
     */
    @SerializedName("ClientID")
    private long ClientID;

    @SerializedName("ClientCodeValue")
    private String ClientCodeValue;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("ISIN")
    private String ISIN;

    @SerializedName("LatestNAVdate")
    private String LatestNAVdate;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("UCC")
    private String UCC;

    public double getABSPer() {
        return ABSPer;
    }

    public double getAmountInvested() {
        return AmountInvested;
    }

    public double getBalanceUnits() {
        return BalanceUnits;
    }

    public String getClientCodeValue() {
        return ClientCodeValue;
    }

    public long getClientID() {
        return ClientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public double getCostOfCurrentHolding() {
        return CostOfCurrentHolding;
    }

    public double getCurrentMV() {
        return CurrentMV;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public String getISIN() {
        return ISIN;
    }

    public double getLatestNAV() {
        return LatestNAV;
    }

    public String getLatestNAVdate() {
        return LatestNAVdate;
    }

    public double getRealisedPNL() {
        return RealisedPNL;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public double getTotalProfit() {
        return TotalProfit;
    }

    public String getUCC() {
        return UCC;
    }

    public double getUnrealisedPNL() {
        return UnrealisedPNL;
    }

    public double getXIRRPer() {
        return XIRRPer;
    }

    /**
     * Double.compare orders values without subtraction, treats NaN as larger than every number and
     * puts -0.0 below 0.0: CurrentMV values of 1500.0 and 200.0 give a positive result, so 200.0
     * sorts first.
     */
    public static Comparator<ComprehensivePortFolio> MarketValueComparatorAsc = new Comparator<ComprehensivePortFolio>() {
        @Override
        public int compare(ComprehensivePortFolio o1, ComprehensivePortFolio o2) {
            return Double.compare(o1.getCurrentMV(), o2.getCurrentMV());
        }
    };

    /**
     * The same test with the arguments swapped, so the largest market value comes first; a NaN
     * value goes to the front here and to the back in the ascending order.
     */
    public static Comparator<ComprehensivePortFolio> MarketValueComparatorDesc = new Comparator<ComprehensivePortFolio>() {
        @Override
        public int compare(ComprehensivePortFolio o1, ComprehensivePortFolio o2) {
            return Double.compare(o2.getCurrentMV(), o1.getCurrentMV());
        }
    };

    /**
     * Orders by XIRRPer the same way, lowest first, so -3.5 sorts before 12.0.
     */
    public static Comparator<ComprehensivePortFolio> XIRRComparatorAsc = new Comparator<ComprehensivePortFolio>() {
        @Override
        public int compare(ComprehensivePortFolio o1, ComprehensivePortFolio o2) {
            return Double.compare(o1.getXIRRPer(), o2.getXIRRPer());
        }
    };

    public static Comparator<ComprehensivePortFolio> XIRRComparatorDesc = new Comparator<ComprehensivePortFolio>() {
        @Override
        public int compare(ComprehensivePortFolio o1, ComprehensivePortFolio o2) {
            return Double.compare(o2.getXIRRPer(), o1.getXIRRPer());
        }
    };

    /**
     * Compares scheme names through compareText, so case is ignored and null names sort together
     * ahead of named schemes.
     */
    public static Comparator<ComprehensivePortFolio> schemeComparatorAsc = new Comparator<ComprehensivePortFolio>() {
        @Override
        public int compare(ComprehensivePortFolio o1, ComprehensivePortFolio o2) {
            return compareText(o1.getSchemeName(), o2.getSchemeName());
        }
    };

    public static Comparator<ComprehensivePortFolio> schemeComparatorDesc = new Comparator<ComprehensivePortFolio>() {
        @Override
        public int compare(ComprehensivePortFolio o1, ComprehensivePortFolio o2) {
            return compareText(o2.getSchemeName(), o1.getSchemeName());
        }
    };

    /**
     * Long.compare avoids the overflow that subtracting two IDs could give. Under a stable sort,
     * holdings of the same client keep their previous relative order, so sorting by scheme and
     * then by client ID lists each client's schemes alphabetically.
     */
    public static Comparator<ComprehensivePortFolio> clientIdComparatorAsc = new Comparator<ComprehensivePortFolio>() {
        @Override
        public int compare(ComprehensivePortFolio o1, ComprehensivePortFolio o2) {
            return Long.compare(o1.getClientID(), o2.getClientID());
        }
    };

    /**
     * Maps a null name to empty text before comparing, so it never throws on null. "abc" and "ABC"
     * compare equal, and a null name ties with another null and precedes any non-empty name.
     */
    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
