/*
 * Describes one client row as Gson reads it, with getters for most fields and setters for all, so
 * screens can also build or change entries themselves. ClientAccess extends this class, so any
 * change to these keys affects both types.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A client the signed-in user may view on the dashboard. OLYMPUSID is the client's ClientID;
 * UCC tells whether the client has a trading code at all and Trading whether it may trade.
 */
public class ClientFamilySelection {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("OLYMPUSID")
    private String OLYMPUSID;

    /**
     * Client has a setter but no getter, so its value is reached through serialization of the
     * field, not through an accessor here.
     */
    @SerializedName("Client")
    private boolean Client;

    /**
     * Selected is a plain flag on each instance, and nothing here keeps only one client selected;
     * callers that want a single choice must clear the others themselves.
     */
    @SerializedName("Selected")
    private boolean Selected;

    @SerializedName("Trading")
    private boolean Trading;

    @SerializedName("UCC")
    private boolean UCC;

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getOLYMPUSID() {
        return OLYMPUSID;
    }

    public boolean isSelected() {
        return Selected;
    }

    public boolean isTrading() {
        return Trading;
    }

    public boolean isUCC() {
        return UCC;
    }

    public void setClient(boolean client) {
        Client = client;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setOLYMPUSID(String OLYMPUSID) {
        this.OLYMPUSID = OLYMPUSID;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public void setTrading(boolean trading) {
        Trading = trading;
    }

    public void setUCC(boolean UCC) {
        this.UCC = UCC;
    }
}
