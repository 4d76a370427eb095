/*
 * A scheme's holding with its star rating, plus a comparator that orders such entries by rating.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * FundRating is the number of stars, 0 for an unrated scheme.
 */
public class ClientMFRating {

    @SerializedName("AUM")
    private String AUM;

    @SerializedName("Per_AUM")
    private String Per_AUM;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("FundRating")
    private int FundRating;

    public String getAUM() {
        return AUM;
    }

    public int getFundRating() {
        return FundRating;
    }

    public String getPer_AUM() {
        return Per_AUM;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public void setAUM(String AUM) {
        this.AUM = AUM;
    }

    public void setFundRating(int fundRating) {
        FundRating = fundRating;
    }

    public void setPer_AUM(String per_AUM) {
        Per_AUM = per_AUM;
    }

    public void setSchemeName(String schemeName) {
        SchemeName = schemeName;
    }

    /**
     * Swapping the arguments puts the highest rating first: ratings 5, 0, 3 sort to 5, 3, 0.
     * Integer.compare avoids the overflow that subtracting ratings could give, and under a stable
     * sort such as Collections.sort, entries of equal rating keep their prior order.
     */
    public static Comparator<ClientMFRating> ratingComparatorDesc = new Comparator<ClientMFRating>() {
        @Override
        public int compare(ClientMFRating o1, ClientMFRating o2) {
            return Integer.compare(o2.getFundRating(), o1.getFundRating());
        }
    };
}
