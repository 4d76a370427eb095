/*
 * Holds one row of the IPO status report as Gson reads it from JSON. Up to three bids are spread
 * over numbered field sets (Bid1, Bid2, Bid3) rather than kept in a list. The class has only
 * getters, so all values come from Gson. Three static comparators let a report list be sorted by
 * IPO code or by application status in either direction, and the private compareText keeps the
 * code sort from throwing on a null code.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A bid application of the IPO status report. ApplicationStatus and the bid statuses are the
 * server's numeric codes (9, 11, 12 and 14 may still be edited, 13 is cancelled); the bid
 * order numbers are empty until the exchange accepts the bid. Id is the application's id.
 */
public class IPOStatusReportData {

    /**
     * Id and IPOId are longs, while IPO_ClientDetails keeps its ids as ints, so a value above
     * 2,147,483,647 fits here but not there.
     */
    @SerializedName("Id")
    private long Id;

    @SerializedName("IPOId")
    private long IPOId;

    @SerializedName("IPOCode")
    private String IPOCode;

    @SerializedName("IPOName")
    private String IPOName;

    @SerializedName("IFDCode")
    private String IFDCode;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("PAN")
    private String PAN;

    @SerializedName("FamilyName")
    private String FamilyName;

    @SerializedName("Address")
    private String Address;

    @SerializedName("ClientStatus")
    private String ClientStatus;

    @SerializedName("T1Status")
    private int T1Status;

    @SerializedName("DPId")
    private String DPId;

    @SerializedName("UPINo")
    private String UPINo;

    @SerializedName("BankAccNo")
    private String BankAccNo;

    @SerializedName("BankName")
    private String BankName;

    @SerializedName("BankLocation")
    private String BankLocation;

    @SerializedName("IFSCCode")
    private String IFSCCode;

    @SerializedName("ApplicationNo")
    private String ApplicationNo;

    /**
     * A missing ApplicationStatus reads as 0, which is none of the codes named in the class
     * comment.
     */
    @SerializedName("ApplicationStatus")
    private int ApplicationStatus;

    @SerializedName("ApplicationRemark")
    private String ApplicationRemark;

    /**
     * Every field of a bid slot carries the slot's number. When the JSON leaves a slot out, its
     * id, status, price and quantity read 0 and its texts read null, because Gson keeps defaults
     * for missing keys.
     */
    @SerializedName("Bid1Id")
    private int Bid1Id;

    @SerializedName("Bid2Id")
    private int Bid2Id;

    @SerializedName("Bid3Id")
    private int Bid3Id;

    @SerializedName("Bid1OrderNo")
    private String Bid1OrderNo;

    @SerializedName("Bid2OrderNo")
    private String Bid2OrderNo;

    @SerializedName("Bid3OrderNo")
    private String Bid3OrderNo;

    @SerializedName("Bid1Status")
    private int Bid1Status;

    @SerializedName("Bid2Status")
    private int Bid2Status;

    @SerializedName("Bid3Status")
    private int Bid3Status;

    @SerializedName("Bid1Description")
    private String Bid1Description;

    @SerializedName("Bid2Description")
    private String Bid2Description;

    @SerializedName("Bid3Description")
    private String Bid3Description;

    /**
     * The keys differ in case: Bid1CutOff, but Bid2Cutoff and Bid3Cutoff, and the getters follow
     * the same spelling. Gson matches names exactly, so each key must arrive as written here.
     */
    @SerializedName("Bid1CutOff")
    private String Bid1CutOff;

    @SerializedName("Bid2Cutoff")
    private String Bid2Cutoff;

    @SerializedName("Bid3Cutoff")
    private String Bid3Cutoff;

    /**
     * Prices are doubles and quantities are ints, so multiplying them gives a double, for example
     * 95.5 × 150 = 14325.0.
     */
    @SerializedName("Bid1Price")
    private double Bid1Price;

    @SerializedName("Bid2Price")
    private double Bid2Price;

    @SerializedName("Bid3Price")
    private double Bid3Price;

    @SerializedName("Bid1AppliedQty")
    private int Bid1AppliedQty;

    @SerializedName("Bid2AppliedQty")
    private int Bid2AppliedQty;

    @SerializedName("Bid3AppliedQty")
    private int Bid3AppliedQty;

    @SerializedName("FileName")
    private String FileName;

    @SerializedName("DownloadFileName")
    private String DownloadFileName;

    public String getAddress() {
        return Address;
    }

    public String getApplicationNo() {
        return ApplicationNo;
    }

    public String getApplicationRemark() {
        return ApplicationRemark;
    }

    public int getApplicationStatus() {
        return ApplicationStatus;
    }

    public String getBankAccNo() {
        return BankAccNo;
    }

    public String getBankLocation() {
        return BankLocation;
    }

    public String getBankName() {
        return BankName;
    }

    public int getBid1AppliedQty() {
        return Bid1AppliedQty;
    }

    public String getBid1CutOff() {
        return Bid1CutOff;
    }

    public String getBid1Description() {
        return Bid1Description;
    }

    public int getBid1Id() {
        return Bid1Id;
    }

    public String getBid1OrderNo() {
        return Bid1OrderNo;
    }

    public double getBid1Price() {
        return Bid1Price;
    }

    public int getBid1Status() {
        return Bid1Status;
    }

    public int getBid2AppliedQty() {
        return Bid2AppliedQty;
    }

    public String getBid2Cutoff() {
        return Bid2Cutoff;
    }

    public String getBid2Description() {
        return Bid2Description;
    }

    public int getBid2Id() {
        return Bid2Id;
    }

    public String getBid2OrderNo() {
        return Bid2OrderNo;
    }

    public double getBid2Price() {
        return Bid2Price;
    }

    public int getBid2Status() {
        return Bid2Status;
    }

    public int getBid3AppliedQty() {
        return Bid3AppliedQty;
    }

    public String getBid3Cutoff() {
        return Bid3Cutoff;
    }

    public String getBid3Description() {
        return Bid3Description;
    }

    public int getBid3Id() {
        return Bid3Id;
    }

    public String getBid3OrderNo() {
        return Bid3OrderNo;
    }

    public double getBid3Price() {
        return Bid3Price;
    }

    public int getBid3Status() {
        return Bid3Status;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getClientStatus() {
        return ClientStatus;
    }

    public String getDownloadFileName() {
        return DownloadFileName;
    }

    public String getDPId() {
        return DPId;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public String getFileName() {
        return FileName;
    }

    public long getId() {
        return Id;
    }

    public String getIFDCode() {
        return IFDCode;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public String getIPOCode() {
        return IPOCode;
    }

    public long getIPOId() {
        return IPOId;
    }

    public String getIPOName() {
        return IPOName;
    }

    public String getPAN() {
        return PAN;
    }

    public int getT1Status() {
        return T1Status;
    }

    public String getUPINo() {
        return UPINo;
    }

    /**
     * Sorts by IPOCode ignoring case, and a null code counts as "" so it sorts first. For example,
     * null, "ABD" and "abc" come out as null, "abc", "ABD", because "abc" and "ABD" first differ
     * at c, which is before d. Codes that differ only in case compare as 0, so a stable sort such
     * as Collections.sort keeps them in their incoming order.
     */
    public static Comparator<IPOStatusReportData> ipoCodeComparator = new Comparator<IPOStatusReportData>() {
        @Override
        public int compare(IPOStatusReportData o1, IPOStatusReportData o2) {
            return compareText(o1.getIPOCode(), o2.getIPOCode());
        }
    };

    /**
     * Orders by ApplicationStatus from low to high; Integer.compare can't overflow the way a
     * subtraction of extreme values could. For example, statuses 13, 9, 11 sort to 9, 11, 13.
     */
    public static Comparator<IPOStatusReportData> ipoStatusComparatorAsc = new Comparator<IPOStatusReportData>() {
        @Override
        public int compare(IPOStatusReportData o1, IPOStatusReportData o2) {
            return Integer.compare(o1.getApplicationStatus(), o2.getApplicationStatus());
        }
    };

    /**
     * Swaps the arguments of the ascending comparison to get descending order, so 13, 9, 11 sort
     * to 13, 11, 9. Equal statuses return 0 and keep their order under a stable sort.
     */
    public static Comparator<IPOStatusReportData> ipoStatusComparatorDesc = new Comparator<IPOStatusReportData>() {
        @Override
        public int compare(IPOStatusReportData o1, IPOStatusReportData o2) {
            return Integer.compare(o2.getApplicationStatus(), o1.getApplicationStatus());
        }
    };

    /**
     * Turns null into "" on each side before compareToIgnoreCase, so two nulls compare equal and
     * no null reaches the String method. Case is folded per character, so "ipo1" and "IPO1" give
     * 0.
     */
    private static int compareText(String s1, String s2) {
        return (s1 == null ? "" : s1).compareToIgnoreCase(s2 == null ? "" : s2);
    }
}
