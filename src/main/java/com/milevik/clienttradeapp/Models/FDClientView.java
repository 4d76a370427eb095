/*
 * Carries one order row read by Gson and supplies static comparators for sorting a list of rows,
 * for example with Collections.sort. Each comparator reads one getter from both rows: text fields
 * go through compareText, and the UCC order parses numbers. Every Desc variant is its Asc twin
 * with the two arguments swapped. The comparators keep no state, so one instance can serve any
 * number of sorts. Fields have getters only, so Gson fills them through reflection, and any field
 * left out of the JSON stays null.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * An FD order. Dates come as "yyyy-MM-dd'T'HH:mm:ss", so they are ordered as text;
 * transactionDateComparator puts the latest CreatedDate first. UCC is numeric text.
 */
public class FDClientView {

    @SerializedName("AppFormNo")
    private String AppFormNo;

    @SerializedName("ApplNo")
    private String ApplNo;

    @SerializedName("CompanyCode")
    private String CompanyCode;

    @SerializedName("CreatedDate")
    private String CreatedDate;

    @SerializedName("DepositOption")
    private String DepositOption;

    @SerializedName("FDMaturityDate")
    private String FDMaturityDate;

    @SerializedName("FDRNo")
    private String FDRNo;

    @SerializedName("Fullname")
    private String Fullname;

    @SerializedName("ID")
    private String ID;

    @SerializedName("InitiatedBy")
    private String InitiatedBy;

    @SerializedName("InterestPayoutFreq")
    private String InterestPayoutFreq;

    @SerializedName("InterestRate")
    private String InterestRate;

    @SerializedName("InvestmentAmount")
    private String InvestmentAmount;

    @SerializedName("IsFDAGen")
    private String IsFDAGen;

    @SerializedName("IsPISGen")
    private String IsPISGen;

    @SerializedName("IsSuccess")
    private String IsSuccess;

    @SerializedName("MaturityAmount")
    private String MaturityAmount;

    @SerializedName("PaymentType")
    private String PaymentType;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("Source")
    private String Source;

    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("Status")
    private String Status;

    @SerializedName("TenorMonth")
    private String TenorMonth;

    @SerializedName("UCC")
    private String UCC;

    public String getAppFormNo() {
        return AppFormNo;
    }

    public String getApplNo() {
        return ApplNo;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getDepositOption() {
        return DepositOption;
    }

    public String getFDMaturityDate() {
        return FDMaturityDate;
    }

    public String getFDRNo() {
        return FDRNo;
    }

    public String getFullname() {
        return Fullname;
    }

    public String getID() {
        return ID;
    }

    public String getInitiatedBy() {
        return InitiatedBy;
    }

    public String getInterestPayoutFreq() {
        return InterestPayoutFreq;
    }

    public String getInterestRate() {
        return InterestRate;
    }

    public String getInvestmentAmount() {
        return InvestmentAmount;
    }

    public String getIsFDAGen() {
        return IsFDAGen;
    }

    public String getIsPISGen() {
        return IsPISGen;
    }

    public String getIsSuccess() {
        return IsSuccess;
    }

    public String getMaturityAmount() {
        return MaturityAmount;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getSource() {
        return Source;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getStatus() {
        return Status;
    }

    public String getTenorMonth() {
        return TenorMonth;
    }

    public String getUCC() {
        return UCC;
    }

    /**
     * Orders rows by CompanyCode, ignoring case. With a stable sort such as Collections.sort, rows
     * with equal codes keep their earlier relative order.
     */
    public static Comparator<FDClientView> companyComparatorAsc = new Comparator<FDClientView>() {
        @Override
        public int compare(FDClientView o1, FDClientView o2) {
            return compareText(o1.getCompanyCode(), o2.getCompanyCode());
        }
    };

    public static Comparator<FDClientView> companyComparatorDesc = new Comparator<FDClientView>() {
        @Override
        public int compare(FDClientView o1, FDClientView o2) {
            return compareText(o2.getCompanyCode(), o1.getCompanyCode());
        }
    };

    public static Comparator<FDClientView> statusComparatorAsc = new Comparator<FDClientView>() {
        @Override
        public int compare(FDClientView o1, FDClientView o2) {
            return compareText(o1.getStatus(), o2.getStatus());
        }
    };

    public static Comparator<FDClientView> statusComparatorDesc = new Comparator<FDClientView>() {
        @Override
        public int compare(FDClientView o1, FDClientView o2) {
            return compareText(o2.getStatus(), o1.getStatus());
        }
    };

    /**
     * Parses both UCCs as longs, so "9" sorts before "10", which text order would reverse. A null,
     * empty or non-numeric UCC, or one beyond the long range, throws NumberFormatException and
     * aborts the sort.
     */
    public static Comparator<FDClientView> uccComparatorAsc = new Comparator<FDClientView>() {
        @Override
        public int compare(FDClientView o1, FDClientView o2) {
            return Long.compare(Long.parseLong(o1.getUCC()), Long.parseLong(o2.getUCC()));
        }
    };

    /**
     * Swapping o1 and o2 puts the newest date first. Text order matches time order only because
     * every part of the timestamp is zero-padded and fixed-width, from the year down to the
     * seconds. A value in any other shape sorts by its characters instead, and a null CreatedDate,
     * read as empty, goes last.
     */
    public static Comparator<FDClientView> transactionDateComparator = new Comparator<FDClientView>() {
        @Override
        public int compare(FDClientView o1, FDClientView o2) {
            return compareText(o2.getCreatedDate(), o1.getCreatedDate());
        }
    };

    /**
     * Treats null as the empty string, so comparing text never throws on a missing field; null and
     * empty therefore tie and sort before any non-empty text. compareToIgnoreCase compares
     * character by character after folding case, so "abc" against "ABD" gives a negative result at
     * the third character, because 'c' comes before 'd'.
     */
    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
