/*
 * Refreshes the app's local database from a fixed sequence of client web endpoints, running as a
 * background IntentService. onHandleIntent starts the sequence with callMasterApi and then blocks
 * its worker thread on a CountDownLatch. Each step sends Base64-encrypted form fields through
 * Retrofit, writes the returned lists into the shared ClientAppDbHelper, and then starts the next
 * step from its finally block or from onFailure, so a failed or malformed response does not stop
 * the sequence. The chain ends in startDashBoardActivity, which updates preferences and calls
 * stopSelf; any step that finds no network calls stopSelf instead. In both cases onDestroy counts
 * the latch down and lets onHandleIntent return.
 */
package com.milevik.clienttradeapp.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ActiveIPO;
import com.milevik.clienttradeapp.Models.BasketInfo;
import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.Models.ClientAccess;
import com.milevik.clienttradeapp.Models.ClientMFAMC;
import com.milevik.clienttradeapp.Models.ClientMFAssetCategory;
import com.milevik.clienttradeapp.Models.ClientMFAssetClass;
import com.milevik.clienttradeapp.Models.ClientMFCalendar;
import com.milevik.clienttradeapp.Models.ClientMFRating;
import com.milevik.clienttradeapp.Models.ClientMFSector;
import com.milevik.clienttradeapp.Models.ClientMFSecurity;
import com.milevik.clienttradeapp.Models.ClientMFSipTxn;
import com.milevik.clienttradeapp.Models.DistinctAccounts;
import com.milevik.clienttradeapp.Models.DistinctDPID;
import com.milevik.clienttradeapp.Models.FamilyAccess;
import com.milevik.clienttradeapp.Models.FamilyDetail;
import com.milevik.clienttradeapp.Models.IPOBids;
import com.milevik.clienttradeapp.Models.IPOCategory;
import com.milevik.clienttradeapp.Models.IPOValues;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.Models.InpreogressAllTrnView;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.RMDetail;
import com.milevik.clienttradeapp.Models.Top5Transaction;
import com.milevik.clienttradeapp.Models.TotalAllTrnView;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Steps run in this order: master data, FD, IPO, default dashboard, transaction view, SIP
 * transactions, SIP calendar, AMC, asset class, asset category, rating, sector, security, profile,
 * access rights, and finally the preference update in startDashBoardActivity. To add a step, call
 * it from the previous step's finally block and from its onFailure, and have it start the
 * following step in both places; otherwise the chain stalls and the latch is released only when
 * the service is destroyed by other means.
 */
public class RefreshDataService extends IntentService {

    public static final String TAG = "Scheduling Service";
    /**
     * Assigned in onHandleIntent and read there only for the logged-in check; every request method
     * builds its own local UserPreference instead of using this field.
     */
    UserPreference userPreference;
    /**
     * Single helper obtained in onHandleIntent before the chain starts; every response callback
     * writes through it. If it were still null when a callback ran, each insert would throw inside
     * that callback's try block, be caught, and the step would be skipped without storing
     * anything.
     */
    private ClientAppDbHelper mDbHelper;
    public static Intent broadcastIntent;
    /**
     * Holds onHandleIntent's worker thread until the chain finishes. It is volatile because it is
     * created on the worker thread but counted down in onDestroy, which Android runs on the main
     * thread. It stays null until the first intent from a logged-in user arrives.
     */
    private volatile CountDownLatch mChainDone;

    /**
     * IntentService uses the passed name for its worker thread, so the thread carries this class's
     * fully qualified name.
     */
    public RefreshDataService() {
        super(RefreshDataService.class.getName());
    }

    /**
     * Fifth step, reached from getDashboardData. It fetches the combined transaction view and
     * stores the total, top-five and in-progress lists. Unlike most steps, the ClientID field
     * carries getUserID() rather than getClientID(), and Source is "Android" where the other
     * requests send "Mobile".
     */
    private void callClientAllTXNViewAPI() {
        Log.e("Call", "=>");
        // Connectivity is checked again before each request. If it is missing here, stopSelf ends
        // the service: this step, the later ones and the final preference update are all skipped,
        // and onDestroy releases the waiting worker thread.
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final UserPreference mUserPreference = new UserPreference(RefreshDataService.this);
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            // Each value, the empty Flag included, goes through encryptAsBase64, so the server
            // receives only encoded strings in this map.
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(mUserPreference.getUserID()));
            postData.put("Flag", encryptionDecryption.encryptAsBase64(""));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Android"));

            NetworkConstants.logtimber("/api/Clientapp/GetClientAllTxnView","RefreshDataService");
            // A new Retrofit instance is built for every request. Common.getRequestHeader supplies
            // the OkHttp client used for transport, and the Gson converter maps the JSON body into
            // MyRetro.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.getClientAllTXNView apiInterface = retrofit.create(Interface_methods.getClientAllTXNView.class);
            Call<MyRetro> callSync = apiInterface.getClientAllTXNViewData(postData);
            // enqueue returns at once and sends the request asynchronously. On Android, Retrofit
            // delivers onResponse and onFailure on the main thread, so the database writes below
            // run there while the service's worker thread waits on the latch.
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            // Data is stored only for status "s" in any case, so "S" also passes.
                            // A null body or a null status throws here; the catch logs the
                            // exception and the finally still advances the chain.
                            if (retro.getMyStatus().equalsIgnoreCase("s")) {
                                ArrayList<TotalAllTrnView> totalAllTrnViewList = retro.getData().getTotalAllTrnViewList();
                                // Each of the three lists is stored independently. For example, a
                                // response with status "S" and a null top-five list stores only
                                // the total and in-progress rows. An empty but non-null list is
                                // still handed to the helper.
                                if (totalAllTrnViewList != null) {
                                    mDbHelper.insertTotalAllTransactions(totalAllTrnViewList);
                                }

                                ArrayList<Top5Transaction> top5TransactionList = retro.getData().getTop5TransactionList();
                                if (top5TransactionList != null) {
                                    mDbHelper.insertTop5Transactions(top5TransactionList);
                                }
                                ArrayList<InpreogressAllTrnView> inpreogressAllTrnViewList = retro.getData().getInpreogressAllTrnViewList();
                                if (inpreogressAllTrnViewList != null) {
                                    mDbHelper.insertInProgressAllTransactions(inpreogressAllTrnViewList);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.getMessage());
                    } finally {
                        // Runs after a stored response, a non-"s" status and any exception alike,
                        // so the chain always moves on to the SIP transaction step.
                        callMFSipTransactionsApi();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    // Transport failures such as timeouts also advance to the next step instead of
                    // retrying, so this section is left as it was before the refresh.
                    callMFSipTransactionsApi();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Last request step, reached from callProfileApi. It stores the client and family access rows,
     * then ends the chain through startDashBoardActivity on every outcome.
     */
    private void callFHAccessRights() {
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            Map<String, String> postData = new HashMap<>();
            final UserPreference preferencemanager = new UserPreference(RefreshDataService.this);
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(preferencemanager.getClientID()));
            Log.e("ClientID", encryptionDecryption.encryptAsBase64(preferencemanager.getClientID()));

            NetworkConstants.logtimber("/api/Clientapp/GetClientFH_AccessRights","RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.FHAccessDetailsInterface apiInterface = retrofit.create(Interface_methods.FHAccessDetailsInterface.class);

            Call<MyRetro> callSync = apiInterface.getAllData(postData);
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            // The body is checked for null here, but a null status or a null data
                            // object still throws. That exception is caught below and the chain
                            // goes on to the final step.
                            if (retro != null) {
                                if (retro.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientAccess> clientAcces = retro.getData().getClientAcces();
                                    ArrayList<FamilyAccess> familyAccess = retro.getData().getFamilyAccess();

                                    // The two lists are written separately: a null client list
                                    // does not stop the family list from being stored, and the
                                    // reverse also holds.
                                    if (clientAcces != null) {
                                        mDbHelper.insertClientAccessDetails(clientAcces);
                                    }
                                    if (familyAccess != null) {
                                        mDbHelper.insertFamilyAccessDetails(familyAccess);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally so the preference update and stopSelf follow the last
                        // request, even when parsing or an insert throws.
                        startDashBoardActivity();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    // Even a failed access-rights request ends with the preferences marked as
                    // refreshed.
                    startDashBoardActivity();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Seventh step, after the SIP transactions. It stores the SIP calendar list, then moves on to
     * the AMC step.
     */
    private void callMFCalendarApi() {
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPreference = new UserPreference(RefreshDataService.this);

            // The key is the upper-case CLIENTID, as in the SIP transaction request; the other MF
            // requests use ClientID.
            postData.put("CLIENTID", encryptionDecryption.encryptAsBase64(userPreference.getClientID()));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
            NetworkConstants.logtimber("/api/Clientapp/GetClientMF_SipCalendar","RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.GetMFSIPCalendar apiInterface = retrofit.create(Interface_methods.GetMFSIPCalendar.class);
            Call<MyRetro> callSync = apiInterface.getMFSipCalendarData(postData);
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            if (retro != null) {
                                // Both the body and the status are checked for null before the
                                // comparison, so only a missing data object can still throw here.
                                if (retro.getMyStatus() != null && retro.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFCalendar> clientMFCalendarView = retro.getData().getClientMFCalendarView();
                                    // insert_MF_Calendar is not called for an empty list, so an
                                    // empty response leaves the helper untouched for this section.
                                    if (clientMFCalendarView != null && !clientMFCalendarView.isEmpty()) {
                                        mDbHelper.insert_MF_Calendar(clientMFCalendarView);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.getMessage());
                    } finally {
                        // Advances to the AMC step on every response outcome, including caught
                        // exceptions.
                        callMF_AMC_Api();
                    }
                }
                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // A transport failure also advances the chain without storing anything for the
                    // calendar.
                    callMF_AMC_Api();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Sixth step, reached from callClientAllTXNViewAPI. It stores the SIP transaction rows and
     * continues to the calendar step.
     */
    private void callMFSipTransactionsApi() {
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPreference = new UserPreference(RefreshDataService.this);

            // Same encoded CLIENTID and "Mobile" Source pair as the calendar request that follows.
            postData.put("CLIENTID", encryptionDecryption.encryptAsBase64(userPreference.getClientID()));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
            NetworkConstants.logtimber("/api/Clientapp/GetClientMF_SipTrxnView","RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.GetMFSIPTrans apiInterface = retrofit.create(Interface_methods.GetMFSIPTrans.class);
            Call<MyRetro> callSync = apiInterface.getMFSipTrans(postData);
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            if (retro != null) {
                                // The body is checked for null but the status is not; a null
                                // status throws, is logged by the catch, and the finally moves on.
                                if (retro.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFSipTxn> clientMFSipTxnView = retro.getData().getClientMFSipTxnView();
                                    // Only a non-null list with at least one row reaches
                                    // insert_MF_Sip_Transaction.
                                    if (clientMFSipTxnView != null && clientMFSipTxnView.size() > 0) {
                                        mDbHelper.insert_MF_Sip_Transaction(clientMFSipTxnView);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.getMessage());
                    } finally {
                        // Continues to the calendar step whether or not rows were stored.
                        callMFCalendarApi();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    callMFCalendarApi();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Eighth step: stores the AMC rows when the list is non-empty, then continues to the asset
     * class step.
     */
    private void callMF_AMC_Api() {
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPreference = new UserPreference(RefreshDataService.this);
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(userPreference.getClientID()));
            // The same "OTHERS" Flag is sent by the asset class, asset category, rating, sector
            // and security steps; only the transaction view and default dashboard requests send an
            // empty Flag.
            postData.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
            NetworkConstants.logtimber("/api/Clientapp/GetClientMF_AMC","RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.GetMFAMCReport apiInterface = retrofit.create(Interface_methods.GetMFAMCReport.class);
            Call<MyRetro> callSync = apiInterface.getMfAmcData(postData);
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            if (retro != null) {
                                // Same null guards as the calendar step: a null body or status
                                // skips storing without throwing.
                                if (retro.getMyStatus() != null && retro.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFAMC> clientMFAMC = retro.getData().getClientMFAMC();
                                    if (clientMFAMC != null && !clientMFAMC.isEmpty()) {
                                        mDbHelper.insert_MF_AMC_Details(clientMFAMC);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.getMessage());
                    } finally {
                        // The asset class step runs next on every outcome of this response.
                        callMF_AssetClass_Api();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    callMF_AssetClass_Api();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Ninth step: stores the asset class rows, then continues to the asset category step. It
     * passes the service itself as the context, as the neighbouring MF steps do.
     */
    private void callMF_AssetClass_Api() {
        if (NetworkUtils.isNetworkConnectionAvailable(this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPref = new UserPreference(this);
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(userPref.getClientID()));
            postData.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
            NetworkConstants.logtimber("/api/Clientapp/GetClientMF_AssetClass","RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.GetMFAssetClassData apiInterface = retrofit.create(Interface_methods.GetMFAssetClassData.class);
            Call<MyRetro> callSync = apiInterface.getAssetClassData(postData);
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            if (retro != null) {
                                // Only a non-null status equal to "s" in any case lets the list
                                // through.
                                if (retro.getMyStatus() != null && retro.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFAssetClass> clientMFAssetClass = retro.getData().getClientMFAssetClass();
                                    if (clientMFAssetClass != null && !clientMFAssetClass.isEmpty()) {
                                        mDbHelper.insert_MF_AssetClass_Details(clientMFAssetClass);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.getMessage());
                    } finally {
                        // Advances to the asset category step even if the insert throws.
                        callMF_AssetCat_Api();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    callMF_AssetCat_Api();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Tenth step: stores the asset category rows, then continues to the rating step.
     */
    private void callMF_AssetCat_Api() {
        if (NetworkUtils.isNetworkConnectionAvailable(this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPref = new UserPreference(this);
            // String.valueOf wraps the client id before encryption; the sector and security steps
            // build the field the same way.
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(String.valueOf(userPref.getClientID())));
            postData.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
            // The AssetClass field is sent as the text "0". The sector and security requests send
            // the same value.
            postData.put("AssetClass", encryptionDecryption.encryptAsBase64("0"));
            NetworkConstants.logtimber("/api/Clientapp/GetClientMF_AssetClassCategory", "RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.GetMFSipAssetCategoryData apiInterface = retrofit.create(Interface_methods.GetMFSipAssetCategoryData.class);
            Call<MyRetro> callSync = apiInterface.getAllData(postData);

            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            if (retro != null) {
                                // Both the body and the status are checked for null, so an
                                // incomplete response is skipped rather than thrown on.
                                if (retro.getMyStatus() != null && retro.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFAssetCategory> clientMFAssetCategory = retro.getData().getClientMFAssetCategory();
                                    if (clientMFAssetCategory != null && !clientMFAssetCategory.isEmpty()) {
                                        mDbHelper.insert_MF_AssetCat_Details(clientMFAssetCategory);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.getMessage());
                    } finally {
                        // The rating step follows on every outcome.
                        callMF_Rating_Api();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    callMF_Rating_Api();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Eleventh step: stores the scheme ratings, then continues to the sector step.
     */
    private void callMF_Rating_Api() {
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPref = new UserPreference(RefreshDataService.this);
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(userPref.getClientID()));
            postData.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
            // String.valueOf(0) yields "0", the same text the AssetClass field carries in the
            // neighbouring steps.
            postData.put("Rating", encryptionDecryption.encryptAsBase64(String.valueOf(0)));
            NetworkConstants.logtimber("/api/Clientapp/GetClientMFSchemeRating", "RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.GetMFRatingData apiInterface = retrofit.create(Interface_methods.GetMFRatingData.class);
            Call<MyRetro> callSync = apiInterface.getRatingData(postData);

            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            if (retro != null) {
                                // This step requires only a non-null status, with no comparison to
                                // "s": any status value, "s" or otherwise, lets a non-empty rating
                                // list be stored.
                                if (retro.getMyStatus() != null) {
                                    ArrayList<ClientMFRating> clientMFRatings = retro.getData().getClientMFSchemeRating();
                                    if (clientMFRatings != null && clientMFRatings.size() > 0) {
                                        mDbHelper.insert_MF_Rating_Details(clientMFRatings);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.getMessage());
                    } finally {
                        // The sector step follows on every outcome.
                        callMF_Sector_Api();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    callMF_Sector_Api();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Twelfth step: stores the sector rows, then continues to the security step.
     */
    private void callMF_Sector_Api() {
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPref = new UserPreference(this);
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(String.valueOf(userPref.getClientID())));
            postData.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
            postData.put("AssetClass", encryptionDecryption.encryptAsBase64("0"));
            NetworkConstants.logtimber("/api/Clientapp/GetClientMFSector","RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.GetMFSectorData apiInterface = retrofit.create(Interface_methods.GetMFSectorData.class);
            Call<MyRetro> callSync = apiInterface.getAllData(postData);

            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            // Neither the body nor the status is checked. A null body throws a
                            // NullPointerException inside the try, which is caught, and rows are
                            // stored whenever the list is non-empty, whatever the status.
                            ArrayList<ClientMFSector> clientMFSector = response.body().getData().getClientMFSector();
                            if (clientMFSector != null && clientMFSector.size() > 0) {
                                mDbHelper.insert_MF_Sector(clientMFSector);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.getMessage());
                    } finally {
                        // The security step follows on every outcome.
                        callMF_Security_Api();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    callMF_Security_Api();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Thirteenth step: stores the security rows, then hands over to the profile step.
     */
    private void callMF_Security_Api() {
        if (NetworkUtils.isNetworkConnectionAvailable(this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPref = new UserPreference(this);
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(String.valueOf(userPref.getClientID())));
            postData.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
            postData.put("AssetClass", encryptionDecryption.encryptAsBase64("0"));
            NetworkConstants.logtimber("/api/Clientapp/GetClientMFSecurity","RefreshDataservice");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.GetMFSecurityData apiInterface = retrofit.create(Interface_methods.GetMFSecurityData.class);
            Call<MyRetro> callSync = apiInterface.getAllData(postData);

            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            // As in the sector step, there is no status check. A non-empty list is
                            // stored whatever the status, and a null body or data object is caught
                            // below.
                            ArrayList<ClientMFSecurity> clientMFSecurity = response.body().getData().getClientMFSecurity();
                            if (clientMFSecurity != null && clientMFSecurity.size() > 0) {
                                mDbHelper.insert_MF_Security(clientMFSecurity);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.getMessage());
                    } finally {
                        // Leaves the MF sequence and continues to the profile request.
                        callProfileApi();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    callProfileApi();
                }
            });
        } else {
            stopSelf();
        }
    }

    // First step of the refresh chain; each call starts the next one when it finishes.
    private void callMasterApi() {
        // With no network the service stops before anything is requested. The stored data is left
        // as it was, and onDestroy releases the worker thread waiting in onHandleIntent.
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference mUserPreference = new UserPreference(getApplicationContext());

            // UserID, TokenID and IMEI all come from preferences and are each encrypted
            // separately, so a missing preference value reaches encryptAsBase64 unchanged.
            postData.put("UserID", encryptionDecryption.encryptAsBase64(mUserPreference.getUserID()));
            postData.put("TokenID", encryptionDecryption.encryptAsBase64(mUserPreference.getToken()));
            postData.put("IMEI", encryptionDecryption.encryptAsBase64(mUserPreference.getImei()));

            Log.e("UserID", encryptionDecryption.encryptAsBase64(mUserPreference.getUserID()));
            Log.e("IMEI", encryptionDecryption.encryptAsBase64(mUserPreference.getImei()));
            NetworkConstants.logtimber("/api/Clientapp/GetAllData","Refreshservice");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.APIInterface apiInterface = retrofit.create(Interface_methods.APIInterface.class);
            Call<MyRetro> callSync = apiInterface.getAllData(postData);

            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            Log.e("Api", "Success");
                            MyRetro retro = response.body();
                            Log.e("Sme retro body", retro.toString());
                            // The body is used without a null check. A null body throws here, is
                            // caught, and the chain still moves on to getFDData without calling
                            // deleDB.
                            if (retro.getMyStatus().equalsIgnoreCase("s")) {
                                Log.e("Api after success", retro.getMyStatus());
                                // deleDB runs only for an "s" status and before any add call. A
                                // failed, non-"s" or thrown response therefore never reaches it,
                                // and every later add in this block follows it.
                                mDbHelper.deleDB();
                                // Each section is added only when present. For example, a response
                                // with AMC and UCC lists but a null Group list adds the first two
                                // and skips the group.
                                if (retro.getData().getAMC() != null) {
                                    mDbHelper.addAMC(retro.getData().getAMC());
                                }

                                if (retro.getData().getCategory() != null) {
                                    mDbHelper.addCategory(retro.getData().getCategory());
                                }

                                if (retro.getData().getOptions() != null) {
                                    mDbHelper.addOption(retro.getData().getOptions());
                                }

                                if (retro.getData().getUCC() != null) {
                                    mDbHelper.addUCC(retro.getData().getUCC());
                                }

                                if (retro.getData().getGroup() != null) {
                                    mDbHelper.addGroup(retro.getData().getGroup());
                                }

                                if (retro.getData().getGroupMembers() != null) {
                                    mDbHelper.addGroupMembers(retro.getData().getGroupMembers());
                                }

                                if (retro.getData().getGroupMemberUCCAccess() != null) {
                                    mDbHelper.addGroupMembersUCC(retro.getData().getGroupMemberUCCAccess());
                                }

                                // Both maturity reports go through addReportData and are told
                                // apart only by the second argument, "FD_MATURITY" or
                                // "FI_MATURITY".
                                if (retro.getData().getFDMaturity() != null) {
                                    mDbHelper.addReportData(retro.getData().getFDMaturity(),"FD_MATURITY");
                                }

                                if (retro.getData().getFIMaturity() != null) {
                                    mDbHelper.addReportData(retro.getData().getFIMaturity(), "FI_MATURITY");
                                }
                                if (retro.getData().getFDAccountDetails() != null) {
                                    mDbHelper.addFDAccountDetails(retro.getData().getFDAccountDetails());
                                }
                            }
                        }
                        Log.e("Api data", response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // getFDData runs next on every outcome, so the FD step is reached even
                        // when deleDB or an add throws.
                        getFDData();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // A transport failure skips the master data entirely but still starts the FD
                    // step.
                    getFDData();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Fourteenth step, reached from the security step. It stores the IFD, RM and family detail
     * lists, then continues to the access rights step.
     */
    private void callProfileApi() {
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            Map<String, String> postData = new HashMap<>();
            final UserPreference preferencemanager = new UserPreference(RefreshDataService.this);

            postData.put("ClientID", encryptionDecryption.encryptAsBase64(preferencemanager.getClientID()));
            Log.e("ClientID", encryptionDecryption.encryptAsBase64(preferencemanager.getClientID()));
            NetworkConstants.logtimber("/api/Clientapp/GetClientIFDRM_FamilyDetail","RefreshDataservice");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.ProfileDetailsInterface apiInterface = retrofit.create(Interface_methods.ProfileDetailsInterface.class);

            Call<MyRetro> callSync = apiInterface.getAllData(postData);
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            if (retro != null) {
                                // A null body is guarded, but a null status throws and is caught
                                // below; the access rights step still follows.
                                if (retro.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<IfdDetail> ifdDetail = retro.getData().getIfdDetail();
                                    ArrayList<RMDetail> rmDetail = retro.getData().getRMDetail();
                                    ArrayList<FamilyDetail> familyDetail = retro.getData().getFamilyDetail();
                                    // The three lists are written independently, each only when
                                    // non-null. An empty list is still passed to its insert
                                    // method.
                                    if (ifdDetail != null) {
                                        mDbHelper.insertIFDDetails(ifdDetail);
                                    }
                                    if (rmDetail != null) {
                                        mDbHelper.insertRMDetails(rmDetail);
                                    }
                                    if (familyDetail != null) {
                                        mDbHelper.insertFamilyDetails(familyDetail);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The access rights request follows on every outcome of this response.
                        callFHAccessRights();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    callFHAccessRights();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Ends the chain after the access rights step. It stores the refresh time as Date.toString()
     * text, sets first-time to false and logged-in to true, then stops the service so that
     * onDestroy releases the latch. It is reached even when every request failed, as long as each
     * network check passed.
     */
    private void startDashBoardActivity() {
        UserPreference userPreference = new UserPreference(RefreshDataService.this);
        userPreference.setUpdatedTime(new Date().toString());
        userPreference.setIsFirstTime(false);
        userPreference.setIsLoggedIn(true);
        // Without this call the service would keep running and onHandleIntent would stay blocked
        // on the latch.
        stopSelf();
    }

    /**
     * Fetches basket lists through Common.getBasketList and stores the first list when it has
     * rows; the second list passed to the callback is not used. The preference updates run in the
     * callback whether or not rows were stored. This method neither counts down the latch nor
     * calls stopSelf.
     */
    public void callGetBasketData() {
        final UserPreference userPreference = new UserPreference(RefreshDataService.this);
        Common.getBasketList(RefreshDataService.this, true, new Interface_methods.basketData() {
            @Override
            public void setBasketList(ArrayList<BucketList> basketList, ArrayList<BasketInfo> bucketListForSIP) {
                if (basketList != null && basketList.size() > 0) {
                    mDbHelper.addJMBucketData(basketList);
                }
                userPreference.setUpdatedTime(new Date().toString());
                userPreference.setIsFirstTime(false);
                userPreference.setIsLoggedIn(true);
            }
        });
    }

    /**
     * Third step, reached from getFDData. It stores six IPO-related lists, each only when
     * non-empty, then continues to getDashboardData. The ClientID field carries getUserID(),
     * alongside the token and IMEI.
     */
    public void callGetIPODetailsAPI(){
        Log.e("Call", "=>");
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final UserPreference userPreference = new UserPreference(RefreshDataService.this);
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
            postData.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
            postData.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
            NetworkConstants.logtimber("/api/Clientapp/GetIPODetails","RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.getIPOData apiInterface = retrofit.create(Interface_methods.getIPOData.class);

            Call<MyRetro> callSync = apiInterface.getIPODetails(postData);
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            // The body is not null-checked. A null body or status throws, is
                            // caught, and the dashboard step still runs.
                            if (retro.getMyStatus().equalsIgnoreCase("s")) {
                                ArrayList<ActiveIPO> activeIPOList = retro.getData().getActiveIPOList();
                                // Each of the six lists is checked and stored on its own. For
                                // example, a response whose bid list is empty but whose other five
                                // lists have rows stores five tables and skips
                                // insertDataInIPOBids.
                                if (activeIPOList != null && activeIPOList.size() > 0) {
                                    mDbHelper.insertDataInActiveIPO(activeIPOList);
                                }
                                ArrayList<IPOCategory> ipoCategoryList = retro.getData().getIpoCategoryList();
                                if (ipoCategoryList != null && ipoCategoryList.size() > 0) {
                                    mDbHelper.insertDataInIPOCategory(ipoCategoryList);
                                }
                                ArrayList<IPOValues> ipoValuesList = retro.getData().getIpoValuesList();
                                if (ipoValuesList != null && ipoValuesList.size() > 0) {
                                    mDbHelper.insertDataInIPOValues(ipoValuesList);
                                }
                                ArrayList<IPOBids> ipoBidList = retro.getData().getIpoBidList();
                                if (ipoBidList != null && ipoBidList.size() > 0) {
                                    mDbHelper.insertDataInIPOBids(ipoBidList);
                                }
                                ArrayList<DistinctDPID> dpIdList = retro.getData().getDpIdList();
                                if (dpIdList != null && dpIdList.size() > 0) {
                                    mDbHelper.insertDataInDistinctDPId(dpIdList);
                                }
                                ArrayList<DistinctAccounts> accountList = retro.getData().getAccountList();
                                if (accountList != null && accountList.size() > 0) {
                                    mDbHelper.insertDataInDistinctAccount(accountList);
                                }
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // The dashboard step follows on every outcome of this response.
                        getDashboardData();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    getDashboardData();
                }
            });
        } else {
            stopSelf();
        }
    }


    /**
     * Fourth step: stores the other-product, default dashboard and dashboard data lists, then
     * continues to the transaction view step. Each list is null-checked but not checked for
     * emptiness, so an empty list still reaches its insert method.
     */
    public void getDashboardData() {
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPreference = new UserPreference(RefreshDataService.this);

            postData.put("ClientID", encryptionDecryption.encryptAsBase64(userPreference.getClientID()));
            // The empty Flag is encrypted like the other fields rather than being left out of the
            // map.
            postData.put("Flag", encryptionDecryption.encryptAsBase64(""));
            postData.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));

            Log.e("ClientID", encryptionDecryption.encryptAsBase64(userPreference.getClientID()));
            Log.e("Flag", encryptionDecryption.encryptAsBase64(""));
            Log.e("Source", encryptionDecryption.encryptAsBase64("Mobile"));

            NetworkConstants.logtimber("/api/Clientapp/GetDefaultDashboard","RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.getDefaultDashboard apiInterface = retrofit.create(Interface_methods.getDefaultDashboard.class);
            Call<MyRetro> callSync = apiInterface.getDefaultDashboardData(postData);
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            // A null body or status throws here. The catch logs the exception and
                            // the finally still starts the transaction view step.
                            if (retro.getMyStatus().equalsIgnoreCase("s")) {
                                if (retro.getData().getOtherProduct() != null) {
                                    mDbHelper.addOtherProduct(retro.getData().getOtherProduct());
                                }
                                if (retro.getData().getDefaultDashboardList() != null) {
                                    mDbHelper.insertDefaultDashboard(retro.getData().getDefaultDashboardList());
                                }

                                if (retro.getData().getDashboardDataList() != null) {
                                    mDbHelper.insertDashboardData(retro.getData().getDashboardDataList());
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    } finally {
                        // The transaction view request follows on every outcome.
                        callClientAllTXNViewAPI();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    callClientAllTXNViewAPI();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Second step, reached from callMasterApi. It stores the active FD and FD rate lists, then
     * continues to the IPO step. Unlike the master request, ClientID here comes from
     * getClientID(); the token and IMEI are the same.
     */
    public void getFDData() {
        if (NetworkUtils.isNetworkConnectionAvailable(RefreshDataService.this)) {
            Map<String, String> postData = new HashMap<>();
            final EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            final UserPreference userPreference = new UserPreference(RefreshDataService.this);
            postData.put("ClientID", encryptionDecryption.encryptAsBase64(userPreference.getClientID()));
            postData.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
            postData.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
            NetworkConstants.logtimber("/api/Clientapp/GetFDDetails","RefreshDataService");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.getFDDetails apiInterface = retrofit.create(Interface_methods.getFDDetails.class);
            Call<MyRetro> callSync = apiInterface.getFDData(postData);
            callSync.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    try {
                        if (response.isSuccessful()) {
                            MyRetro retro = response.body();
                            // Only an "s" status, in any case, stores data; a null body or status
                            // is caught below.
                            if (retro.getMyStatus().equalsIgnoreCase("s")) {
                                // The two FD lists are stored independently, each only when
                                // non-null.
                                if (retro.getData().getActiveFD() != null) {
                                    mDbHelper.addActiveFD(retro.getData().getActiveFD());
                                }
                                if (retro.getData().getFDRates() != null) {
                                    mDbHelper.addFDRates(retro.getData().getFDRates());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The IPO step follows on every outcome.
                        callGetIPODetailsAPI();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    callGetIPODetailsAPI();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Runs on the IntentService worker thread. It assigns the shared fields, then, for a logged-in
     * user, starts the chain and blocks until onDestroy counts the latch down. Without this wait,
     * onHandleIntent would return at once and IntentService would stop itself while the enqueued
     * requests were still pending.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("return Object","Inside RefreshDataService");
        userPreference = new UserPreference(getApplicationContext());
        // Must be assigned before callMasterApi, because every callback in the chain writes
        // through mDbHelper.
        mDbHelper = ClientAppDbHelper.getInstance(getApplicationContext());
        String fileName = null;
        if (intent.getStringExtra("from") != null)
            fileName = intent.getStringExtra("from");
        // A logged-out user gets no refresh: no latch is created and the intent finishes
        // immediately.
        if (userPreference.getIsLoggedIn()) {
            // A new latch is created for each intent, with a count of 1 because the only release
            // comes from onDestroy.
            mChainDone = new CountDownLatch(1);
            callMasterApi();
            try {
                // Blocks this worker thread until the chain calls stopSelf, either at its end or
                // at a failed network check.
                mChainDone.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without waiting further; requests
                // already enqueued are not cancelled.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The latch is null when no logged-in intent has been handled yet. Counting down before
        // super.onDestroy releases a worker thread still blocked in await, whether the chain
        // finished normally or stopped for lack of network.
        if (mChainDone != null) {
            mChainDone.countDown();
        }
        super.onDestroy();
    }
}
