/*
 * Holds one set of SIP totals as Gson reads them, with a getter and setter for each. Every figure,
 * including CAGR and the count, is a String, so the class does no arithmetic and keeps the text
 * the server sends unchanged.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class ClientMFSipTxn {

    @SerializedName("CAGR")
    private String CAGR;

    @SerializedName("CostOfMarketValue")
    private String CostOfMarketValue;

    /**
     * DistinctCnt is text as well; to use it as a count, parse it with Integer.parseInt, which
     * throws NumberFormatException for text such as "2.0".
     */
    @SerializedName("DistinctCnt")
    private String DistinctCnt;

    @SerializedName("RealizedGL")
    private String RealizedGL;

    @SerializedName("RedValue")
    private String RedValue;

    @SerializedName("SIPAmt")
    private String SIPAmt;

    public String getCAGR() {
        return CAGR;
    }

    public String getCostOfMarketValue() {
        return CostOfMarketValue;
    }

    public String getDistinctCnt() {
        return DistinctCnt;
    }

    public String getRealizedGL() {
        return RealizedGL;
    }

    public String getRedValue() {
        return RedValue;
    }

    public String getSIPAmt() {
        return SIPAmt;
    }

    public void setCAGR(String CAGR) {
        this.CAGR = CAGR;
    }

    public void setCostOfMarketValue(String costOfMarketValue) {
        CostOfMarketValue = costOfMarketValue;
    }

    public void setDistinctCnt(String distinctCnt) {
        DistinctCnt = distinctCnt;
    }

    public void setRealizedGL(String realizedGL) {
        RealizedGL = realizedGL;
    }

    public void setRedValue(String redValue) {
        RedValue = redValue;
    }

    public void setSIPAmt(String SIPAmt) {
        this.SIPAmt = SIPAmt;
    }
}
