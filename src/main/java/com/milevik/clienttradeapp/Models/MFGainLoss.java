/*
 * Holds one redemption row that Gson reads from a reply's MfGailLossDataList, and supplies static
 * comparators that sort by client code, scheme name or redemption date. Every comparator goes
 * through three private helpers. timeOf turns the date text into epoch milliseconds. compareCode
 * tries a numeric comparison and falls back to compareText. compareText compares
 * case-insensitively and treats null as empty text. Parse failures are caught, so sorting never
 * throws on bad or missing values.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * A redemption with its gain or loss. RedemptionDate comes as "yyyy-MM-dd'T'HH:mm:ss".
 */
public class MFGainLoss {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("PurchaseNav")
    private double PurchaseNav;

    @SerializedName("RedemptionNav")
    private double RedemptionNav;

    @SerializedName("UnitsRedemed")
    private double UnitsRedemed;

    @SerializedName("GainLossAmount")
    private double GainLossAmount;

    @SerializedName("RedemptionDate")
    private String RedemptionDate;

    @SerializedName("RedemptionType")
    private String RedemptionType;

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public double getGainLossAmount() {
        return GainLossAmount;
    }

    public double getPurchaseNav() {
        return PurchaseNav;
    }

    public String getRedemptionDate() {
        return RedemptionDate;
    }

    public double getRedemptionNav() {
        return RedemptionNav;
    }

    public String getRedemptionType() {
        return RedemptionType;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public double getUnitsRedemed() {
        return UnitsRedemed;
    }

    /**
     * "9" and "10" compare as numbers, so 9 comes first, whereas text order would put "10" first.
     * If either code is not a plain integer, both are compared as text.
     */
    public static Comparator<MFGainLoss> clientCodeComparator = new Comparator<MFGainLoss>() {
        @Override
        public int compare(MFGainLoss o1, MFGainLoss o2) {
            return compareCode(o1.getClientCode(), o2.getClientCode());
        }
    };

    /**
     * Case is ignored, so two names that differ only in case compare equal. A stable sort such as
     * Collections.sort keeps such rows in their original order.
     */
    public static Comparator<MFGainLoss> schemeComparatorAsc = new Comparator<MFGainLoss>() {
        @Override
        public int compare(MFGainLoss o1, MFGainLoss o2) {
            return compareText(o1.getSchemeName(), o2.getSchemeName());
        }
    };

    public static Comparator<MFGainLoss> schemeComparatorDesc = new Comparator<MFGainLoss>() {
        @Override
        public int compare(MFGainLoss o1, MFGainLoss o2) {
            return compareText(o2.getSchemeName(), o1.getSchemeName());
        }
    };

    /**
     * Both dates are parsed again on every comparison. A missing or unparsable date counts as 0,
     * so that row sorts first here.
     */
    public static Comparator<MFGainLoss> dateComparatorAsc = new Comparator<MFGainLoss>() {
        @Override
        public int compare(MFGainLoss o1, MFGainLoss o2) {
            return Long.compare(timeOf(o1.getRedemptionDate()), timeOf(o2.getRedemptionDate()));
        }
    };

    public static Comparator<MFGainLoss> dateComparatorDesc = new Comparator<MFGainLoss>() {
        @Override
        public int compare(MFGainLoss o1, MFGainLoss o2) {
            return Long.compare(timeOf(o2.getRedemptionDate()), timeOf(o1.getRedemptionDate()));
        }
    };

    /**
     * A new SimpleDateFormat is made per call because the class is not thread-safe. The text is
     * read in the default time zone. parse(null) throws, and the catch maps that, like any format
     * mismatch, to 0.
     */
    private static long timeOf(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Long.parseLong throws on null, empty text, decimals or spaces. The catch then compares the
     * raw strings as text.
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
