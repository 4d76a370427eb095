/*
 * Gson builds one MyRetro per reply. It holds the top-level Id, Androidversion and VersionExpDate
 * strings, the fields inherited from ResponseAPI, and a nested Data whose many lists each map one
 * JSON key. A caller reads getData() and then the getter for the list its endpoint fills.
 * getData() returns null when the reply has no Data key, so both levels need a null check. The
 * getters hand back the stored lists themselves, so sorting one in place, for example with
 * MandateRegistration.amountComparatorDesc, reorders it for every later reader of the same object.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;
import com.milevik.clienttradeapp.Models.TxnHoldingReport.ClientWiseReport;

import java.util.ArrayList;

/**
 * The reply of most endpoints: the status fields of ResponseAPI, Id (the user id after login,
 * the batch id after an order), the server's app version code and its expiry date, and a Data
 * object holding the lists that the endpoint returns (a list the endpoint does not return stays
 * null).
 */
public class MyRetro extends ResponseAPI {

    /**
     * Kept as a string whatever the endpoint means by it. Gson's string handling also accepts a
     * JSON number here and yields its text.
     */
    @SerializedName("Id")
    private String Id;

    /**
     * Stored as received text. A numeric comparison needs Integer.parseInt or similar first, which
     * throws on null or non-digits.
     */
    @SerializedName("Androidversion")
    private String Androidversion;

    /**
     * Raw text, never parsed in this class, so its format is whatever the reply sends.
     */
    @SerializedName("VersionExpDate")
    private String VersionExpDate;

    /**
     * Field and type share the name Data. In a type position the name means the nested class, and
     * in an expression such as the return in getData() it means this field.
     */
    @SerializedName("Data")
    private Data Data;

    public String getAndroidversion() {
        return Androidversion;
    }

    public Data getData() {
        return Data;
    }

    public String getId() {
        return Id;
    }

    public String getVersionExpDate() {
        return VersionExpDate;
    }

    public static class Data {

        /**
         * A key missing from the JSON or sent as null leaves the field null, while an empty array
         * yields an empty ArrayList, so callers must tell null and empty apart.
         */
        @SerializedName("UserDetails")
        private ArrayList<UserDetails> UserDetails;

        /**
         * The elements are the nested PatternMapped class at the end of this file. Their
         * AccessType decides how PassCode is to be read.
         */
        @SerializedName("PatternMapped")
        private ArrayList<PatternMapped> PatternMapped;

        /**
         * The JSON key is LogoutL, while each element is a Logout carrying one flag.
         */
        @SerializedName("LogoutL")
        private ArrayList<Logout> LogoutL;

        @SerializedName("PaymentStatus")
        private ArrayList<PaymentStatus> PaymentStatus;

        /**
         * The keys AMC and Category differ from their element types, AMCReportTable and
         * FundCategory. The mapping rests only on the annotation.
         */
        @SerializedName("AMC")
        private ArrayList<AMCReportTable> AMC;

        @SerializedName("Category")
        private ArrayList<FundCategory> Category;

        @SerializedName("Options")
        private ArrayList<Options> Options;

        @SerializedName("UCC")
        private ArrayList<UCC> UCC;

        /**
         * Each Group element comes from its own key, separate from the member lists below.
         */
        @SerializedName("Group")
        private ArrayList<Group> Group;

        /**
         * GroupMembers and GroupMemberUCCAccess share one element type but come from different
         * keys, so an endpoint may fill one and leave the other null.
         */
        @SerializedName("GroupMembers")
        private ArrayList<GroupMemberUCCAccess> GroupMembers;

        @SerializedName("GroupMemberUCCAccess")
        private ArrayList<GroupMemberUCCAccess> GroupMemberUCCAccess;

        /**
         * FDMaturity and FIMaturity both hold Report rows, and only the key tells fixed-deposit
         * rows from fixed-income rows.
         */
        @SerializedName("FDMaturity")
        private ArrayList<Report> FDMaturity;

        @SerializedName("FIMaturity")
        private ArrayList<Report> FIMaturity;

        @SerializedName("FDAccountDetails")
        private ArrayList<FDAccountDetails> FDAccountDetails;

        @SerializedName("FDPDFDetail")
        private ArrayList<FDPDFDetail> FDPDFDetail;

        /**
         * Elements are IFDData rows, a different type from the IfdDetail list further down.
         */
        @SerializedName("IFDData")
        private ArrayList<IFDData> IFDData;

        @SerializedName("ActiveFD")
        private ArrayList<ActiveFD> ActiveFD;

        @SerializedName("FDRates")
        private ArrayList<FDRates> FDRates;

        /**
         * The four IPO lists are independent keys with their own element types. Nothing here links
         * a bid to its IPO.
         */
        @SerializedName("ActiveIPOList")
        private ArrayList<ActiveIPO> ActiveIPOList;

        @SerializedName("IpoCategoryList")
        private ArrayList<IPOCategory> IpoCategoryList;

        @SerializedName("IpoValuesList")
        private ArrayList<IPOValues> IpoValuesList;

        @SerializedName("IpoBidList")
        private ArrayList<IPOBids> IpoBidList;

        /**
         * DpIdList and AccountList hold DistinctDPID and DistinctAccounts rows, named by key
         * rather than by type.
         */
        @SerializedName("DpIdList")
        private ArrayList<DistinctDPID> DpIdList;

        @SerializedName("AccountList")
        private ArrayList<DistinctAccounts> AccountList;

        @SerializedName("OtherProduct")
        private ArrayList<OtherProduct> OtherProduct;

        @SerializedName("DefaultDashboardList")
        private ArrayList<DefaultDashboard> DefaultDashboardList;

        @SerializedName("DashboardDataList")
        private ArrayList<DashboardData> DashboardDataList;

        @SerializedName("DashboardBanner")
        private ArrayList<DashboardBanner> DashboardBanner;

        /**
         * The key and field end in Popup, while the element type is DashBoardPopup, with a capital
         * B.
         */
        @SerializedName("DashboardPopup")
        private ArrayList<DashBoardPopup> DashboardPopup;

        @SerializedName("TotalAllTrnViewList")
        private ArrayList<TotalAllTrnView> TotalAllTrnViewList;

        @SerializedName("Top5TransactionList")
        private ArrayList<Top5Transaction> Top5TransactionList;

        /**
         * Its elements implement Serializable and carry the per-product flags and date range.
         */
        @SerializedName("InpreogressAllTrnViewList")
        private ArrayList<InpreogressAllTrnView> InpreogressAllTrnViewList;

        /**
         * The keys ClientMFSipTxnView and ClientMFCalendarView end in View, while their element
         * types do not.
         */
        @SerializedName("ClientMFSipTxnView")
        private ArrayList<ClientMFSipTxn> ClientMFSipTxnView;

        @SerializedName("ClientMFCalendarView")
        private ArrayList<ClientMFCalendar> ClientMFCalendarView;

        @SerializedName("ClientMFAMC")
        private ArrayList<ClientMFAMC> ClientMFAMC;

        @SerializedName("ClientMFAssetClass")
        private ArrayList<ClientMFAssetClass> ClientMFAssetClass;

        @SerializedName("ClientMFAssetCategory")
        private ArrayList<ClientMFAssetCategory> ClientMFAssetCategory;

        /**
         * The key ClientMFSchemeRating holds ClientMFRating rows.
         */
        @SerializedName("ClientMFSchemeRating")
        private ArrayList<ClientMFRating> ClientMFSchemeRating;

        @SerializedName("ClientMFSector")
        private ArrayList<ClientMFSector> ClientMFSector;

        @SerializedName("ClientMFSecurity")
        private ArrayList<ClientMFSecurity> ClientMFSecurity;

        @SerializedName("IfdDetail")
        private ArrayList<IfdDetail> IfdDetail;

        @SerializedName("RMDetail")
        private ArrayList<RMDetail> RMDetail;

        @SerializedName("FamilyDetail")
        private ArrayList<FamilyDetail> FamilyDetail;

        /**
         * The key ClientAcces maps to ClientAccess rows, and the getter keeps the key's spelling.
         */
        @SerializedName("ClientAcces")
        private ArrayList<ClientAccess> ClientAcces;

        @SerializedName("FamilyAccess")
        private ArrayList<FamilyAccess> FamilyAccess;

        @SerializedName("NotificationFCMList")
        private ArrayList<NotificationFCM> NotificationFCMList;

        /**
         * The key ReportTable holds OrderBook rows. The getter keeps the key's name,
         * getReportTable.
         */
        @SerializedName("ReportTable")
        private ArrayList<OrderBook> ReportTable;

        @SerializedName("OrderStatusreport")
        private ArrayList<OrderStatusReport> OrderStatusreport;

        @SerializedName("AMOOrderReport")
        private ArrayList<AMOOrder> AMOOrderReport;

        @SerializedName("OrderSummary")
        private ArrayList<OrderSummary> OrderSummary;

        @SerializedName("OrderFailureSummary")
        private ArrayList<OrderFailureSummary> OrderFailureSummary;

        /**
         * SCHEMEISIN and SCHEMEISINandAmount share SchemeDetails as element type, and an endpoint
         * fills whichever key it sends.
         */
        @SerializedName("SCHEMEISIN")
        private ArrayList<SchemeDetails> SCHEMEISIN;

        @SerializedName("SCHEMEISINandAmount")
        private ArrayList<SchemeDetails> SCHEMEISINandAmount;

        /**
         * These rows can be ordered in place with the static comparators on MandateRegistration,
         * for example Collections.sort(list, MandateRegistration.dateComparatorDesc).
         */
        @SerializedName("MandateRegistration")
        private ArrayList<MandateRegistration> MandateRegistration;

        @SerializedName("XSIPRegistrationReport")
        private ArrayList<XSIPRegReport> XSIPRegistrationReport;

        @SerializedName("SIPDueReport")
        private ArrayList<XSIPDue> SIPDueReport;

        @SerializedName("STPSWPRegistrationReport")
        private ArrayList<STP_SWP_RegReport> STPSWPRegistrationReport;

        /**
         * STPDueReport and SWPDueReport share the STPDueReport element type, and only the key
         * separates the two kinds of due rows.
         */
        @SerializedName("STPDueReport")
        private ArrayList<STPDueReport> STPDueReport;

        @SerializedName("SWPDueReport")
        private ArrayList<STPDueReport> SWPDueReport;

        @SerializedName("RunningSIPData")
        private ArrayList<RunningSIPReport> RunningSIPData;

        /**
         * The key MFGainLossSummary holds MFCapitalGaninLossSummary rows, which come with their
         * own comparators for gain and client id.
         */
        @SerializedName("MFGainLossSummary")
        private ArrayList<MFCapitalGaninLossSummary> MFGainLossSummary;

        /**
         * Each MFGainLoss row here can be sorted with that class's comparators, which treat a bad
         * date or code without throwing.
         */
        @SerializedName("MfGailLossDataList")
        private ArrayList<MFGainLoss> MfGailLossDataList;

        /**
         * PortfolioSummary holds ComprehensivePortfolioSummary rows, a different type from the
         * ComprehensivePortFolio list that follows.
         */
        @SerializedName("PortfolioSummary")
        private ArrayList<ComprehensivePortfolioSummary> PortfolioSummary;

        @SerializedName("ComprehensivePortFolio")
        private ArrayList<ComprehensivePortFolio> ComprehensivePortFolio;

        /**
         * ClientWiseReport is the nested type imported from TxnHoldingReport.
         */
        @SerializedName("TransactionHoldingDataList")
        private ArrayList<ClientWiseReport> TransactionHoldingDataList;

        @SerializedName("SchemeWiseHolding")
        private ArrayList<SchemewiseHolding> SchemeWiseHolding;

        @SerializedName("MyTransactionData")
        private ArrayList<MyTransactions> MyTransactionData;

        @SerializedName("iPOStatusDataList")
        private ArrayList<IPOStatusReportData> iPOStatusDataList;

        @SerializedName("IpoBidSummeryList")
        private ArrayList<IPOBidSummary> IpoBidSummeryList;

        @SerializedName("SOARequestDetails")
        private ArrayList<SOARequestDetails> SOARequestDetails;

        @SerializedName("AMCFolioResultData")
        private ArrayList<AMCFolioResultData> AMCFolioResultData;

        @SerializedName("FolioData")
        private ArrayList<FolioData> FolioData;

        @SerializedName("AMCData")
        private ArrayList<AMCData> AMCData;

        @SerializedName("BankDetail")
        private ArrayList<BajajBanks> BankDetail;

        /**
         * The key CMSBraches maps to CMSBranch rows, and the field and getter keep the key's
         * spelling.
         */
        @SerializedName("CMSBraches")
        private ArrayList<CMSBranch> CMSBraches;

        @SerializedName("OtherBanks")
        private ArrayList<OtherBanks> OtherBanks;

        @SerializedName("FDRNumbers")
        private ArrayList<FDRNumber> FDRNumbers;

        @SerializedName("FDClient")
        private ArrayList<FDClientView> FDClient;

        @SerializedName("FDDetail")
        private ArrayList<FdDetail> FDDetail;

        @SerializedName("FDHolding")
        private ArrayList<FDHolding> FDHolding;

        @SerializedName("FIHolding")
        private ArrayList<FIHolding> FIHolding;

        @SerializedName("EUINDetail")
        private ArrayList<EUINDetail> EUINDetail;

        @SerializedName("FolioUnits")
        private ArrayList<FolioUnits> FolioUnits;

        /**
         * Each Mandate carries only a MandateId and is Serializable.
         */
        @SerializedName("MandateList")
        private ArrayList<Mandate> MandateList;

        @SerializedName("SchemeFrequencyDetails")
        private ArrayList<SchemeFrequencyDetails> SchemeFrequencyDetails;

        @SerializedName("SIPDates")
        private ArrayList<SIPDates> SIPDates;

        @SerializedName("AccountDetail")
        private ArrayList<AccountDetail> AccountDetail;

        @SerializedName("BucketList")
        private ArrayList<BucketList> BucketList;

        @SerializedName("BasketInfo")
        private ArrayList<BasketInfo> BasketInfo;

        /**
         * Each KYCDetail holds the int flag and message; a missing flag reads as 0.
         */
        @SerializedName("KYCDetail")
        private ArrayList<KYCDetail> KYCDetail;

        /**
         * Every getter below returns the stored list or null, never a copy or an empty default.
         * Gson never calls them, so they can be renamed without affecting deserialization.
         */
        public ArrayList<UserDetails> getUserDetails() {
            return UserDetails;
        }

        public ArrayList<PatternMapped> getPatternMapped() {
            return PatternMapped;
        }

        /**
         * Returns null when the reply lacks LogoutL; an empty list means the key was present with
         * no rows.
         */
        public ArrayList<Logout> getLogoutL() {
            return LogoutL;
        }

        public ArrayList<PaymentStatus> getPaymentStatus() {
            return PaymentStatus;
        }

        public ArrayList<AMCReportTable> getAMC() {
            return AMC;
        }

        public ArrayList<FundCategory> getCategory() {
            return Category;
        }

        public ArrayList<Options> getOptions() {
            return Options;
        }

        public ArrayList<UCC> getUCC() {
            return UCC;
        }

        public ArrayList<Group> getGroup() {
            return Group;
        }

        public ArrayList<GroupMemberUCCAccess> getGroupMembers() {
            return GroupMembers;
        }

        public ArrayList<GroupMemberUCCAccess> getGroupMemberUCCAccess() {
            return GroupMemberUCCAccess;
        }

        public ArrayList<Report> getFDMaturity() {
            return FDMaturity;
        }

        public ArrayList<Report> getFIMaturity() {
            return FIMaturity;
        }

        public ArrayList<FDAccountDetails> getFDAccountDetails() {
            return FDAccountDetails;
        }

        public ArrayList<FDPDFDetail> getFDPDFDetail() {
            return FDPDFDetail;
        }

        public ArrayList<IFDData> getIFDData() {
            return IFDData;
        }

        public ArrayList<ActiveFD> getActiveFD() {
            return ActiveFD;
        }

        public ArrayList<FDRates> getFDRates() {
            return FDRates;
        }

        public ArrayList<ActiveIPO> getActiveIPOList() {
            return ActiveIPOList;
        }

        public ArrayList<IPOCategory> getIpoCategoryList() {
            return IpoCategoryList;
        }

        public ArrayList<IPOValues> getIpoValuesList() {
            return IpoValuesList;
        }

        public ArrayList<IPOBids> getIpoBidList() {
            return IpoBidList;
        }

        public ArrayList<DistinctDPID> getDpIdList() {
            return DpIdList;
        }

        public ArrayList<DistinctAccounts> getAccountList() {
            return AccountList;
        }

        public ArrayList<OtherProduct> getOtherProduct() {
            return OtherProduct;
        }

        public ArrayList<DefaultDashboard> getDefaultDashboardList() {
            return DefaultDashboardList;
        }

        public ArrayList<DashboardData> getDashboardDataList() {
            return DashboardDataList;
        }

        public ArrayList<DashboardBanner> getDashboardBanner() {
            return DashboardBanner;
        }

        public ArrayList<DashBoardPopup> getDashboardPopup() {
            return DashboardPopup;
        }

        public ArrayList<TotalAllTrnView> getTotalAllTrnViewList() {
            return TotalAllTrnViewList;
        }

        public ArrayList<Top5Transaction> getTop5TransactionList() {
            return Top5TransactionList;
        }

        public ArrayList<InpreogressAllTrnView> getInpreogressAllTrnViewList() {
            return InpreogressAllTrnViewList;
        }

        public ArrayList<ClientMFSipTxn> getClientMFSipTxnView() {
            return ClientMFSipTxnView;
        }

        public ArrayList<ClientMFCalendar> getClientMFCalendarView() {
            return ClientMFCalendarView;
        }

        public ArrayList<ClientMFAMC> getClientMFAMC() {
            return ClientMFAMC;
        }

        public ArrayList<ClientMFAssetClass> getClientMFAssetClass() {
            return ClientMFAssetClass;
        }

        public ArrayList<ClientMFAssetCategory> getClientMFAssetCategory() {
            return ClientMFAssetCategory;
        }

        public ArrayList<ClientMFRating> getClientMFSchemeRating() {
            return ClientMFSchemeRating;
        }

        public ArrayList<ClientMFSector> getClientMFSector() {
            return ClientMFSector;
        }

        public ArrayList<ClientMFSecurity> getClientMFSecurity() {
            return ClientMFSecurity;
        }

        public ArrayList<IfdDetail> getIfdDetail() {
            return IfdDetail;
        }

        public ArrayList<RMDetail> getRMDetail() {
            return RMDetail;
        }

        public ArrayList<FamilyDetail> getFamilyDetail() {
            return FamilyDetail;
        }

        public ArrayList<ClientAccess> getClientAcces() {
            return ClientAcces;
        }

        public ArrayList<FamilyAccess> getFamilyAccess() {
            return FamilyAccess;
        }

        public ArrayList<NotificationFCM> getNotificationFCMList() {
            return NotificationFCMList;
        }

        /**
         * Named after the JSON key, not after the OrderBook element type.
         */
        public ArrayList<OrderBook> getReportTable() {
            return ReportTable;
        }

        public ArrayList<OrderStatusReport> getOrderStatusreport() {
            return OrderStatusreport;
        }

        public ArrayList<AMOOrder> getAMOOrderReport() {
            return AMOOrderReport;
        }

        public ArrayList<OrderSummary> getOrderSummary() {
            return OrderSummary;
        }

        public ArrayList<OrderFailureSummary> getOrderFailureSummary() {
            return OrderFailureSummary;
        }

        public ArrayList<SchemeDetails> getSCHEMEISIN() {
            return SCHEMEISIN;
        }

        public ArrayList<SchemeDetails> getSCHEMEISINandAmount() {
            return SCHEMEISINandAmount;
        }

        /**
         * Sorting the returned list changes the list held in this Data object.
         */
        public ArrayList<MandateRegistration> getMandateRegistration() {
            return MandateRegistration;
        }

        public ArrayList<XSIPRegReport> getXSIPRegistrationReport() {
            return XSIPRegistrationReport;
        }

        public ArrayList<XSIPDue> getSIPDueReport() {
            return SIPDueReport;
        }

        public ArrayList<STP_SWP_RegReport> getSTPSWPRegistrationReport() {
            return STPSWPRegistrationReport;
        }

        public ArrayList<STPDueReport> getSTPDueReport() {
            return STPDueReport;
        }

        public ArrayList<STPDueReport> getSWPDueReport() {
            return SWPDueReport;
        }

        public ArrayList<RunningSIPReport> getRunningSIPData() {
            return RunningSIPData;
        }

        public ArrayList<MFCapitalGaninLossSummary> getMFGainLossSummary() {
            return MFGainLossSummary;
        }

        public ArrayList<MFGainLoss> getMfGailLossDataList() {
            return MfGailLossDataList;
        }

        public ArrayList<ComprehensivePortfolioSummary> getPortfolioSummary() {
            return PortfolioSummary;
        }

        public ArrayList<ComprehensivePortFolio> getComprehensivePortFolio() {
            return ComprehensivePortFolio;
        }

        public ArrayList<ClientWiseReport> getTransactionHoldingDataList() {
            return TransactionHoldingDataList;
        }

        public ArrayList<SchemewiseHolding> getSchemeWiseHolding() {
            return SchemeWiseHolding;
        }

        public ArrayList<MyTransactions> getMyTransactionData() {
            return MyTransactionData;
        }

        /**
         * The lower-case i after get follows the field's own name.
         */
        public ArrayList<IPOStatusReportData> getiPOStatusDataList() {
            return iPOStatusDataList;
        }

        public ArrayList<IPOBidSummary> getIpoBidSummeryList() {
            return IpoBidSummeryList;
        }

        public ArrayList<SOARequestDetails> getSOARequestDetails() {
            return SOARequestDetails;
        }

        public ArrayList<AMCFolioResultData> getAMCFolioResultData() {
            return AMCFolioResultData;
        }

        public ArrayList<FolioData> getFolioData() {
            return FolioData;
        }

        public ArrayList<AMCData> getAMCData() {
            return AMCData;
        }

        public ArrayList<BajajBanks> getBankDetail() {
            return BankDetail;
        }

        public ArrayList<CMSBranch> getCMSBraches() {
            return CMSBraches;
        }

        public ArrayList<OtherBanks> getOtherBanks() {
            return OtherBanks;
        }

        public ArrayList<FDRNumber> getFDRNumbers() {
            return FDRNumbers;
        }

        public ArrayList<FDClientView> getFDClient() {
            return FDClient;
        }

        public ArrayList<FdDetail> getFDDetail() {
            return FDDetail;
        }

        public ArrayList<FDHolding> getFDHolding() {
            return FDHolding;
        }

        public ArrayList<FIHolding> getFIHolding() {
            return FIHolding;
        }

        public ArrayList<EUINDetail> getEUINDetail() {
            return EUINDetail;
        }

        public ArrayList<FolioUnits> getFolioUnits() {
            return FolioUnits;
        }

        public ArrayList<Mandate> getMandateList() {
            return MandateList;
        }

        public ArrayList<SchemeFrequencyDetails> getSchemeFrequencyDetails() {
            return SchemeFrequencyDetails;
        }

        public ArrayList<SIPDates> getSIPDates() {
            return SIPDates;
        }

        public ArrayList<AccountDetail> getAccountDetail() {
            return AccountDetail;
        }

        public ArrayList<BucketList> getBucketList() {
            return BucketList;
        }

        public ArrayList<BasketInfo> getBasketInfo() {
            return BasketInfo;
        }

        /**
         * Null unless the reply carried a KYCDetail key.
         */
        public ArrayList<KYCDetail> getKYCDetail() {
            return KYCDetail;
        }
    }

    /**
     * The unlock secret saved for the user: AccessType "1" for an M-PIN, "2" for a lock pattern.
     */
    public static class PatternMapped {

        /**
         * Holds "1" or "2" as text, so compare it with equals rather than ==.
         */
        @SerializedName("AccessType")
        private String AccessType;

        /**
         * Stored exactly as received; this class neither checks nor transforms it.
         */
        @SerializedName("PassCode")
        private String PassCode;

        public String getAccessType() {
            return AccessType;
        }

        public String getPassCode() {
            return PassCode;
        }
    }
}
