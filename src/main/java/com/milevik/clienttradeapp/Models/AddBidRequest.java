/*
 * Request body that wraps a list of AddBid entries together with the device IMEI, the requesting
 * user and a token ID. It is filled through the setters and then serialized by Gson under the keys
 * Data, IMEI, RequestedBy and TokenId.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddBidRequest {

    @SerializedName("Data")
    private ArrayList<AddBid> Data;

    @SerializedName("IMEI")
    private String IMEI;

    @SerializedName("RequestedBy")
    private String RequestedBy;

    @SerializedName("TokenId")
    private String TokenId;

    public void setData(ArrayList<AddBid> data) {
        Data = data;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setRequestedBy(String requestedBy) {
        RequestedBy = requestedBy;
    }

    public void setTokenId(String tokenId) {
        TokenId = tokenId;
    }
}
