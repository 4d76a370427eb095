/*
 * Holds one mandate registration row from a reply's MandateRegistration list, with static
 * comparators that sort by created date, client code, amount, bank name or status. Date, code and
 * amount all arrive as text, so private helpers convert them on each comparison. timeOf parses the
 * date, numberOf parses the amount, compareCode compares as integers when it can, and compareText
 * compares case-insensitively. A parse failure turns into 0 or a text comparison, so sorting never
 * throws. APPROVEDDATE and Remarks take no part in any ordering.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * A mandate registration. ClientCode is numeric text, Amount numeric text, CreatedOn and
 * APPROVEDDATE come as "dd/MM/yyyy". dateComparatorDesc orders by CreatedOn, latest first.
 */
public class MandateRegistration {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("MandateId")
    private String MandateId;

    @SerializedName("BankName")
    private String BankName;

    @SerializedName("Branch")
    private String Branch;

    @SerializedName("AccountNumber")
    private String AccountNumber;

    @SerializedName("Amount")
    private String Amount;

    @SerializedName("Status")
    private String Status;

    @SerializedName("CreatedOn")
    private String CreatedOn;

    @SerializedName("APPROVEDDATE")
    private String APPROVEDDATE;

    @SerializedName("Remarks")
    private String Remarks;

    public String getAccountNumber() {
        return AccountNumber;
    }

    public String getAmount() {
        return Amount;
    }

    public String getAPPROVEDDATE() {
        return APPROVEDDATE;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBranch() {
        return Branch;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public String getMandateId() {
        return MandateId;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * A missing or unparsable CreatedOn becomes 0, so under this reversed order such rows fall to
     * the end. The pattern has no time of day, so rows created on the same day compare equal.
     */
    public static Comparator<MandateRegistration> dateComparatorDesc = new Comparator<MandateRegistration>() {
        @Override
        public int compare(MandateRegistration o1, MandateRegistration o2) {
            return Long.compare(timeOf(o2.getCreatedOn()), timeOf(o1.getCreatedOn()));
        }
    };

    /**
     * When both codes parse, the comparison is numeric: "200" comes before "1000", though as text
     * "1000" would come first.
     */
    public static Comparator<MandateRegistration> clientCodeComparatorAsc = new Comparator<MandateRegistration>() {
        @Override
        public int compare(MandateRegistration o1, MandateRegistration o2) {
            return compareCode(o1.getClientCode(), o2.getClientCode());
        }
    };

    /**
     * An amount of "1500.50" counts as 1500.5. "1,500" or null fails to parse and counts as 0, so
     * such rows sort among the zero amounts.
     */
    public static Comparator<MandateRegistration> amountComparatorAsc = new Comparator<MandateRegistration>() {
        @Override
        public int compare(MandateRegistration o1, MandateRegistration o2) {
            return Double.compare(numberOf(o1.getAmount()), numberOf(o2.getAmount()));
        }
    };

    public static Comparator<MandateRegistration> amountComparatorDesc = new Comparator<MandateRegistration>() {
        @Override
        public int compare(MandateRegistration o1, MandateRegistration o2) {
            return Double.compare(numberOf(o2.getAmount()), numberOf(o1.getAmount()));
        }
    };

    /**
     * A null bank name is read as empty text, so it comes first in ascending order.
     */
    public static Comparator<MandateRegistration> bankNameComparatorAsc = new Comparator<MandateRegistration>() {
        @Override
        public int compare(MandateRegistration o1, MandateRegistration o2) {
            return compareText(o1.getBankName(), o2.getBankName());
        }
    };

    public static Comparator<MandateRegistration> bankNameComparatorDesc = new Comparator<MandateRegistration>() {
        @Override
        public int compare(MandateRegistration o1, MandateRegistration o2) {
            return compareText(o2.getBankName(), o1.getBankName());
        }
    };

    /**
     * Compared case-insensitively, so two statuses that differ only in letter case compare equal.
     */
    public static Comparator<MandateRegistration> statusComparatorAsc = new Comparator<MandateRegistration>() {
        @Override
        public int compare(MandateRegistration o1, MandateRegistration o2) {
            return compareText(o1.getStatus(), o2.getStatus());
        }
    };

    public static Comparator<MandateRegistration> statusComparatorDesc = new Comparator<MandateRegistration>() {
        @Override
        public int compare(MandateRegistration o1, MandateRegistration o2) {
            return compareText(o2.getStatus(), o1.getStatus());
        }
    };

    /**
     * SimpleDateFormat is lenient by default, so a day past the month's end rolls into the next
     * month instead of failing. A fresh instance per call avoids sharing a formatter that is not
     * thread-safe.
     */
    private static long timeOf(String date) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3". Null raises
     * NullPointerException, which the catch maps to 0 like any other failure.
     */
    private static double numberOf(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Any parse failure switches to a text comparison of both codes, including a value beyond
     * Long.MAX_VALUE.
     */
    private static int compareCode(String s1, String s2) {
        try {
            return Long.compare(Long.parseLong(s1), Long.parseLong(s2));
        } catch (Exception e) {
            return compareText(s1, s2);
        }
    }

    /**
     * Null on either side counts as empty text, so null sorts before any non-empty value and equal
     * to an empty one.
     */
    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
