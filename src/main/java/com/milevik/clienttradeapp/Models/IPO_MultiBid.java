/*
 * Gson fills this from a reply's ClientDetailsList array, one IPO_ClientDetails per client. The
 * setter keeps the given list itself, not a copy.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The clients that may bid on one IPO.
 */
public class IPO_MultiBid {

    @SerializedName("ClientDetailsList")
    private List<IPO_ClientDetails> ClientDetailsList;

    public List<IPO_ClientDetails> getClientDetailsList() {
        return ClientDetailsList;
    }

    public void setClientDetailsList(List<IPO_ClientDetails> clientDetailsList) {
        ClientDetailsList = clientDetailsList;
    }
}
