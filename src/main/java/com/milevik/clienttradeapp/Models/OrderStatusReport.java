/*
 * Represents one historical order as Gson maps it. Amount and Units are doubles, while the
 * redemption and allotment figures stay as text. It provides comparators for client code, amount,
 * order type and scheme name. Client codes compare as numbers through compareCode when both parse
 * as longs and fall back to case-insensitive text otherwise, and text keys go through compareText,
 * which treats null as empty. The three date fields are raw text in different layouts and are
 * never parsed here.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A historical order. Date comes as "MM/dd/yyyy", AllotmentDate as "dd/MM/yyyy" and
 * RedemptionDate as "dd-MM-yyyy"; ClientCode is numeric text and the Redempition and
 * ALLOTTED/ALLOTMENT values are numeric text. OrderStatus is "VALID" for a valid order.
 */
public class OrderStatusReport {

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("ISIN")
    private String ISIN;

    @SerializedName("DPFolioNo")
    private String DPFolioNo;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("OrderNo")
    private String OrderNo;

    @SerializedName("OrderType")
    private String OrderType;

    @SerializedName("BuySell")
    private String BuySell;

    @SerializedName("OrderStatus")
    private String OrderStatus;

    @SerializedName("OrderRemark")
    private String OrderRemark;

    /**
     * Month-first text. No comparator here sorts by it, and comparing the raw strings would order
     * by month before year.
     */
    @SerializedName("Date")
    private String Date;

    /**
     * A primitive double, so a missing key gives 0.0. Unlike OrderBook, the amount comparators
     * therefore need no parsing step.
     */
    @SerializedName("Amount")
    private double Amount;

    @SerializedName("Units")
    private double Units;

    @SerializedName("RedemptionDate")
    private String RedemptionDate;

    /**
     * The annotation string must match the JSON key exactly; any mismatch leaves the field null
     * without an error.
     */
    @SerializedName("RedempitionUNIT")
    private String RedempitionUNIT;

    @SerializedName("RedempitionAMT")
    private String RedempitionAMT;

    @SerializedName("RedempitionNAV")
    private String RedempitionNAV;

    @SerializedName("AllotmentDate")
    private String AllotmentDate;

    @SerializedName("ALLOTTEDUNIT")
    private String ALLOTTEDUNIT;

    @SerializedName("ALLOTMENTAMT")
    private String ALLOTMENTAMT;

    @SerializedName("ALLOTTEDNAV")
    private String ALLOTTEDNAV;

    public String getALLOTMENTAMT() {
        return ALLOTMENTAMT;
    }

    public String getAllotmentDate() {
        return AllotmentDate;
    }

    public String getALLOTTEDNAV() {
        return ALLOTTEDNAV;
    }

    public String getALLOTTEDUNIT() {
        return ALLOTTEDUNIT;
    }

    public double getAmount() {
        return Amount;
    }

    public String getBuySell() {
        return BuySell;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getDate() {
        return Date;
    }

    public String getDPFolioNo() {
        return DPFolioNo;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public String getISIN() {
        return ISIN;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getOrderRemark() {
        return OrderRemark;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public String getOrderType() {
        return OrderType;
    }

    public String getRedempitionAMT() {
        return RedempitionAMT;
    }

    public String getRedempitionNAV() {
        return RedempitionNAV;
    }

    public String getRedempitionUNIT() {
        return RedempitionUNIT;
    }

    public String getRedemptionDate() {
        return RedemptionDate;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public double getUnits() {
        return Units;
    }

    public static Comparator<OrderStatusReport> clientCodeComparatorAsc = new Comparator<OrderStatusReport>() {
        @Override
        public int compare(OrderStatusReport o1, OrderStatusReport o2) {
            // Compares numerically when possible. Codes "9" and "10" compare as 9 < 10, whereas
            // text order would put "10" first.
            return compareCode(o1.getClientCode(), o2.getClientCode());
        }
    };

    public static Comparator<OrderStatusReport> amountComparatorAsc = new Comparator<OrderStatusReport>() {
        @Override
        public int compare(OrderStatusReport o1, OrderStatusReport o2) {
            // Double.compare ranks NaN above every number and -0.0 below 0.0, giving a consistent
            // order where the < operator would not.
            return Double.compare(o1.getAmount(), o2.getAmount());
        }
    };

    public static Comparator<OrderStatusReport> amountComparatorDesc = new Comparator<OrderStatusReport>() {
        @Override
        public int compare(OrderStatusReport o1, OrderStatusReport o2) {
            // Reverses the ascending order by swapping the arguments.
            return Double.compare(o2.getAmount(), o1.getAmount());
        }
    };

    public static Comparator<OrderStatusReport> typeComparatorAsc = new Comparator<OrderStatusReport>() {
        @Override
        public int compare(OrderStatusReport o1, OrderStatusReport o2) {
            // Null order types compare as "", so they lead in ascending order and trail in
            // descending order.
            return compareText(o1.getOrderType(), o2.getOrderType());
        }
    };

    public static Comparator<OrderStatusReport> typeComparatorDesc = new Comparator<OrderStatusReport>() {
        @Override
        public int compare(OrderStatusReport o1, OrderStatusReport o2) {
            return compareText(o2.getOrderType(), o1.getOrderType());
        }
    };

    public static Comparator<OrderStatusReport> schemeComparatorAsc = new Comparator<OrderStatusReport>() {
        @Override
        public int compare(OrderStatusReport o1, OrderStatusReport o2) {
            // Compares scheme names ignoring case, so names differing only in case tie.
            return compareText(o1.getSchemeName(), o2.getSchemeName());
        }
    };

    public static Comparator<OrderStatusReport> schemeComparatorDesc = new Comparator<OrderStatusReport>() {
        @Override
        public int compare(OrderStatusReport o1, OrderStatusReport o2) {
            return compareText(o2.getSchemeName(), o1.getSchemeName());
        }
    };

    private static int compareCode(String s1, String s2) {
        try {
            // Both codes must parse as longs. If either is null, blank, non-numeric or too long
            // for a long, parseLong throws. The pair then compares as text, so "12" against "AB"
            // uses compareText.
            return Long.compare(Long.parseLong(s1), Long.parseLong(s2));
        } catch (Exception e) {
            return compareText(s1, s2);
        }
    }

    private static int compareText(String s1, String s2) {
        // Maps null to "" before compareToIgnoreCase, so null and empty tie and both sort before
        // any other text.
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
