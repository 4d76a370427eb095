package com.milevik.clienttradeapp.Fragments.DashBoard;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Miscellaneous.InvestmentIdeasFragment;
import com.milevik.clienttradeapp.Models.ClientMFAMC;
import com.milevik.clienttradeapp.Models.ClientMFCalendar;
import com.milevik.clienttradeapp.Models.ClientMFSipTxn;
import com.milevik.clienttradeapp.Models.DashboardBanner;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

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

public class DashboardNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    //region VARIABLE DECLARATION
    private String mDownloadUrl = "";
    private String mCallScreen = "";
    private FrameLayout mFrameInvIdeas;
    private LinearLayout mLlIdeas;
    private LinearLayout mLlPacks;
    private LinearLayout mLlTrans;
    private UserPreference mUserPref;
    private ClientAppDbHelper mDbHelper;
    private Disposable mDisposable;
    private ArrayList<DashboardBanner> mBannerList;
    private String[] mBannerPermissionsRequired;
    public static FloatingActionButton fab1, fab2, fab3, fab4, fab5;
    //endregion

    //region API CALLING
    private void callInvestmentIdeasApi() {
        try {
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                EncryptionDecryption encryptionDecryptionObj = new EncryptionDecryption();

                Map<String, String> map = new HashMap<>();
                map.put("Section", encryptionDecryptionObj.encryptAsBase64("1,2"));
                map.put("MOBILEGLAG", encryptionDecryptionObj.encryptAsBase64("1"));

                Log.e("Section", encryptionDecryptionObj.encryptAsBase64("1,2"));
                Log.e("MOBILEGLAG", encryptionDecryptionObj.encryptAsBase64("1"));

                NetworkConstants.logtimber("/api/Clientapp/GetDashboardBanner", "DashBoardNewFragment");
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                Interface_methods.BannerInterface intrf = retrofit.create(Interface_methods.BannerInterface.class);
                Call<MyRetro> myData = intrf.getAllData(map);
                myData.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        try {
                            if (response.isSuccessful()) {
                                MyRetro obj = response.body();
                                if (obj != null) {
                                    // The status is compared case-insensitively against "s". Any
                                    // other status hides the ideas frame.
                                    if (obj.getMyStatus().equalsIgnoreCase("s")) {

                                        mBannerList = obj.getData().getDashboardBanner();

                                        // A successful response with an empty or null banner list
                                        // leaves the frame visible and does not replace its
                                        // content.
                                        if (mBannerList != null && mBannerList.size() > 0) {
                                            InvestmentIdeasFragment fragment = new InvestmentIdeasFragment(new InvestmentIdeasFragment.OnDownloadListener() {
                                                @Override
                                                public void onDownloadClick(DashboardBanner dashboardBanner) {
                                                    // IsPDF is a string flag. Only "true", in any case,
                                                    // starts a download; other banners ignore the click.
                                                    if (dashboardBanner.getIsPDF().equalsIgnoreCase("true")) {

                                                        String downloadFileName = dashboardBanner.getPDFFilePath();
                                                        if (downloadFileName != null && !downloadFileName.isEmpty()) {
                                                            String URL = NetworkConstants.IMAGE_PATH2GET + NetworkConstants.DashBoardBannerImageBasePath + downloadFileName;

                                                            // Both storage permissions must be granted before
                                                            // downloading. Otherwise they are requested, and the
                                                            // file is not fetched on this click.
                                                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                                                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                                                Utils.downloadFile(URL, getActivity(), false);
                                                                // The URL is recorded only when the download
                                                                // actually started.
                                                                mDownloadUrl = URL;
                                                            } else {
                                                                // 2002 identifies this request in the permission
                                                                // result callback.
                                                                requestPermissions(mBannerPermissionsRequired, 2002);
                                                            }
                                                        } else {
                                                            Toast.makeText(getActivity(), "Unable to find download link.", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }
                                            });
                                            Bundle args = new Bundle();
                                            args.putParcelableArrayList("bannerList", mBannerList);
                                            args.putBoolean("fromDashBoard", true);
                                            fragment.setArguments(args);
                                            // This assumes the fragment is still attached when the
                                            // response arrives; if it is not, the exception is
                                            // caught below and the frame is hidden.
                                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            transaction.replace(R.id.frame_investment_ideas, fragment);
                                            transaction.commit();
                                        }
                                    } else {
                                        mFrameInvIdeas.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                Log.e("onResponse", "FAILURE" + response.body());
                                mFrameInvIdeas.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mFrameInvIdeas.setVisibility(View.GONE);
                        }

                        // This runs after any onResponse outcome, but not after onFailure. "NA"
                        // means no screen is pending. Each recognised value triggers one simulated
                        // click and is then reset, so it fires only once.
                        if (!mCallScreen.equalsIgnoreCase("NA")) {
                            if (mCallScreen.equalsIgnoreCase("packs")) {
                                mLlPacks.performClick();
                            } else if (mCallScreen.equalsIgnoreCase("ideas")) {
                                mLlIdeas.performClick();
                            } else if (mCallScreen.equalsIgnoreCase("transactions")) {
                                mLlTrans.performClick();
                            } else if (mCallScreen.equalsIgnoreCase("dashboard")) {
                                // the dashboard is already shown
                            } else if (mCallScreen.equalsIgnoreCase("other_products")) {
                                // The fab fields are static and must already be assigned when this
                                // response arrives, or performClick throws.
                                fab5.performClick();
                            } else if (mCallScreen.equalsIgnoreCase("mf_buy")) {
                                fab1.performClick();
                            } else if (mCallScreen.equalsIgnoreCase("mf_xsip")) {
                                fab2.performClick();
                            } else if (mCallScreen.equalsIgnoreCase("FD")) {
                                fab3.performClick();
                            } else if (mCallScreen.equalsIgnoreCase("IPO")) {
                                fab4.performClick();
                            } else {
                                // unknown screen: keep the requested screen as it is
                                return;
                            }
                            mCallScreen = "NA";
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", t.getMessage());
                        mFrameInvIdeas.setVisibility(View.GONE);
                    }
                });
            } else {
                // Without a connection no request is made, and the frame's visibility is left
                // unchanged.
                Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Observable<MyRetro> callGetDefaultDashboardAPI() {
        Retrofit retrofit = getRetrofitInstance();

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryptionObj = new EncryptionDecryption();
        // The selected client's OLYMPUSID is sent when one is set. Otherwise the logged-in user's
        // ID is used. The same rule is repeated for every call here.
        map.put("ClientID", encryptionDecryptionObj.encryptAsBase64(mUserPref.getSelectedClient() != null && mUserPref.getSelectedClient().getOLYMPUSID() != null ? mUserPref.getSelectedClient().getOLYMPUSID() : mUserPref.getUserID()));
        map.put("Flag", encryptionDecryptionObj.encryptAsBase64(""));
        map.put("Source", encryptionDecryptionObj.encryptAsBase64("Android"));

        Observable<MyRetro> observable = retrofit.create(InterfaceMethodsParallel.getDefaultDashboard.class).getDefaultDashboardData(map);

        // A one-element array lets the anonymous observer replace the value while the captured
        // local stays effectively final. onComplete reads what onNext stored last. After onError
        // nothing is read or stored.
        final MyRetro[] obj = {new MyRetro()};
        // Because of observeOn, the callbacks and the database inserts in onComplete run on the
        // main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(DefaultDashboardResponseMapper.INSTANCE).subscribe(new Observer<MyRetro>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MyRetro myRetro) {
                obj[0] = myRetro;
            }

            @Override
            public void onError(Throwable e) {
                Log.e("Error", "Default_Dashboard Api");
                Log.e("Failure", e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.e("Completed", "Default_Dashboard Api");
                try {
                    // The try block also catches failures when the status, data or any list getter
                    // is null, so a malformed response is only logged.
                    if (obj[0] != null) {
                        if (obj[0].getMyStatus().equalsIgnoreCase("s")) {
                            if (obj[0].getData().getOtherProduct() != null) {
                                mDbHelper.addOtherProduct(obj[0].getData().getOtherProduct());
                            }
                            if (obj[0].getData().getDefaultDashboardList() != null) {
                                mDbHelper.insertDefaultDashboard(obj[0].getData().getDefaultDashboardList());
                            }
                            if (obj[0].getData().getDashboardDataList() != null) {
                                mDbHelper.insertDashboardData(obj[0].getData().getDashboardDataList());
                            }
                            // setPieData is only run while the fragment is still attached to an
                            // activity.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setPieData();
                                    }
                                });
                            }
                        }
                        Log.e("STATUS", "=>" + obj[0].getMyStatus() + obj[0].getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // This returns the observable from the Retrofit interface, not the mapped chain subscribed
        // above. Callers merging it get the unmapped stream.
        return observable;
    }

    private Observable<MyRetro> callMFCalendarApi() {
        Retrofit retrofit = getRetrofitInstance();

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryptionObj = new EncryptionDecryption();
        // This endpoint expects the key "CLIENTID" in upper case and "Mobile" as the source,
        // unlike the default dashboard call, which uses "ClientID" and "Android".
        map.put("CLIENTID", encryptionDecryptionObj.encryptAsBase64(mUserPref.getSelectedClient() != null && mUserPref.getSelectedClient().getOLYMPUSID() != null ? mUserPref.getSelectedClient().getOLYMPUSID() : mUserPref.getUserID()));
        map.put("Source", encryptionDecryptionObj.encryptAsBase64("Mobile"));

        Observable<MyRetro> observable = retrofit.create(InterfaceMethodsParallel.GetMFSIPCalendar.class).getMFSipCalendarData(map);

        final MyRetro[] obj = {new MyRetro()};
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(RetroPassthroughTwo.INSTANCE).subscribe(new Observer<MyRetro>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MyRetro myRetro) {
                obj[0] = myRetro;
            }

            @Override
            public void onError(Throwable e) {
                Log.e("Error", "MF_CALENDAR Api");
            }

            @Override
            public void onComplete() {
                Log.e("Completed", "MF_CALENDAR Api");
                try {
                    if (obj[0].getMyStatus().equalsIgnoreCase("s")) {
                        ArrayList<ClientMFCalendar> clientMFCalendarArrayList = obj[0].getData().getClientMFCalendarView();
                        // Only a non-empty calendar list is written, so an empty response keeps
                        // previously stored rows.
                        if (clientMFCalendarArrayList != null && !clientMFCalendarArrayList.isEmpty()) {
                            mDbHelper.insert_MF_Calendar(clientMFCalendarArrayList);
                        }
                    } else {
                        Log.e("MF_CALENDAR Api", "Failed");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return observable;
    }

    // Loads the SIP transactions and merges in all other dashboard data calls
    private void callMFSipTransactionsApi() {
        Retrofit retrofit = getRetrofitInstance();

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryptionObj = new EncryptionDecryption();
        map.put("CLIENTID", encryptionDecryptionObj.encryptAsBase64(mUserPref.getSelectedClient() != null && mUserPref.getSelectedClient().getOLYMPUSID() != null ? mUserPref.getSelectedClient().getOLYMPUSID() : mUserPref.getUserID()));
        map.put("Source", encryptionDecryptionObj.encryptAsBase64("Mobile"));

        Observable<MyRetro> observable = retrofit.create(InterfaceMethodsParallel.GetMFSIPTrans.class).getMFSipTrans(map);

        final MyRetro[] obj = {new MyRetro()};
        // This chain completes only after every merged source has completed. Any single source
        // error ends the whole chain through onError, and this onComplete then never runs.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(SipTransactionsResponseMapper.INSTANCE)
                .mergeWith(callMFCalendarApi()).subscribeOn(Schedulers.io())
                .mergeWith(callMF_AMC_Api()).subscribeOn(Schedulers.io())
                .mergeWith(callMF_AssetClass_Api()).subscribeOn(Schedulers.io())
                .mergeWith(callMF_AssetCat_Api()).subscribeOn(Schedulers.io())
                .mergeWith(callMF_Rating_Api()).subscribeOn(Schedulers.io())
                .mergeWith(callMF_Sector_Api()).subscribeOn(Schedulers.io())
                .mergeWith(callMF_Security_Api()).subscribeOn(Schedulers.io())
                .mergeWith(callGetDefaultDashboardAPI()).subscribeOn(Schedulers.io())
                .mergeWith(callClientAllTXNViewAPI()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<MyRetro>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so onError can dispose the merged subscription that was handed out here.
                mDisposable = disposable;
            }

            @Override
            public void onNext(MyRetro myRetro) {
                // obj[0] is overwritten by every item from any of the merged sources. After
                // completion it holds whichever response arrived last, not necessarily the SIP
                // one.
                obj[0] = myRetro;
            }

            @Override
            public void onError(final Throwable e) {
                Log.e("Error", "MF_SIP Api");
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
                // The fragment may be detached by the time the error arrives. Without this check,
                // getActivity() would return null and the toast would fail.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Connectivity is re-checked at error time, so an offline device gets
                            // a fixed message instead of the raw exception text.
                            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Your internet connection lost.", Toast.LENGTH_SHORT).show();
                                Log.e(">>>", ">>Dis Connected");
                            }
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                try {
                    Log.e("Completed", "MF_SIP Api");
                    // This check and the read below apply to the last merged item. When that item
                    // carries no SIP list, the null and size check skips the insert.
                    if (obj[0].getMyStatus().equalsIgnoreCase("s")) {
                        ArrayList<ClientMFSipTxn> clientMFSipTxnArrayList = obj[0].getData().getClientMFSipTxnView();
                        if (clientMFSipTxnArrayList != null && clientMFSipTxnArrayList.size() > 0) {
                            mDbHelper.insert_MF_Sip_Transaction(clientMFSipTxnArrayList);
                        }
                    } else {
                        Log.e("MF_SIP Api", "Failed");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private Observable<MyRetro> callMF_AMC_Api() {
        Retrofit retrofit = getRetrofitInstance();

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryptionObj = new EncryptionDecryption();
        map.put("ClientID", encryptionDecryptionObj.encryptAsBase64(mUserPref.getSelectedClient() != null && mUserPref.getSelectedClient().getOLYMPUSID() != null ? mUserPref.getSelectedClient().getOLYMPUSID() : mUserPref.getUserID()));
        map.put("Flag", encryptionDecryptionObj.encryptAsBase64("OTHERS"));
        map.put("Source", encryptionDecryptionObj.encryptAsBase64("Mobile"));

        Observable<MyRetro> observable = retrofit.create(InterfaceMethodsParallel.GetMFAMCReport.class).getMfAmcData(map);

        final MyRetro[] obj = {new MyRetro()};
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(MfAmcResponseMapper.INSTANCE).subscribe(new Observer<MyRetro>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(MyRetro myRetro) {
                obj[0] = myRetro;
            }

            @Override
            public void onError(Throwable e) {
                Log.e("Error", "MF_AMC Api");
            }

            @Override
            public void onComplete() {
                Log.e("Completed", "MF_AMC Api");
                try {
                    if (obj[0].getMyStatus().equalsIgnoreCase("s")) {
                        ArrayList<ClientMFAMC> clientMFAMCArrayList = obj[0].getData().getClientMFAMC();
                        // As with the calendar, an empty AMC list leaves the stored AMC details
                        // untouched.
                        if (clientMFAMCArrayList != null && !clientMFAMCArrayList.isEmpty()) {
                            mDbHelper.insert_MF_AMC_Details(clientMFAMCArrayList);
                        }
                    } else {
                        Log.e("MF_AMC Api", "Failed");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return observable;
    }
    //endregion

}
