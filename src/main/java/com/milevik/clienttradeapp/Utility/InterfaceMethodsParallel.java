/*
 * Holds Retrofit service interfaces as nested types of one class. Retrofit turns each interface
 * into an implementation, and each call returns an Observable that sends its request when
 * subscribed. All but three are form-encoded POSTs under /api/Clientapp that take a map of fields
 * and decode the reply into MyRetro. The two chart services are GETs with no body that return
 * SensexNiftyAPI, and the last type is a plain callback.
 */
package com.milevik.clienttradeapp.Utility;

import com.milevik.clienttradeapp.Models.KYCDetail;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.SensexNiftyAPI;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * RxJava twins of the services in Interface_methods, on the same paths: each returns an
 * Observable, so the Retrofit instance needs RxJava2CallAdapterFactory. Used where several
 * calls run together (data initialization) or are chained.
 */
public class InterfaceMethodsParallel {

    /**
     * Each method is a separate interface, so several can share the name getAllData without a
     * clash. Callers pick the service by interface, not by method name.
     */
    public interface APIInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetAllData")
        Observable<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Access log (login/logout) on the same path as Interface_methods.AppAccessLogInterface.
     */
    public interface CaptureLog {
        /**
         * The path begins with "/", so Retrofit resolves it from the host root and drops any path
         * segment in the base URL. The same holds for every other service here.
         */
        @FormUrlEncoded
        @POST("/api/Clientapp/AppAccessLogs")
        Observable<MyRetro> setLogoutData(@FieldMap Map<String, String> options);
    }

    /**
     * Like the other POSTs, the form fields go in the request body, and the whole reply is parsed
     * into MyRetro. Callers must read the field that matches this endpoint.
     */
    public interface getDefaultDashboard {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetDefaultDashboard")
        Observable<MyRetro> getDefaultDashboardData(@FieldMap Map<String, String> options);
    }

    public interface GetMFSIPCalendar {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_SipCalendar")
        Observable<MyRetro> getMFSipCalendarData(@FieldMap Map<String, String> options);
    }

    public interface GetMFSIPTrans {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_SipTrxnView")
        Observable<MyRetro> getMFSipTrans(@FieldMap Map<String, String> options);
    }

    public interface getIPOData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetIPODetails")
        Observable<MyRetro> getIPODetails(@FieldMap Map<String, String> options);
    }

    public interface getFDDetails {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetFDDetails")
        Observable<MyRetro> getFDData(@FieldMap Map<String, String> options);
    }

    public interface GetMFAMCReport {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_AMC")
        Observable<MyRetro> getMfAmcData(@FieldMap Map<String, String> options);
    }

    /**
     * Same method name as APIInterface.getAllData but a different path, so the interface chosen
     * decides which endpoint is called.
     */
    public interface GetMFSipAssetCategoryData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_AssetClassCategory")
        Observable<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    public interface GetMFAssetClassData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMF_AssetClass")
        Observable<MyRetro> getAssetClassData(@FieldMap Map<String, String> options);
    }

    public interface GetMFRatingData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMFSchemeRating")
        Observable<MyRetro> getRatingData(@FieldMap Map<String, String> options);
    }

    public interface GetMFSectorData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMFSector")
        Observable<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    public interface GetMFSecurityData {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientMFSecurity")
        Observable<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    public interface getClientAllTXNView {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientAllTxnView")
        Observable<MyRetro> getClientAllTXNViewData(@FieldMap Map<String, String> options);
    }

    /**
     * The field map passed in decides whose rights are returned. The interface adds no fields of
     * its own.
     */
    public interface FHAccessDetailsInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientFH_AccessRights")
        Observable<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    public interface ProfileDetailsInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetClientIFDRM_FamilyDetail")
        Observable<MyRetro> getAllData(@FieldMap Map<String, String> options);
    }

    /**
     * Returns a single Observable, so all notifications for the posted fields arrive in one
     * MyRetro reply.
     */
    public interface GetNotificationsInterface {
        @FormUrlEncoded
        @POST("/api/Clientapp/GetNotificationDataByClients")
        Observable<MyRetro> getAllNotifications(@FieldMap Map<String, String> options);
    }

    /**
     * GET without a body, under mfonline like its Interface_methods twin.
     */
    public interface getSensexData {
        /**
         * There are no parameters and no form encoding, so the request carries only the path. The
         * reply goes into SensexNiftyAPI instead of MyRetro.
         */
        @GET("/api/mfonline/Getcharts_Sensex")
        Observable<SensexNiftyAPI> getAllData();
    }

    public interface getNiftyData {
        @GET("/api/mfonline/Getcharts_Nifty")
        Observable<SensexNiftyAPI> getAllData();
    }

    /**
     * Bank accounts a client can pay a Bajaj deposit from (Data.BankDetail), sent with the UCC.
     */
    public interface getBajajInvestmentBanks {
        /**
         * The caller must put the UCC into the field map itself. Nothing in this interface adds
         * it.
         */
        @FormUrlEncoded
        @POST("/api/Clientapp/GetBajajInvestmentBanks")
        Observable<MyRetro> getBajajBanksData(@FieldMap Map<String, String> options);
    }

    /**
     * Central KYC state of a UCC (Data.KYCDetail), used before an FD client is accepted.
     */
    public interface CKYCStatusInterface {
        /**
         * The CKYC reply arrives inside MyRetro like the other POSTs. checkCKYCStatus below is the
         * listener that receives the extracted detail.
         */
        @FormUrlEncoded
        @POST("/api/Clientapp/GetCKYCStatus")
        Observable<MyRetro> getCKYCData(@FieldMap Map<String, String> options);
    }

    /**
     * Listener for Common.checkCKYCStatus; called with the KYC detail the server returns.
     */
    public interface checkCKYCStatus {
        /**
         * This method has no Retrofit annotation, so this interface is a callback to implement,
         * not a service to create.
         */
        void getCKYCStatus(KYCDetail kycDetail);
    }
}
