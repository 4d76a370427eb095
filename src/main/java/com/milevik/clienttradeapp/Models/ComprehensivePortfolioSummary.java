/*
 * Holds one client's totals as Gson reads them. It has getters only, so values come from the JSON
 * keys or stay 0 and null when a key is missing.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * One client's MF holdings in total, as on the report date.
 */
public class ComprehensivePortfolioSummary {

    @SerializedName("AmountInvested")
    private double AmountInvested;

    @SerializedName("CurrentMV")
    private double CurrentMV;

    @SerializedName("XIRRPer")
    private double XIRRPer;

    @SerializedName("ClientID")
    private long ClientID;

    @SerializedName("ClientCodeValue")
    private String ClientCodeValue;

    @SerializedName("ClientName")
    private String ClientName;

    public double getAmountInvested() {
        return AmountInvested;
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

    public double getCurrentMV() {
        return CurrentMV;
    }

    public double getXIRRPer() {
        return XIRRPer;
    }

    /**
     * Sorts summaries by ClientID, smallest first, using Long.compare so that large IDs can't
     * overflow as a subtraction could; summaries that share an ID keep their prior order under a
     * stable sort.
     */
    public static Comparator<ComprehensivePortfolioSummary> clientIdComparatorAsc = new Comparator<ComprehensivePortfolioSummary>() {
        @Override
        public int compare(ComprehensivePortfolioSummary o1, ComprehensivePortfolioSummary o2) {
            return Long.compare(o1.getClientID(), o2.getClientID());
        }
    };
}
