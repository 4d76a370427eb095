/*
 * Carries one transaction as Gson maps it, keeping every value as text. It also supplies a
 * comparator that parses TransactionDate through timeOf and sorts the latest transaction first.
 * Nothing else in the class interprets its fields, and there are no setters.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * A transaction of the transaction report or of a folio. TransactionDate comes as
 * "yyyy-MM-dd'T'HH:mm:ss"; transactionDateComparator orders latest first. Units and NAV come only
 * with a folio's transactions.
 */
public class MyTransactions {

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("TransactionType")
    private String TransactionType;

    @SerializedName("Amount")
    private String Amount;

    @SerializedName("TransactionDate")
    private String TransactionDate;

    @SerializedName("Units")
    private String Units;

    @SerializedName("NAV")
    private String NAV;

    public String getTransactionDate() {
        return TransactionDate;
    }

    public static Comparator<MyTransactions> transactionDateComparator = new Comparator<MyTransactions>() {
        @Override
        public int compare(MyTransactions o1, MyTransactions o2) {
            // o2 is passed first, so the later time wins. For rows at times 500 and 300,
            // compare(500-row, 300-row) is Long.compare(300, 500) = -1, which puts the 500 row
            // first.
            return Long.compare(timeOf(o2.getTransactionDate()), timeOf(o1.getTransactionDate()));
        }
    };

    /**
     * Builds a fresh SimpleDateFormat on every call, so no formatter state is shared between calls
     * or between concurrent sorts. parse(String) stops after the seconds field, so trailing text
     * such as fractional seconds is ignored.
     */
    private static long timeOf(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            // A null or unparsable date becomes 0, the epoch. Such transactions therefore sort
            // after every dated one in this latest-first order.
            return 0;
        }
    }

    public String getClientName() {
        return ClientName;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public String getAmount() {
        return Amount;
    }

    public String getUnits() {
        return Units;
    }

    public String getNAV() {
        return NAV;
    }
}
