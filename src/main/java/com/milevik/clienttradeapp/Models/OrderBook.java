/*
 * Represents one order row of the order book, filled by Gson. It supplies static comparators for
 * sorting a list of orders by date (latest first), client code, amount, type or status. Dates and
 * amounts arrive as text, so the comparators convert them through timeOf and numberOf, while text
 * keys go through compareText, which treats null as empty and ignores case. Conversion failures
 * become 0 instead of exceptions, so bad data never makes a sort throw. Only PaymentStatus and the
 * two display flags can be changed after deserialization.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * An order of the order book. TxnDate comes as "dd/MM/yyyy HH:mm:ss"; Amount and Units are
 * numeric text; InBatchID is "0" for an order placed alone. MoreDetailsDisp and RemarkDisp
 * remember which parts of the row the user opened. dateComparator orders latest first.
 */
public class OrderBook implements Serializable {

    @SerializedName("SchemeName")
    private String SchemeName;

    @SerializedName("Remarks")
    private String Remarks;

    @SerializedName("TxnID")
    private int TxnID;

    @SerializedName("InBatchID")
    private String InBatchID;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("ExchangeRefNo")
    private String ExchangeRefNo;

    @SerializedName("BrokerRefNo")
    private String BrokerRefNo;

    @SerializedName("ShortTxnType")
    private String ShortTxnType;

    @SerializedName("Status")
    private String Status;

    @SerializedName("PaymentStatus")
    private String PaymentStatus;

    @SerializedName("TxnDate")
    private String TxnDate;

    @SerializedName("FolioNo")
    private String FolioNo;

    @SerializedName("Token")
    private String Token;

    @SerializedName("Amount")
    private String Amount;

    @SerializedName("Units")
    private String Units;

    @SerializedName("CheckHoldings")
    private String CheckHoldings;

    @SerializedName("CloseAccountFlag")
    private String CloseAccountFlag;

    @SerializedName("SwitchISIN")
    private String SwitchISIN;

    @SerializedName("SwitchScheme")
    private String SwitchScheme;

    @SerializedName("SwitchSchemeCode")
    private String SwitchSchemeCode;

    /**
     * Keeps the expanded state on the row object itself. Because the field carries a
     * SerializedName, a JSON key with that name would also set it during deserialization.
     */
    @SerializedName("MoreDetailsDisp")
    private boolean MoreDetailsDisp;

    @SerializedName("RemarkDisp")
    private boolean RemarkDisp;

    public String getAmount() {
        return Amount;
    }

    public String getBrokerRefNo() {
        return BrokerRefNo;
    }

    public String getCheckHoldings() {
        return CheckHoldings;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getCloseAccountFlag() {
        return CloseAccountFlag;
    }

    public String getExchangeRefNo() {
        return ExchangeRefNo;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public String getInBatchID() {
        return InBatchID;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public String getShortTxnType() {
        return ShortTxnType;
    }

    public String getStatus() {
        return Status;
    }

    public String getSwitchISIN() {
        return SwitchISIN;
    }

    public String getSwitchScheme() {
        return SwitchScheme;
    }

    public String getSwitchSchemeCode() {
        return SwitchSchemeCode;
    }

    public String getToken() {
        return Token;
    }

    public String getTxnDate() {
        return TxnDate;
    }

    public int getTxnID() {
        return TxnID;
    }

    public String getUnits() {
        return Units;
    }

    public boolean isMoreDetailsDisp() {
        return MoreDetailsDisp;
    }

    public boolean isRemarkDisp() {
        return RemarkDisp;
    }

    public void setMoreDetailsDisp(boolean moreDetailsDisp) {
        MoreDetailsDisp = moreDetailsDisp;
    }

    /**
     * The only server-supplied field with a setter, so a row's payment state can be updated in
     * place.
     */
    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public void setRemarkDisp(boolean remarkDisp) {
        RemarkDisp = remarkDisp;
    }

    public static Comparator<OrderBook> dateComparator = new Comparator<OrderBook>() {
        @Override
        public int compare(OrderBook o1, OrderBook o2) {
            // o2 is read first, so later times sort earlier. For rows at 500 and 300,
            // compare(500-row, 300-row) returns Long.compare(300, 500) = -1, which places the 500
            // row first.
            return Long.compare(timeOf(o2.getTxnDate()), timeOf(o1.getTxnDate()));
        }
    };

    public static Comparator<OrderBook> clientCodeComparatorAsc = new Comparator<OrderBook>() {
        @Override
        public int compare(OrderBook o1, OrderBook o2) {
            // Compares as case-insensitive text, not numbers. "a1" equals "A1", and "10" sorts
            // before "9" because characters compare one at a time.
            return compareText(o1.getClientCode(), o2.getClientCode());
        }
    };

    public static Comparator<OrderBook> amountComparatorAsc = new Comparator<OrderBook>() {
        @Override
        public int compare(OrderBook o1, OrderBook o2) {
            // Compares amounts as doubles rather than text, so "9" sorts before "10". Null, blank
            // or non-numeric amounts count as 0 and sit among real zeros.
            return Double.compare(numberOf(o1.getAmount()), numberOf(o2.getAmount()));
        }
    };

    public static Comparator<OrderBook> amountComparatorDesc = new Comparator<OrderBook>() {
        @Override
        public int compare(OrderBook o1, OrderBook o2) {
            // Reverses the ascending order by swapping the arguments. Rows with unparsable
            // amounts, valued 0, gather after all positive amounts.
            return Double.compare(numberOf(o2.getAmount()), numberOf(o1.getAmount()));
        }
    };

    public static Comparator<OrderBook> typeComparatorAsc = new Comparator<OrderBook>() {
        @Override
        public int compare(OrderBook o1, OrderBook o2) {
            // Null types compare as "", which sorts before any text. Orders without a type
            // therefore lead here and trail in the descending variant.
            return compareText(o1.getShortTxnType(), o2.getShortTxnType());
        }
    };

    public static Comparator<OrderBook> typeComparatorDesc = new Comparator<OrderBook>() {
        @Override
        public int compare(OrderBook o1, OrderBook o2) {
            return compareText(o2.getShortTxnType(), o1.getShortTxnType());
        }
    };

    public static Comparator<OrderBook> statusComparatorAsc = new Comparator<OrderBook>() {
        @Override
        public int compare(OrderBook o1, OrderBook o2) {
            // Compares status text ignoring case, so "Pending" and "PENDING" tie and keep their
            // existing relative order under a stable sort.
            return compareText(o1.getStatus(), o2.getStatus());
        }
    };

    public static Comparator<OrderBook> statusComparatorDesc = new Comparator<OrderBook>() {
        @Override
        public int compare(OrderBook o1, OrderBook o2) {
            return compareText(o2.getStatus(), o1.getStatus());
        }
    };

    private static long timeOf(String date) {
        try {
            // A fresh formatter per call shares no state between calls. It is lenient by default,
            // so an out-of-range field such as month 13 rolls into the next year instead of
            // failing.
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            // Null or unparsable dates give 0, which places them last under dateComparator.
            return 0;
        }
    }

    private static double numberOf(String value) {
        try {
            // parseDouble trims surrounding whitespace and accepts forms like "1e3". Null throws
            // NullPointerException and text like "1,000" throws NumberFormatException, and both
            // are caught here.
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int compareText(String s1, String s2) {
        // Maps null to "" before compareToIgnoreCase, so null and empty tie and both sort before
        // any other text.
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getRemarks() {
        return Remarks;
    }
}
