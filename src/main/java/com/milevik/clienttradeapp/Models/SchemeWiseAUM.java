/*
 * Carries one client's asset value in one scheme, together with a total and the scheme's
 * percentage share. It has plain getters and setters and computes nothing between the fields.
 */
package com.milevik.clienttradeapp.Models;

import java.math.BigDecimal;

public class SchemeWiseAUM {

    /**
     * AUM and TotalAUM use BigDecimal, which keeps decimal amounts exact. PercentageAllocation is
     * a boxed Double that stays null when it is never set.
     */
    private BigDecimal AUM;
    /**
     * This is a primitive long, so an unset client code reads as 0 rather than null.
     */
    private long ClientCode;
    private Double PercentageAllocation;
    private String SchemeCode;
    private String SchemeName;
    private BigDecimal TotalAUM;

    public BigDecimal getAUM() {
        return AUM;
    }

    public long getClientCode() {
        return ClientCode;
    }

    public Double getPercentageAllocation() {
        return PercentageAllocation;
    }

    public String getSchemeCode() {
        return SchemeCode;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public BigDecimal getTotalAUM() {
        return TotalAUM;
    }

    public void setAUM(BigDecimal AUM) {
        this.AUM = AUM;
    }

    public void setClientCode(long clientCode) {
        ClientCode = clientCode;
    }

    public void setPercentageAllocation(Double percentageAllocation) {
        PercentageAllocation = percentageAllocation;
    }

    public void setSchemeCode(String schemeCode) {
        SchemeCode = schemeCode;
    }

    public void setSchemeName(String schemeName) {
        SchemeName = schemeName;
    }

    public void setTotalAUM(BigDecimal totalAUM) {
        TotalAUM = totalAUM;
    }
}
