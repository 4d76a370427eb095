/*
 * Holds a name, a ucc code and a trading-access flag. The accessor names differ from the field
 * names, and a field-based mapper such as Gson uses the keys IsTradingAccess, Name and ucc.
 */
package com.milevik.clienttradeapp.Models;

public class UCC {

    private boolean IsTradingAccess;
    private String Name;
    private String ucc;

    public String getName() {
        return Name;
    }

    public String getUCC() {
        return ucc;
    }

    public boolean isTradingAccess() {
        return IsTradingAccess;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTradingAccess(boolean tradingAccess) {
        IsTradingAccess = tradingAccess;
    }

    public void setUCC(String ucc) {
        this.ucc = ucc;
    }
}
