/*
 * Holds a client's code and ID together with six boolean flags, one for each product key such as
 * FD, MF or PMS, all bound to JSON keys through Gson annotations.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with only String and boolean fields, relying on default serialization and a derived
 * version id.
 */
public class TotalAllTrnView implements Serializable {

    @SerializedName("ClientCode")
    private String clientCode;

    @SerializedName("ClientID")
    private String clientID;

    /**
     * Primitive booleans default to false, so a flag missing from the JSON reads as false. The
     * accessors follow the is and set pattern and keep the key name in upper case.
     */
    @SerializedName("FD")
    private boolean FD;

    @SerializedName("FI")
    private boolean FI;

    @SerializedName("IPO")
    private boolean IPO;

    @SerializedName("MF")
    private boolean MF;

    @SerializedName("PMS")
    private boolean PMS;

    @SerializedName("SD")
    private boolean SD;

    public String getClientCode() {
        return clientCode;
    }

    public String getClientID() {
        return clientID;
    }

    public boolean isFD() {
        return FD;
    }

    public boolean isFI() {
        return FI;
    }

    public boolean isIPO() {
        return IPO;
    }

    public boolean isMF() {
        return MF;
    }

    public boolean isPMS() {
        return PMS;
    }

    public boolean isSD() {
        return SD;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setFD(boolean FD) {
        this.FD = FD;
    }

    public void setFI(boolean FI) {
        this.FI = FI;
    }

    public void setIPO(boolean IPO) {
        this.IPO = IPO;
    }

    public void setMF(boolean MF) {
        this.MF = MF;
    }

    public void setPMS(boolean PMS) {
        this.PMS = PMS;
    }

    public void setSD(boolean SD) {
        this.SD = SD;
    }
}
