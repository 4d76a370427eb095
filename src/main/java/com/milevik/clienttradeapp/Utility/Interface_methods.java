/*
 * Declares the app's HTTP API as Retrofit service interfaces, along with plain callback
 * interfaces, all nested in one holder class. Each service interface has exactly one method, and
 * its annotations fix the HTTP verb, the path and how arguments are encoded. A Retrofit instance
 * turns such an interface into a proxy, and calling the method returns a Call that the caller runs
 * with execute or enqueue. Most endpoints post a string map as form fields and parse the reply
 * into the shared MyRetro type; the rest use their own models, raw ResponseBody downloads or
 * string bodies sent with a JSON header. The callback interfaces declare hooks that other classes
 * implement to receive lists, objects or events.
 */
package com.milevik.clienttradeapp.Utility;

import android.view.View;

import com.milevik.clienttradeapp.Models.AMCReportTableAPI;
import com.milevik.clienttradeapp.Models.AccountDetail;
import com.milevik.clienttradeapp.Models.BasketInfo;
import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.Models.ClientDashBoardResponse;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.FDClientView;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.Models.MorningStar;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.MyTransactionSummaryResponse;
import com.milevik.clienttradeapp.Models.SIPDates;
import com.milevik.clienttradeapp.Models.SchemeDetailAPI;
import com.milevik.clienttradeapp.Models.SchemeDetailFlagAPI;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.Models.SchemeFrequencyDetails;
import com.milevik.clienttradeapp.Models.SchemeListingDetailAPI;
import com.milevik.clienttradeapp.Models.SensexNiftyAPI;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Has no fields or methods of its own. Nested interfaces are implicitly static, so each one is
 * reached as Interface_methods.Name without creating an instance of this class.
 */
public class Interface_methods {

    public interface APIInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetAllData")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Uses the same method name and MyRetro reply as many other interfaces here. Only the
     * interface class passed to Retrofit's create decides which path is hit, so passing the wrong
     * class silently targets another endpoint.
     */
    public interface DashBoardPopupInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetDashboardPopup")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Same form-post shape as the other dashboard calls, but sent to the banner path.
     */
    public interface BannerInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetDashboardBanner")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }


    public interface getAMCReportTable {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetAMCList")
        Call<AMCReportTableAPI> getAllData(@Field("null") String amc_reportTableAPI);
    }

    /**
     * No default method is declared, so every implementer, including anonymous classes, must
     * supply setSchemeList. The list is passed by reference; the implementer shares it with the
     * caller unless it makes a copy.
     */
    public interface setSchemeListener {
        public void setSchemeList(ArrayList<SchemeDetails> shemeList);
    }

    /**
     * Callback that hands a list of FolioUnits to its implementer in one call.
     */
    public interface setFolioNumber {
        public void setFolioList(ArrayList<FolioUnits> folioList);
    }

    public interface getMandate {
        public void setMandateList(ArrayList<Mandate> mandateList);
    }

    /**
     * Two hooks for a single lookup: setTrueEUINResponse takes the parsed detail and
     * setFalseEUINResponse takes a message string. The interface does not say which one a caller
     * fires, so implementers must handle both.
     */
    public interface setEUINListener {
        public void setTrueEUINResponse(EUINDetail euinDetail);

        public void setFalseEUINResponse(String message);
    }

    /**
     * Delivers the SIPDates list for a chosen scheme; it pairs naturally with the
     * getSchemeDateDetails endpoint, which returns MyRetro, so a caller must extract the list
     * itself.
     */
    public interface SchemeDateListener {
        public void setSchemeDateDetail(ArrayList<SIPDates> sipDates);
    }

    /**
     * Same single-list hook shape, carrying SchemeFrequencyDetails.
     */
    public interface SchemeFrequencyListener {
        public void setSchemeFrequencyDetail(ArrayList<SchemeFrequencyDetails> sidDates);
    }

    /**
     * Delivers the AccountDetail list to the implementer.
     */
    public interface GetBankAccountListener {
        public void setBankAccountDetail(ArrayList<AccountDetail> accountDetails);
    }

    /**
     * Combines a data hook, fDData, which receives a parsed FDClientView, with a file hook,
     * getPDF. getPDF takes the type, the file path and the FD number as three Strings in that
     * order, and swapping any two of them still compiles.
     */
    public interface setFDDataListener {
        public void fDData(FDClientView fDClientView);

        public void getPDF(String pdfType, String filePath, String clientFDNo);
    }

    /**
     * Delivers the list of GroupMemberUCCAccess entries to the implementer.
     */
    public interface setClientsData {
        public void setClients(ArrayList<GroupMemberUCCAccess> groupMemberUCCAccess);
    }

    /**
     * Both hooks take Object, so implementers must cast to whatever concrete type the caller
     * passes. A wrong cast fails only at runtime, with ClassCastException.
     */
    public interface setClickObject {
        public void setObject(Object obj1);

        public void setDtObject(Object obj2);
    }

    /**
     * Parameterless hook: the implementer decides on its own what to reload when it is called.
     */
    public interface refreshReportData {
        public void refreshReport();
    }

    /**
     * Parameterless hook with no return value, so the caller cannot learn whether the menu
     * actually closed.
     */
    public interface CloseCircularMenu {
        public void closeMenu();
    }

    /**
     * Single completion hook; it carries no result, so any data has to be reached through the
     * implementer's own state.
     */
    public interface messageDialog {
        public void onDone();
    }

    /**
     * Delivers two lists together in one call, bucket entries and basket info, instead of through
     * separate hooks.
     */
    public interface basketData {
        public void setBasketList(ArrayList<BucketList> bucketList, ArrayList<BasketInfo> basketInfoList);
    }


    /**
     * Form post that parses into MyRetro; the implementer of setFolioNumber receives the folio
     * data only after a caller unpacks it from this reply.
     */
    public interface getFolioByISIN {
        @FormUrlEncoded
        @POST("/api/Clientapp/FolioUnitsByISIN")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to the payment-link path; the map holds all of the request data.
     */
    public interface getPaymentLink {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetPaymentLink")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to the payment-status path, using the shared MyRetro reply.
     */
    public interface getPaymentStatus {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetPaymentStatus")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Its name says "sell" but its path is GetBSELink; go by the path when tracing which endpoint
     * is called.
     */
    public interface getSellLink {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetBSELink")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }


    /**
     * Posts to GetSchemeByAmount and parses the reply into SchemeListingDetailAPI instead of
     * MyRetro.
     */
    public interface getSchemeDetailList {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSchemeByAmount")
        Call<SchemeListingDetailAPI> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Parses into SchemeDetailAPI; getSchemeDetailList4SwitchInScheme uses the same model for a
     * different path.
     */
    public interface getSchemeDetailList4Token {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSchemesByAMC")
        Call<SchemeDetailAPI> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Posts to GetSwitchInSchemeList and parses into SchemeDetailAPI.
     */
    public interface getSchemeDetailList4SwitchInScheme {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSwitchInSchemeList")
        Call<SchemeDetailAPI> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Hits the same GetSwitchInSchemeList path as getSchemeDetailList4SwitchInScheme but parses
     * into SchemeDetailFlagAPI. One response shape is read through two models, so a change to that
     * endpoint's reply affects both.
     */
    public interface getSchemeDetailFlag {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSwitchInSchemeList")
        Call<SchemeDetailFlagAPI> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post that fetches a mandate id, with the reply in MyRetro.
     */
    public interface getMandateIdForBasketOrder {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetMandateId")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * The method name starts with "set", but like every service method it only builds a Call and
     * sends nothing until the Call is executed or enqueued. A Call runs only once; a retry needs
     * clone().
     */
    public interface PlaceOrderNormal {
        @FormUrlEncoded
        @POST("/api/Clientapp/PlaceOrderNormal")
        Call<MyRetro> setPlaceOrderNormal(@FieldMap Map<String, String> options);
    }

    /**
     * Shares the method name setPlaceOrderMultiple with PlaceOrderNormalMultipleXsip; the two
     * differ only in path.
     */
    public interface PlaceOrderNormalMultipleBuy {
        @FormUrlEncoded
        @POST("/api/Clientapp/PlaceOrderNormalMultiple_Buy")
        Call<MyRetro> setPlaceOrderMultiple(@FieldMap Map<String, String> options);
    }

    /**
     * Same signature as PlaceOrderNormalMultipleBuy, posting to the XSIP path instead.
     */
    public interface PlaceOrderNormalMultipleXsip {
        @FormUrlEncoded
        @POST("/api/Clientapp/PlaceOrderNormalMultiple_XSIP")
        Call<MyRetro> setPlaceOrderMultiple(@FieldMap Map<String, String> options);
    }

    /**
     * The path spells ClientApp with a capital A, while most paths here use Clientapp. Paths are
     * sent exactly as written, so whether the casing matches is up to the server.
     */
    public interface getSchemeDateDetails {
        @FormUrlEncoded
        @POST("/api/ClientApp/GetSIPDates")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Lowercase clientapp path, with the method named getBankaccountlistData instead of
     * getAllData.
     */
    public interface getBankaccountlistDetails {
        @FormUrlEncoded
        @POST("/api/clientapp/GetAccountList")
        Call<MyRetro> getBankaccountlistData(@FieldMap Map<String, String> options);
    }

    /**
     * Posts to GetSchemeDetails and returns MyRetro; it pairs with the SchemeFrequencyListener
     * hook.
     */
    public interface getSchemeFrequencyDetails {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSchemeDetails")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Despite its set prefix, this builds a form-post Call to PlaceOrderBasket, like the other
     * service interfaces.
     */
    public interface setPlaceBasketOrder {
        @FormUrlEncoded
        @POST("/api/Clientapp/PlaceOrderBasket")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Report fetch: form fields in, MyRetro out.
     */
    public interface getSTPSWPRegReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSTPSWPRegistrationReport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Same report pattern, sent to the XSIP registration path.
     */
    public interface getXSIPRegReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetXSIPRegistrationReport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Same report pattern, sent to the order-status path.
     */
    public interface getOrderStatusList {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetOrderStatusreport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Same report pattern, sent to the SIP due path.
     */
    public interface getSIPDueReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSIPDueReport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * The path is GetSTPSWPDueReport, so this one covers SWP as well as STP despite the interface
     * name.
     */
    public interface getSTPDueReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSTPSWPDueReport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Uses a lowercase clientapp path.
     */
    public interface getBasketListForCompany {
        @FormUrlEncoded
        @POST("/api/clientapp/GetCompanyBucket")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * The only form endpoint here whose reply is parsed into ClientDashBoardResponse.
     */
    public interface getIFDBasketList {
        @FormUrlEncoded
        @POST("/api/clientapp/GetIndividualBucket")
        Call<ClientDashBoardResponse> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetMF_GainLoss, with a MyRetro reply.
     */
    public interface getMFGainLossReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetMF_GainLoss")
        Call<MyRetro> getGainLossData(@FieldMap Map<String, String> options);
    }

    /**
     * Path GET_TransactionData is still sent with POST; the verb comes from the annotation, not
     * from the name.
     */
    public interface getTransactionWiseHoldingReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GET_TransactionData")
        Call<MyRetro> getTransactioWiseHolding(@FieldMap Map<String, String> options);
    }

    /**
     * Form post returning MyRetro for notifications.
     */
    public interface GetNotificationsInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetNotificationDataByClients")
        Call<MyRetro> getAllNotifications(@FieldMap Map<String, String> options);
    }


    /**
     * Form post to GetFDRNumbers, with a MyRetro reply.
     */
    public interface LoadFDRNo {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetFDRNumbers")
        Call<MyRetro> getFDRData(@FieldMap Map<String, String> options);
    }

    /**
     * Same report pattern, sent to the order-book path.
     */
    public interface getOrderBookReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetOrderBook")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Same report pattern, sent to the running-SIP path.
     */
    public interface getRunningSIPReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetRunningSIPReportData")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Search step: form fields go to GetAMCFolioSearchData.
     */
    public interface getAMCFolioSearch {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetAMCFolioSearchData")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Result step: form fields go to GetAMCFolioResultData.
     */
    public interface getAMCFolioResultData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetAMCFolioResultData")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Shares the path GenerateGetMailSOARequest with SOADetailsInterface.
     */
    public interface sendSOACreationData {

        @FormUrlEncoded
        @POST("/api/Clientapp/GenerateGetMailSOARequest")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post returning MyRetro for the comprehensive portfolio.
     */
    public interface getComprehensivePortfolio {

        @FormUrlEncoded
        @POST("/api/Clientapp/GetComprehensivePortFolio")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Sends the form map to GetSchemeByISIN.
     */
    public interface SchemeByISIN {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSchemeByISIN")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Sends the form map to GetSchemeByISINandAmount.
     */
    public interface SchemeByISIN_Amount {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetSchemeByISINandAmount")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }


    /**
     * Form post returning MyRetro for profile and family details.
     */
    public interface ProfileDetailsInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientIFDRM_FamilyDetail")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post returning MyRetro for access rights.
     */
    public interface FHAccessDetailsInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientFH_AccessRights")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Same path and signature as sendSOACreationData, so the two interfaces produce identical
     * requests for the same map.
     */
    public interface SOADetailsInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GenerateGetMailSOARequest")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * GetMyTransactionSummaryReport posts to this same path but parses the reply into
     * MyTransactionSummaryResponse.
     */
    public interface GetMyTransactionReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetMyTransactionReportData")
        Call<MyRetro> getTransData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post with method getMfAmcData.
     */
    public interface GetMFAMCReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_AMC")
        Call<MyRetro> getMfAmcData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetClientMF_SipTrxnView.
     */
    public interface GetMFSIPTrans {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_SipTrxnView")
        Call<MyRetro> getMFSipTrans(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetClientMF_SipCalendar.
     */
    public interface GetMFSIPCalendar {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_SipCalendar")
        Call<MyRetro> getMFSipCalendarData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetClientMF_AssetClass.
     */
    public interface GetMFAssetClassData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_AssetClass")
        Call<MyRetro> getAssetClassData(@FieldMap Map<String, String> options);
    }

    /**
     * GetMFSipAssetCategoryData posts to this same GetClientMF_AssetClassCategory path with the
     * same reply type.
     */
    public interface GetMFAssetEquityData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_AssetClassCategory")
        Call<MyRetro> getAssetEquityData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post with the lowercase-first path getCMSBranchDetails.
     */
    public interface getCMSBranchDetails {
        @FormUrlEncoded
        @POST("/api/Clientapp/getCMSBranchDetails")
        Call<MyRetro> getCMSBranchData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post returning MyRetro for other banks.
     */
    public interface getMahindraOtherBankDetails {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetMahindraOtherBanks")
        Call<MyRetro> getOtherBankData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetClientMFSchemeRating.
     */
    public interface GetMFRatingData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMFSchemeRating")
        Call<MyRetro> getRatingData(@FieldMap Map<String, String> options);
    }

    /**
     * Despite the Get prefix in its path, this is used through a method named sendOtherProducts.
     */
    public interface SendOtherProductsData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientProductInterestLog")
        Call<MyRetro> sendOtherProducts(@FieldMap Map<String, String> options);
    }

    /**
     * Same path as GetMyTransactionReport, with a different model for the reply.
     */
    public interface GetMyTransactionSummaryReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetMyTransactionReportData")
        Call<MyTransactionSummaryResponse> getTransSummaryData(@FieldMap Map<String, String> options);
    }

    /**
     * GET with no parameters, under /api/mfonline instead of /api/Clientapp. It reaches the right
     * server only if the Retrofit instance that creates it points at a host serving that prefix.
     */
    public interface getSensexData {
        @GET("/api/mfonline/Getcharts_Sensex")
        Call<SensexNiftyAPI> getAllData();
    }

    /**
     * Same shape and reply model as getSensexData, sent to the Nifty chart path.
     */
    public interface getNiftyData {
        @GET("/api/mfonline/Getcharts_Nifty")
        Call<SensexNiftyAPI> getAllData();
    }

    /**
     * Form post with the reply parsed into MyRetro.
     */
    public interface GetMFCapitalGainLossSummary {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetMFCapitalGainLossSummary")
        Call<MyRetro> getMFSummaryData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetComprehensivePortfolioSummary.
     */
    public interface GetComprehensivePFSummary {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetComprehensivePortfolioSummary")
        Call<MyRetro> getPortfolioSummaryData(@FieldMap Map<String, String> options);
    }

    public interface URPReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetURP_PDf")
        Call<ResponseBody> downloadPDF(@FieldMap Map<String, String> options);
    }

    /**
     * Raw ResponseBody for a file export; the same buffering and closing rules as URPReport apply.
     */
    public interface GetMFExcel {
        @FormUrlEncoded
        @POST("/api/Clientapp/ExportExcelFile")
        Call<ResponseBody> downloadExcel(@FieldMap Map<String, String> options);
    }

    public interface GetNAVExcel {
        @POST("/api/Clientapp/ExportNAVExcelFile")
        Call<ResponseBody> downloadNAVExcel();
    }

    /**
     * Identical path, reply type and parameter to GetMFAssetEquityData; only the method name
     * differs.
     */
    public interface GetMFSipAssetCategoryData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_AssetClassCategory")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetClientMFSector.
     */
    public interface GetMFSectorData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMFSector")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetClientMFSecurity.
     */
    public interface GetMFSecurityData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMFSecurity")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Parses into the MorningStar model, with the method named getData.
     */
    public interface getMorningStar {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetMorningStarLink")
        Call<MorningStar> getData(@FieldMap Map<String, String> options);
    }


    /**
     * Form post to AppAccessLogs, with a MyRetro reply.
     */
    public interface AppAccessLogInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/AppAccessLogs")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to VerifyOTP; the map holds all of the fields that are sent.
     */
    public interface OtpVerifyInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/VerifyOTP")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Returns MyRetro rather than ResponseBody even though the path names a PDF.
     */
    public interface InvestmentSummary {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetConsolidatedPDF")
        Call<MyRetro> getInvestmentSummary(@FieldMap Map<String, String> options);
    }

    /**
     * Raw ResponseBody download, like URPReport.
     */
    public interface transPdf {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetTransactionalPDf")
        Call<ResponseBody> generateTransPdf(@FieldMap Map<String, String> options);
    }

    /**
     * Named getAllData, but it returns a raw ResponseBody, not MyRetro.
     */
    public interface generatePIS {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetFDPIS")
        Call<ResponseBody> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to CheckWealthUser.
     */
    public interface CheckWealthUserInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/CheckWealthUser")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Each handler receives the tapped View, so one implementation can tell apart which view
     * triggered it.
     */
    public interface messageDialogButton {
        public void onClickPositiveButton(View v);

        public void onClickNegativeButton(View v);
    }

    /**
     * Sends ipoData as the request body with a JSON Content-Type instead of form fields. The
     * header only sets the type; the bytes come from whichever converter the Retrofit instance
     * uses for String, and an object-to-JSON converter would wrap the string in quotes.
     */
    public interface addBIDIPO {
        @Headers("Content-Type: application/json")
        @POST("/api/Clientapp/IPOBidding")
        Call<MyRetro> addIPOData(@Body String ipoData);
    }

    /**
     * String body with a JSON header, like addBIDIPO, sent to the cancellation path.
     */
    public interface cancelBIDIPO {
        @Headers("Content-Type: application/json")
        @POST("/api/Clientapp/IPOBidCancelation")
        Call<MyRetro> cancelBid(@Body String ipoData);
    }

    /**
     * String body with a JSON header, sent to the modification path.
     */
    public interface editBIDIPO {
        @Headers("Content-Type: application/json")
        @POST("/api/Clientapp/IPOBidModification")
        Call<MyRetro> editBid(@Body String ipoData);
    }

    /**
     * Shares the method name addIPOData with addBIDIPO but posts to IPOBidAdd.
     */
    public interface addIPO {
        @Headers("Content-Type: application/json")
        @POST("/api/Clientapp/IPOBidAdd")
        Call<MyRetro> addIPOData(@Body String ipoData);
    }

    /**
     * Form post, unlike the JSON-body IPO calls above.
     */
    public interface getIPOData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetIPODetails")
        Call<MyRetro> getIPODetails(@FieldMap Map<String, String> options);
    }


    /**
     * Form post to GetBatchDetails.
     */
    public interface getBatchDetails {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetBatchDetails")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetEuin, with a MyRetro reply.
     */
    public interface getEUIN {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetEuin")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * String body with a JSON header, sent to FDRenewal.
     */
    public interface renewFD {
        @Headers("Content-Type: application/json")
        @POST("/api/Clientapp/FDRenewal")
        Call<MyRetro> sendRenewFDData(@Body String renewFD);
    }

    /**
     * Form post to GetFDDetails.
     */
    public interface getFDDetails {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetFDDetails")
        Call<MyRetro> getFDData(@FieldMap Map<String, String> options);
    }

    /**
     * String body with a JSON header, like renewFD, sent to its own add path.
     */
    public interface sendMahindraFD {
        @Headers("Content-Type: application/json")
        @POST("/api/Clientapp/FDMahindraAdd")
        Call<MyRetro> sendMahindraFDData(@Body String mahindraFD);
    }

    /**
     * String body with a JSON header, sent to FDBidAdd.
     */
    public interface sendBuyFDData {
        @Headers("Content-Type: application/json")
        @POST("/api/Clientapp/FDBidAdd")
        Call<MyRetro> sendBuyFDData(@Body String buyFD);
    }

    /**
     * Form post to GetIPOReport.
     */
    public interface getIPOStatusReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetIPOReport")
        Call<MyRetro> getIPOStatusReport(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetFDClientReport.
     */
    public interface getFDOnlineReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetFDClientReport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetFDDetailByID.
     */
    public interface getFDDetailsByID {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetFDDetailByID")
        Call<MyRetro> getFDDetails(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetFDHoldingReport.
     */
    public interface getFDHolingReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetFDHoldingReport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetFIHoldingReport.
     */
    public interface getFIHolingReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetFIHoldingReport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetMandateRegistrationReport.
     */
    public interface getMandateRegistrationReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetMandateRegistrationReport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GET_SchemewiseHolding.
     */
    public interface getSchemewiseReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GET_SchemewiseHolding")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to GetAMOOrderReport.
     */
    public interface getAMOOrderReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetAMOOrderReport")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }


    /**
     * String body with a JSON header, sent to InsertUserTrakingLog.
     */
    public interface addScreenViewLogs {
        @Headers("Content-Type: application/json")
        @POST("/api/Clientapp/InsertUserTrakingLog")
        Call<MyRetro> addScreenLogs(@Body String screenLogs);
    }

    /**
     * Form post to the ValidateUPIIHandler path as spelled.
     */
    public interface ValidateUPIHandler {
        @FormUrlEncoded
        @POST("/api/Clientapp/ValidateUPIIHandler")
        Call<MyRetro> validateUPI(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to EasyAccess, with a MyRetro reply.
     */
    public interface SavePin {
        @FormUrlEncoded
        @POST("/api/Clientapp/EasyAccess")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to Login; the map holds all of the fields that are sent.
     */
    public interface LoginInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/Login")
        Call<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post with method getDefaultDashboardData.
     */
    public interface getDefaultDashboard {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetDefaultDashboard")
        Call<MyRetro> getDefaultDashboardData(@FieldMap Map<String, String> options);
    }


    /**
     * Form post to GetClientAllTxnView.
     */
    public interface getClientAllTXNView {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientAllTxnView")
        Call<MyRetro> getClientAllTXNViewData(@FieldMap Map<String, String> options);
    }

    /**
     * Form post to IsLogoutFromWealth, with a MyRetro reply.
     */
    public interface IsLogoutFromWealth {
        @FormUrlEncoded
        @POST("/api/Clientapp/IsLogoutFromWealth")
        Call<MyRetro> isLogoutFromWealth(@FieldMap Map<String, String> options);
    }

}
