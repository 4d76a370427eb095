/*
 * Holds one folio row that Gson decodes from the annotated keys: the client code, ID and name, the
 * folio number, and the product code and name. Disable is the only field with a setter, so callers
 * can change it after parsing.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class AMCFolioResultData {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientID")
    private String ClientID;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("ProductCode")
    private String ProductCode;

    @SerializedName("ProductName")
    private String ProductName;

    /**
     * Primitive boolean, so it stays false when the key is absent or when Gson skips it.
     */
    @SerializedName("Disable")
    private boolean Disable;

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientID() {
        return ClientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public boolean isDisable() {
        return Disable;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setDisable(boolean disable) {
        Disable = disable;
    }
}
