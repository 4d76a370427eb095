/*
 * Describes one holding per client and scheme, with every value, numeric ones included, stored as
 * a String. Static comparators sort lists of holdings by client code, weightage or scheme name.
 * They parse or upper-case those strings on each comparison, so the sort order depends on the text
 * held in the fields.
 */
package com.milevik.clienttradeapp.Models;

import java.util.Comparator;

public class SchemewiseHolding {

    /**
     * The fields are public as well as exposed through getters, and the comparators read them
     * through the getters.
     */
    public String ClientCode;
    public String ClientName;
    public String CostofInvest;
    public String CurrentValue;
    public String FolioNo;
    public String LatestNAV;
    public String SchemeName;
    public String TotalUnits;
    public String Weightage;

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getCostofInvest() {
        return CostofInvest;
    }

    public String getCurrentValue() {
        return CurrentValue;
    }

    public String getFolioNo() {
        return FolioNo;
    }

    public String getLatestNav() {
        return LatestNAV;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public String getTotalUnits() {
        return TotalUnits;
    }

    public String getWeightage() {
        return Weightage;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setCostofInvest(String costofInvest) {
        CostofInvest = costofInvest;
    }

    public void setCurrentValue(String currentValue) {
        CurrentValue = currentValue;
    }

    public void setFolioNo(String folioNo) {
        FolioNo = folioNo;
    }

    public void setLatestNav(String latestNav) {
        LatestNAV = latestNav;
    }

    public void setSchemeName(String schemeName) {
        SchemeName = schemeName;
    }

    public void setTotalUnits(String totalUnits) {
        TotalUnits = totalUnits;
    }

    public void setWeightage(String weightage) {
        Weightage = weightage;
    }

    /**
     * Compares numerically: codes "12" and "7" give 12 - 7 = 5, so "7" sorts first, unlike plain
     * text order. If either code is null or not an int, the catch returns 0 and the pair counts as
     * equal.
     */
    public static Comparator<SchemewiseHolding> clientCodeComparator = new Comparator<SchemewiseHolding>() {

        public int compare(SchemewiseHolding s1, SchemewiseHolding s2) {
            try {
                int clientCode1;
                clientCode1 = Integer.parseInt(s1.getClientCode());
                int clientCode2;
                clientCode2 = Integer.parseInt(s2.getClientCode());
                return clientCode1 - clientCode2;
            } catch (Exception e) {
                return 0;
            }
        }
    };

    /**
     * Parses both weightages as doubles, so "2.5" sorts before "10". A null or non-numeric
     * weightage throws out of the sort, since nothing here catches the exception.
     */
    public static Comparator<SchemewiseHolding> weightageComparatorAsc = new Comparator<SchemewiseHolding>() {
        @Override
        public int compare(SchemewiseHolding s1, SchemewiseHolding s2) {
            return Double.compare(Double.parseDouble(s1.getWeightage()), Double.parseDouble(s2.getWeightage()));
        }
    };

    /**
     * Same as the ascending comparator with the arguments swapped, so the largest weightage comes
     * first.
     */
    public static Comparator<SchemewiseHolding> weightageComparatorDesc = new Comparator<SchemewiseHolding>() {
        @Override
        public int compare(SchemewiseHolding s1, SchemewiseHolding s2) {
            return Double.compare(Double.parseDouble(s2.getWeightage()), Double.parseDouble(s1.getWeightage()));
        }
    };

    /**
     * Upper-cases both names before comparing, so the order ignores case, and a null scheme name
     * throws a NullPointerException. The descending version below only swaps the arguments.
     */
    public static Comparator<SchemewiseHolding> schemeComparatorAsc = new Comparator<SchemewiseHolding>() {
        @Override
        public int compare(SchemewiseHolding s1, SchemewiseHolding s2) {
            return (s1.getSchemeName().toUpperCase().compareTo(s2.getSchemeName().toUpperCase()));
        }
    };

    public static Comparator<SchemewiseHolding> schemeComparatorDesc = new Comparator<SchemewiseHolding>() {
        @Override
        public int compare(SchemewiseHolding s1, SchemewiseHolding s2) {
            return (s2.getSchemeName().toUpperCase().compareTo(s1.getSchemeName().toUpperCase()));
        }
    };

}
