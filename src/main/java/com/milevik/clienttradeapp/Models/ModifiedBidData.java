/*
 * Bundles the outer index Position, the inner index InnerPos and the edited client details into
 * one object. Unset ints stay 0, which is also a valid first index.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * EventBus event: the bid at InnerPos of the IPO at Position was edited or deleted.
 */
public class ModifiedBidData {

    @SerializedName("Position")
    private int Position;

    @SerializedName("InnerPos")
    private int InnerPos;

    /**
     * Despite the key name, this holds a single IPO_ClientDetails, not a list. It stays null if
     * never set.
     */
    @SerializedName("ClientDetailsList")
    private IPO_ClientDetails ClientDetailsList;

    public IPO_ClientDetails getClientDetailsList() {
        return ClientDetailsList;
    }

    public int getInnerPos() {
        return InnerPos;
    }

    public int getPosition() {
        return Position;
    }

    public void setClientDetailsList(IPO_ClientDetails clientDetailsList) {
        ClientDetailsList = clientDetailsList;
    }

    public void setInnerPos(int innerPos) {
        InnerPos = innerPos;
    }

    public void setPosition(int position) {
        Position = position;
    }
}
