package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A fixed-income holding of a client. Clientid is numeric text; the company is ScehmeDesc,
 * the name. Dates come as "yyyy-MM-dd'T'HH:mm:ss", so they are ordered as text.
 */
public class FIHolding {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("Clientid")
    private String Clientid;

    @SerializedName("FDRNo")
    private String FDRNo;

    @SerializedName("InvestmentAmount")
    private String InvestmentAmount;

    @SerializedName("InvstDate")
    private String InvstDate;

    @SerializedName("LikelyMaturityDate")
    private String LikelyMaturityDate;

    @SerializedName("ProductType")
    private String ProductType;

    @SerializedName("ScehmeDesc")
    private String ScehmeDesc;

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientid() {
        return Clientid;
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

    public String getInvstDate() {
        return InvstDate;
    }

    public String getLikelyMaturityDate() {
        return LikelyMaturityDate;
    }

    public String getProductType() {
        return ProductType;
    }

    public String getScehmeDesc() {
        return ScehmeDesc;
    }

    public static Comparator<FIHolding> companyComparatorAsc = new Comparator<FIHolding>() {
        @Override
        public int compare(FIHolding o1, FIHolding o2) {
            return compareText(o1.getScehmeDesc(), o2.getScehmeDesc());
        }
    };

    public static Comparator<FIHolding> companyComparatorDesc = new Comparator<FIHolding>() {
        @Override
        public int compare(FIHolding o1, FIHolding o2) {
            return compareText(o2.getScehmeDesc(), o1.getScehmeDesc());
        }
    };

    public static Comparator<FIHolding> clientIdComparatorAsc = new Comparator<FIHolding>() {
        @Override
        public int compare(FIHolding o1, FIHolding o2) {
            return Long.compare(Long.parseLong(o1.getClientid()), Long.parseLong(o2.getClientid()));
        }
    };

    public static Comparator<FIHolding> amountComparatorAsc = new Comparator<FIHolding>() {
        @Override
        public int compare(FIHolding o1, FIHolding o2) {
            return Double.compare(amountOf(o1.getInvestmentAmount()), amountOf(o2.getInvestmentAmount()));
        }
    };

    public static Comparator<FIHolding> amountComparatorDesc = new Comparator<FIHolding>() {
        @Override
        public int compare(FIHolding o1, FIHolding o2) {
            return Double.compare(amountOf(o2.getInvestmentAmount()), amountOf(o1.getInvestmentAmount()));
        }
    };

    public static Comparator<FIHolding> maturityDateComparatorAsc = new Comparator<FIHolding>() {
        @Override
        public int compare(FIHolding o1, FIHolding o2) {
            return compareText(o1.getLikelyMaturityDate(), o2.getLikelyMaturityDate());
        }
    };

    public static Comparator<FIHolding> maturityDateComparatorDesc = new Comparator<FIHolding>() {
        @Override
        public int compare(FIHolding o1, FIHolding o2) {
            return compareText(o2.getLikelyMaturityDate(), o1.getLikelyMaturityDate());
        }
    };

    private static double amountOf(String amount) {
        return amount == null ? 0 : Double.parseDouble(amount);
    }

    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
