/*
 * Holds one index quote as four strings: current price, current time, a name and previous close,
 * with no parsing.
 */
package com.milevik.clienttradeapp.Models;

public class SensexNifty {

    /**
     * Without annotations, a Gson mapping reads these exact lowercase field names as keys.
     */
    private String currprice;
    private String currtime;
    private String lname;
    private String prevclose;

    public String getCurrprice() {
        return currprice;
    }

    public String getCurrtime() {
        return currtime;
    }

    public String getLname() {
        return lname;
    }

    public String getPrevclose() {
        return prevclose;
    }

    public void setCurrprice(String currprice) {
        this.currprice = currprice;
    }

    public void setCurrtime(String currtime) {
        this.currtime = currtime;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setPrevclose(String prevclose) {
        this.prevclose = prevclose;
    }
}
