/*
 * Holds one folio's capital gain summary as Gson reads it from a reply's MFGainLossSummary list,
 * and offers static comparators for sorting such lists. The comparators read only through the
 * getters and keep no state, so one shared instance serves every sort. Each Desc variant is its
 * Asc twin with the two arguments swapped. The class has no setters.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * Short- and long-term capital gain or loss of a folio, in rupees.
 */
public class MFCapitalGaninLossSummary {

    @SerializedName("ClientID")
    private long ClientID;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("AssetClass")
    private String AssetClass;

    @SerializedName("ShortTermGainLoss")
    private double ShortTermGainLoss;

    @SerializedName("LongTermGainLoss")
    private double LongTermGainLoss;

    public String getAssetClass() {
        return AssetClass;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public long getClientID() {
        return ClientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public double getLongTermGainLoss() {
        return LongTermGainLoss;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public double getShortTermGainLoss() {
        return ShortTermGainLoss;
    }

    /**
     * Uses Long.compare rather than subtraction, because the difference of two large longs can
     * overflow and flip the sign.
     */
    public static Comparator<MFCapitalGaninLossSummary> clientIdComparatorAsc = new Comparator<MFCapitalGaninLossSummary>() {
        @Override
        public int compare(MFCapitalGaninLossSummary o1, MFCapitalGaninLossSummary o2) {
            return Long.compare(o1.getClientID(), o2.getClientID());
        }
    };

    /**
     * Double.compare gives a total order: NaN sorts after every number and -0.0 before 0.0, which
     * the plain < and > operators would not.
     */
    public static Comparator<MFCapitalGaninLossSummary> shortTermComparatorAsc = new Comparator<MFCapitalGaninLossSummary>() {
        @Override
        public int compare(MFCapitalGaninLossSummary o1, MFCapitalGaninLossSummary o2) {
            return Double.compare(o1.getShortTermGainLoss(), o2.getShortTermGainLoss());
        }
    };

    /**
     * Largest first. For rows with -500.0 and 1200.0, the swapped arguments make the 1200.0 row
     * compare as smaller, so it leads.
     */
    public static Comparator<MFCapitalGaninLossSummary> shortTermComparatorDesc = new Comparator<MFCapitalGaninLossSummary>() {
        @Override
        public int compare(MFCapitalGaninLossSummary o1, MFCapitalGaninLossSummary o2) {
            return Double.compare(o2.getShortTermGainLoss(), o1.getShortTermGainLoss());
        }
    };

    /**
     * Losses come first, for example -20.0, then 0.0, then 15.5.
     */
    public static Comparator<MFCapitalGaninLossSummary> longTermComparatorAsc = new Comparator<MFCapitalGaninLossSummary>() {
        @Override
        public int compare(MFCapitalGaninLossSummary o1, MFCapitalGaninLossSummary o2) {
            return Double.compare(o1.getLongTermGainLoss(), o2.getLongTermGainLoss());
        }
    };

    public static Comparator<MFCapitalGaninLossSummary> longTermComparatorDesc = new Comparator<MFCapitalGaninLossSummary>() {
        @Override
        public int compare(MFCapitalGaninLossSummary o1, MFCapitalGaninLossSummary o2) {
            return Double.compare(o2.getLongTermGainLoss(), o1.getLongTermGainLoss());
        }
    };
}
