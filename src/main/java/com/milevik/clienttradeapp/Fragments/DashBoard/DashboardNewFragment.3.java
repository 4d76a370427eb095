package com.milevik.clienttradeapp.Fragments.DashBoard;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.milevik.clienttradeapp.Activities.WebViewPaymentActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.ClientMFAssetCategory;
import com.milevik.clienttradeapp.Models.ClientMFAssetClass;
import com.milevik.clienttradeapp.Models.ClientMFRating;
import com.milevik.clienttradeapp.Models.ClientMFSector;
import com.milevik.clienttradeapp.Models.ClientMFSecurity;
import com.milevik.clienttradeapp.Models.DashBoardPopup;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.ResponseAPI;
import com.milevik.clienttradeapp.Models.XSIPRegReport;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dashboard screen. It handles clicks and swipe-to-refresh, stores mutual fund reference data in
 * the local database, and decides whether to show banner popups or the cart animation.
 */
public class DashboardNewFragment extends Fragment implements  View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private UserPreference mUserPref;
    private ArrayList<GroupMemberUCCAccess> selectedClientUCCList= new ArrayList<>();    // selected client UCC list
    private ArrayList<GroupMemberUCCAccess> lstClient = new ArrayList<>();

    /**
     * Buy and SIP orders; emptied by clearMfBuySellXsipLists every time the cart animation state
     * is decided.
     */
    private ArrayList<OrderBook> orderListForBuySIP=new ArrayList<>();
    private ArrayList<XSIPRegReport> xsipListForBuy=new ArrayList<>();
    /**
     * Sell and switch orders; emptied together with the buy and XSIP lists.
     */
    private ArrayList<OrderBook> orderListForSellSwitch=new ArrayList<>();
    private ClientAppDbHelper mDbHelper;
    private DashBoardPopup mDashBoardPopup;
    private ProgressHUD mProgressHUD;



    /**
     * Requests mutual fund asset categories for the current client and stores a non-empty result
     * through mDbHelper.
     */
    private Observable<MyRetro> callMF_AssetCat_Api() {
        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryption=new EncryptionDecryption();

        // Sends the selected client's OLYMPUSID when a selected client with a non-null OLYMPUSID
        // exists, otherwise the logged-in user's ID; every value in the map is sent encrypted as
        // Base64.
        map.put("ClientID", encryptionDecryption.encryptAsBase64(mUserPref.getSelectedClient()!=null && mUserPref.getSelectedClient().getOLYMPUSID()!=null?mUserPref.getSelectedClient().getOLYMPUSID():mUserPref.getUserID()));  // Get from prefs
        map.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
        map.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
        map.put("AssetClass", encryptionDecryption.encryptAsBase64("0"));

        Observable<MyRetro> data = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFSipAssetCategoryData.class).getAllData(map);

        // holds the last emitted response for use in onComplete
        final MyRetro[] myRetro = {new MyRetro()};
        // observeOn moves onNext and onComplete, including the database insert in onComplete, onto
        // the main thread; only the request itself runs on the io scheduler.
        data.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyRetro s) {
                        myRetro[0] =s;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_ASSET_CAT Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_ASSET_CAT Api");

                        try {

                            // If the stream completed without emitting, this is still the
                            // placeholder created before the subscription, and any exception from
                            // reading it is caught below.
                            MyRetro genmyRetro = myRetro[0];
                            if (genmyRetro.getMyStatus().equalsIgnoreCase("s")) {
                                ArrayList<ClientMFAssetCategory> assetCategoryList = genmyRetro.getData().getClientMFAssetCategory();

                                // A null or empty list skips the insert, so an empty server answer
                                // makes no database call.
                                if (assetCategoryList != null && !assetCategoryList.isEmpty()) {
                                    mDbHelper.insert_MF_AssetCat_Details(assetCategoryList);
                                }
                            }
                            else {
                                Log.e("MF_ASSET_CAT Api", "Failed");
                            }
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });



        // Retrofit observables are cold, so each subscription to the returned value sends its own
        // request; this method has already subscribed once above, and that subscription does the
        // database insert.
        return data;

    }

    /**
     * Requests mutual fund asset classes for the current client and stores a non-empty result
     * through mDbHelper.
     */
    private Observable<MyRetro> callMF_AssetClass_Api() {
        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryption=new EncryptionDecryption();

        map.put("ClientID", encryptionDecryption.encryptAsBase64(mUserPref.getSelectedClient()!=null && mUserPref.getSelectedClient().getOLYMPUSID()!=null?mUserPref.getSelectedClient().getOLYMPUSID():mUserPref.getUserID()));  // Get from prefs
        map.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
        map.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));

        Observable<MyRetro> data = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFAssetClassData.class).getAssetClassData(map);

        final MyRetro[] myRetro = {new MyRetro()};
        data.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyRetro s) {
                        myRetro[0] =s;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_ASSET_CLASS Api");
                    }

                    @Override
                    public void onComplete() {

                        Log.e("Completed", "MF_ASSET_CLASS Api");

                        try {

                            MyRetro genmyRetro = myRetro[0];
                            if (genmyRetro.getMyStatus().equalsIgnoreCase("s")) {
                                ArrayList<ClientMFAssetClass> assetClassList = genmyRetro.getData().getClientMFAssetClass();

                                if (assetClassList != null && !assetClassList.isEmpty()) {
                                    mDbHelper.insert_MF_AssetClass_Details(assetClassList);
                                }
                            }
                            else {
                                Log.e("MF_ASSET_CLASS Api", "Failed");
                            }
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });


        return data;

    }

    /**
     * Requests mutual fund scheme ratings for the current client and stores a non-empty result
     * through mDbHelper.
     */
    private Observable<MyRetro> callMF_Rating_Api() {
        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryption=new EncryptionDecryption();

        map.put("ClientID", encryptionDecryption.encryptAsBase64(mUserPref.getSelectedClient()!=null && mUserPref.getSelectedClient().getOLYMPUSID()!=null?mUserPref.getSelectedClient().getOLYMPUSID():mUserPref.getUserID()));  // Get from prefs
        map.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
        map.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
        map.put("Rating", encryptionDecryption.encryptAsBase64("0"));

        Observable<MyRetro> data = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFRatingData.class).getRatingData(map);

        final MyRetro[] myRetro = {new MyRetro()};
        data.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyRetro s) {
                        myRetro[0] =s;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_RATING Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_RATING Api");

                        try {

                            MyRetro genmyRetro = myRetro[0];
                            if (genmyRetro.getMyStatus().equalsIgnoreCase("s")) {
                                ArrayList<ClientMFRating> ratingList = genmyRetro.getData().getClientMFSchemeRating();

                                if (ratingList != null && ratingList.size() > 0) {
                                    mDbHelper.insert_MF_Rating_Details(ratingList);
                                }
                            }
                            else {
                                Log.e("MF_RATING Api", "Failed");
                            }
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


        return data;

    }

    /**
     * Requests mutual fund sectors for the current client and stores a non-empty result through
     * mDbHelper.
     */
    private Observable<MyRetro> callMF_Sector_Api() {
        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryption=new EncryptionDecryption();

        map.put("ClientID", encryptionDecryption.encryptAsBase64(mUserPref.getSelectedClient()!=null && mUserPref.getSelectedClient().getOLYMPUSID()!=null?mUserPref.getSelectedClient().getOLYMPUSID():mUserPref.getUserID()));  // Get from prefs
        map.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
        map.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));

        Observable<MyRetro> data = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFSectorData.class).getAllData(map);

        final MyRetro[] myRetro = {new MyRetro()};
        data.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyRetro s) {
                        myRetro[0] =s;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_SECTOR Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_SECTOR Api");

                        try {

                            MyRetro genmyRetro = myRetro[0];
                            if (genmyRetro.getMyStatus().equalsIgnoreCase("s")) {
                                ArrayList<ClientMFSector> sectorList = genmyRetro.getData().getClientMFSector();

                                if (sectorList != null && sectorList.size() > 0) {
                                    mDbHelper.insert_MF_Sector(sectorList);
                                }
                            }
                            else {
                                Log.e("MF_SECTOR Api", "Failed");
                            }
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


        return data;

    }
    /**
     * Requests mutual fund securities for the current client and stores a non-empty result through
     * mDbHelper.
     */
    private Observable<MyRetro> callMF_Security_Api() {
        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryption=new EncryptionDecryption();

        map.put("ClientID", encryptionDecryption.encryptAsBase64(mUserPref.getSelectedClient()!=null && mUserPref.getSelectedClient().getOLYMPUSID()!=null?mUserPref.getSelectedClient().getOLYMPUSID():mUserPref.getUserID()));  // Get from prefs
        map.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
        map.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
        map.put("AssetClass", encryptionDecryption.encryptAsBase64("0"));

        Observable<MyRetro> data = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFSecurityData.class).getAllData(map);

        final MyRetro[] myRetro = {new MyRetro()};
        data.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyRetro s) {
                        myRetro[0] =s;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_SECURITY Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_SECURITY Api");


                        try {

                            MyRetro genmyRetro = myRetro[0];
                            if (genmyRetro.getMyStatus().equalsIgnoreCase("s")) {
                                ArrayList<ClientMFSecurity> securityList = genmyRetro.getData().getClientMFSecurity();

                                if (securityList != null && securityList.size() > 0) {
                                    mDbHelper.insert_MF_Security(securityList);
                                }
                            }
                            else {
                                Log.e("MF_SECURITY Api", "Failed");
                            }
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


        return data;

    }


    private void callMultiImgDialogFragment() {
        // Waits 1000 ms before deciding; the Handler posts to the looper of the thread that calls
        // this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Popup 1 has priority; popup 2 is checked only when popup 1 is empty or hidden,
                // and the cart animation runs only when neither popup qualifies.
                if (!mDashBoardPopup.getFileName1_960_720().isEmpty() && mDashBoardPopup.isPopUp1Visible()) {
                    if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                        showBannerPopup(1);
                        // Returning here skips the cart animation after a banner popup is shown.
                        return;
                    } else
                        Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getFragmentManager());
                } else if (!mDashBoardPopup.getFileName2_960_720().isEmpty() && mDashBoardPopup.isPopUp2Visible()) {
                    if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                        showBannerPopup(2);
                        return;
                    } else
                        Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getFragmentManager());
                } else {
                    callToDetermineCartAnimation();
                }

            }
        }, 1000);
    }

    /**
     * Fetches a sell link for the given UCC and opens it in WebViewPaymentActivity; without a
     * network connection it only shows the no-connection message.
     */
    private void callSellLink(String ucc) {

        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            Map<String, String> map = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            // The progress HUD stays up until either callback calls dismissprogress, so every path
            // through onResponse and onFailure must dismiss it.
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            map.put("UCC", encryptionDecryption.encryptAsBase64(ucc));

            NetworkConstants.logtimber("/api/Clientapp/GetBSELink", "DashboardNewFragment");

            // A new Retrofit instance is built on each call, with Gson conversion and the request
            // headers from Common.getRequestHeader().
            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.getSellLink apiService = retrofit.create(Interface_methods.getSellLink.class);

            Call<MyRetro> call = apiService.getAllData(map);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    dismissprogress();
                    try {
                        if (response.isSuccessful()) {

                            // The body is declared as MyRetro and assigned to ResponseAPI, which
                            // compiles only because MyRetro can be assigned to that type.
                            ResponseAPI responseAPI = response.body();
                            if (responseAPI != null && responseAPI.getMyStatus().equalsIgnoreCase("s")) {
                                // Only a non-empty URL opens the web view; a success status with
                                // no URL gets a toast instead.
                                if (responseAPI.getFileUrl() != null && !responseAPI.getFileUrl().isEmpty()) {
                                    String url = responseAPI.getFileUrl();
                                    // WebViewPaymentActivity reads the link under the key
                                    // "urlForSell".
                                    Intent intent = new Intent(getActivity(), WebViewPaymentActivity.class).putExtra("urlForSell", url);
                                    startActivity(intent);
                                } else {
                                    Toast toast = Toast.makeText(getActivity(), "No URL found to redirect", Toast.LENGTH_LONG);
                                    toast.show();
                                }

                            } else {
                                Log.e("STATUS", "=>" + responseAPI.getMyStatus() + responseAPI.getMessage());
                                Toast toast = Toast.makeText(getActivity(), responseAPI.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                            }

                            Log.e("STATUS", "=>" + responseAPI.getMyStatus() + responseAPI.getMessage());
                        } else {
                            // A non-2xx HTTP response gets a generic toast; the server's own
                            // message is shown only when a body with a non-success status arrives.
                            Toast toast = Toast.makeText(getActivity(), "Something's wrong", Toast.LENGTH_LONG);
                            toast.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(getActivity(), "Something's wrong", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", t.getMessage());
                    dismissprogress();
                }
            });

        } else
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
    }

    /**
     * Finds the UCCs of the selected client and loads their order book data, or stops the cart
     * animation for clients that are not both UCC and trading.
     */
    private void callToDetermineCartAnimation() {
        // Clears the lists in place before they are filled again for the currently selected
        // client.
        clearMfBuySellXsipLists();
        ClientFamilySelection clientFamilySelected = mUserPref.getSelectedClient();
        if (clientFamilySelected != null) {
            if (clientFamilySelected.isUCC() && clientFamilySelected.isTrading()) {
                getClients(); // to get the list of clients under the selected logged-in user
                // lstClient was emptied by clearMfBuySellXsipLists at the start of this method, so
                // this check sees only what getClients() produced.
                if (lstClient != null && lstClient.size() > 0) {
                    if (lstClient.size() > 1) {
                        String ucc = "";
                        selectedClientUCCList = new ArrayList<>();
                        for (GroupMemberUCCAccess uccAccess : lstClient) {
                            if (uccAccess.getClientID().equals(mUserPref.getSelectedClient().getOLYMPUSID())) {
                                selectedClientUCCList.add(uccAccess);
                            }
                        }
                        // Exactly one match uses its UCC directly, without a trailing comma to
                        // strip.
                        if (selectedClientUCCList.size() == 1) {
                            ucc = selectedClientUCCList.get(0).getUCC();
                        } else {
                            // Joins every matching UCC with commas, e.g. "A1" and "B2" give
                            // "A1,B2"; the substring below removes the trailing comma.
                            for (GroupMemberUCCAccess uccAccess : selectedClientUCCList) {
                                ucc += uccAccess.getUCC() + ",";
                            }
                            if (!ucc.isEmpty()) {
                                ucc = ucc.substring(0, ucc.length() - 1);
                            }
                        }
                        // When no client in the list matches the selected OLYMPUSID, ucc stays
                        // empty and no order book data is requested.
                        if (ucc != null && !ucc.isEmpty()) {
                            setOrderBookData(ucc, false);
                        }
                        Log.e("UCC string", ucc);
                    } else {
                        // With a single client, its UCC is passed to setOrderBookData whether or
                        // not its ClientID matches; only selectedClientUCCList depends on the
                        // match.
                        if (lstClient.get(0).getClientID().equals(mUserPref.getSelectedClient().getOLYMPUSID())) {
                            selectedClientUCCList.add(lstClient.get(0));
                        }
                        setOrderBookData(lstClient.get(0).getUCC(), false);
                    }
                }
            } else {
                // Clients that are not both UCC and trading get no order book lookup; a null
                // selected client does nothing at all.
                stopCartAnimation();
            }
        }
    }

    /**
     * Each list is cleared only when it is non-null; selectedClientUCCList can be replaced with a
     * new list in callToDetermineCartAnimation, so clearing acts on whichever list it holds at the
     * time.
     */
    private void clearMfBuySellXsipLists() {
        if (orderListForBuySIP != null) {
            orderListForBuySIP.clear();
        }
        if (xsipListForBuy != null) {
            xsipListForBuy.clear();
        }
        if (orderListForSellSwitch != null) {
            orderListForSellSwitch.clear();
        }
        if (lstClient != null) {
            lstClient.clear();
        }
        if (selectedClientUCCList != null) {
            selectedClientUCCList.clear();
        }
    }
}
