/*
 * Runs the IPO bid screen: it loads stored client bids per company from the local database, lets
 * the user pick which bids to submit, and sends them to the server in two steps. "Apply" builds an
 * AddFormPrint list from the selected bids and posts it through callFormPrintAPI. When that call
 * succeeds, the returned bid summaries become AddBid records for callAddBidAPI, and a successful
 * result returns the user to MainActivity. Alongside this, a Timer polls two market-index feeds
 * once a minute and paints the Sensex and Nifty tiles. EventBus edits and adapter taps keep
 * allIPOData and the bid-count label in step. Guided showcase tours depend on whether an IPO_ID
 * argument narrowed the screen to one company.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.IPOClientDetailsAdapter;
import com.milevik.clienttradeapp.Adapter.MultiBidAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.AddBid;
import com.milevik.clienttradeapp.Models.AddBidRequest;
import com.milevik.clienttradeapp.Models.AddFormPrint;
import com.milevik.clienttradeapp.Models.AddFormPrintRequest;
import com.milevik.clienttradeapp.Models.Group;
import com.milevik.clienttradeapp.Models.IPOBidSummary;
import com.milevik.clienttradeapp.Models.IPO_ClientDetails;
import com.milevik.clienttradeapp.Models.IPO_MultiBid;
import com.milevik.clienttradeapp.Models.ModifiedBidData;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.ResponseAPI;
import com.milevik.clienttradeapp.Models.SensexNifty;
import com.milevik.clienttradeapp.Models.SensexNiftyAPI;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NativeClass;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Implements the adapter's OnBidClickListener so selection taps inside the horizontal company list
 * call back here, where the bid count is recomputed from allIPOData.
 */
public class MultibidFragment extends Fragment implements MultiBidAdapter.OnBidClickListener {
    
    /**
     * Built once in initValues over allIPOData; later edits reach it through refreshAdapter in
     * onModifiedBidData rather than by building a new adapter.
     */
    private MultiBidAdapter multiBidAdapter;

    private RecyclerView rvContainer;
    private Button btnApplyAll;
    /**
     * One IPO_MultiBid per company row from the database, each holding client bids whose
     * isSelected flag drives the bid count, the form-print payload and the analytics scheme codes;
     * it is reloaded from the database after a successful form print.
     */
    private ArrayList<IPO_MultiBid> allIPOData = new ArrayList<>();
    private TextView txtBidCount, txtNiftyVal, txtNiftyPerc, txtNiftyChg, txtSensexVal, txtSensexPerc, txtSensexChg, txtClientName;

    private ImageView ivBack, mHelp;
    private UserPreference mUserPref;
    private ClientAppDbHelper mDbHelper;
    private ProgressHUD mProgressHUD;
    /**
     * Stays -1 unless an IPO_ID argument other than -1 is given; the value picks which showcase
     * guide runs and which analytics event name is logged after a form print.
     */
    private int iPOId = -1;
    private LinearLayoutManager mLinearLayoutManager;
    private View mRootView;
    private Context mContext;

    /**
     * Shared by every simple message dialog; each show replaces the reference, and each onDone
     * callback dismisses whatever dialog the field holds at that moment.
     */
    private MessageDialogDiyaFragment alertDialog;
    /**
     * Holds the two-button result dialog from callAddBidAPI, whose positive button leaves this
     * screen.
     */
    private MessageDialogFragment alertMsgDialog;

    /**
     * Subscription handles from the latest Sensex and Nifty requests, overwritten on every
     * one-minute tick and disposed on error and in onDestroy.
     */
    private Disposable mDisposable, mDisposableNifty;
    /**
     * Created with the fragment, so it is non-null at the first onStart and no second timer is
     * added beside the one initViews schedules; onStop cancels it and sets it to null.
     */
    private Timer myTimer = new Timer();
    private ProgressBar pbSensex, pbNifty;
    private View vwNifty, vwSensex;
    /**
     * Collects every showcase view built by either guide method so onDestroyView can take them off
     * the window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    private MaterialShowcaseSequence mSequence;
    private NestedScrollView mNestedScrollView;
    /**
     * Every value in the form-print and add-bid payloads, plus IMEI, token and user id, is passed
     * through this field's encryptAsBase64 before JSON serialisation, except in
     * setRequestDataDecr.
     */
    final EncryptionDecryption V = new EncryptionDecryption();

    /**
     * Keeps the attached context for colour and toast lookups inside the index callbacks, which
     * run later on the main thread.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Walks every client of every company and counts those with isSelected set; for example,
     * companies holding 3 and 2 client bids with 4 ticked give 4. The label, the apply check and
     * onBidClick all use this one count.
     */
    private int getSelectedCount() {
        int bidCount = 0;
        try {
            for (int i = 0; i < allIPOData.size(); i++) {
                List<IPO_ClientDetails> mClientList = allIPOData.get(i).getClientDetailsList();
                for (int j = 0; j < mClientList.size(); j++) {
                    if (mClientList.get(j).isSelected()) {
                        bidCount++;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On an exception partway through, such as a null client list on the third company,
            // the selections counted so far are still returned.
            return bidCount;
        }
        return bidCount;
    }

    /**
     * Wires the back, apply and help controls; it reads mUserPref, so it must run after initValues
     * has created that preference object.
     */
    private void initListner() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Back is handed to the host activity, so the activity decides whether to pop
                    // this fragment.
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnApplyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A stored IFD code equal to "0" blocks submission before the selection is
                    // even checked, so the user sees the mapping message first.
                    if (mUserPref.getIFDCode().equalsIgnoreCase("0")) {
                        alertDialog = MessageDialogDiyaFragment.newInstance("No IFD Code Mapped.", new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    } else if (getSelectedCount() == 0) {
                        alertDialog = MessageDialogDiyaFragment.newInstance("Please Select Atleast One Bid", new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    } else {
                        // Both checks passed: the payload is assembled from the selected bids and
                        // posted from setRequestData.
                        setRequestData();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help runs the guide that matches the screen mode and passes true, which resets
                // the stored showcase record so an already-seen tour plays again.
                if (iPOId == -1) {
                    setGuide(true);
                } else {
                    setGuideForSingleCompany(true);
                }
            }
        });
    }


    /**
     * Loads the user, the target IPO and the bid rows, then attaches the horizontal list; it
     * depends on the views bound by initViews.
     */
    @SuppressLint("WrongConstant")
    private void initValues() {
        mUserPref = new UserPreference(getActivity());
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());

        //Get Data
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without IPO_ID still
            // set iPOId to 0; only an explicit -1 keeps the default.
            int id = getArguments().getInt("IPO_ID");
            if (id != -1) {
                iPOId = id;
            }
        }

        // The header name joins the stored first and last name with one space, read through two
        // separate preference instances.
        txtClientName.setText(new UserPreference(getActivity()).getFirstName() + " " + new UserPreference(getActivity()).getLastName());

        // The current iPOId, whether -1 or a real id, goes straight to the database query that
        // fills the list.
        allIPOData = mDbHelper.getIPOBids(iPOId);

        multiBidAdapter = new MultiBidAdapter(getActivity(), allIPOData, this);
        // Horizontal, non-reversed layout: companies sit side by side and are reached by swiping,
        // as the guide text describes.
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvContainer.setLayoutManager(mLinearLayoutManager);
        rvContainer.setItemAnimator(new DefaultItemAnimator());
        rvContainer.setAdapter(multiBidAdapter);


        //Set Bid Count Text
        txtBidCount.setText("Bid Count: " + getSelectedCount());

    }


    /**
     * Binds every view used elsewhere, then starts the index polling when online or shows the
     * offline dialog.
     */
    private void initViews() {

        rvContainer = mRootView.findViewById(R.id.rvContainer);
        btnApplyAll = mRootView.findViewById(R.id.btnApplyAll);
        txtBidCount = mRootView.findViewById(R.id.txtBidCount);
        txtNiftyVal = mRootView.findViewById(R.id.txtNiftyVal);
        txtNiftyPerc = mRootView.findViewById(R.id.txtNiftyPerc);
        txtSensexVal = mRootView.findViewById(R.id.txtSensexVal);
        txtSensexPerc = mRootView.findViewById(R.id.txtSensexPer);
        txtClientName = mRootView.findViewById(R.id.txtClientName);
        ivBack = mRootView.findViewById(R.id.ivBack);
        mHelp = mRootView.findViewById(R.id.help_guidance);
        mNestedScrollView = mRootView.findViewById(R.id.nestedScrollView);
        txtNiftyChg = mRootView.findViewById(R.id.txtNiftyChg);
        txtSensexChg = mRootView.findViewById(R.id.txtSensexChg);
        vwNifty = mRootView.findViewById(R.id.vw_nifty);
        vwSensex = mRootView.findViewById(R.id.vw_sensex);
        pbSensex = mRootView.findViewById(R.id.pbSensex);
        pbNifty = mRootView.findViewById(R.id.pbNifty);

        // Connectivity is checked once here; the polling timer does not re-check before each tick.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            try {
                // First run is immediate (0 ms delay), then it repeats every 60000 ms, i.e. once a
                // minute, until onStop cancels the timer.
                myTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, while both index methods
                        // change view visibility and text, so the work is moved to the UI thread;
                        // getActivity is read on the timer thread at each tick.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Each index method subscribes to its own request before
                                // returning, so the requests start during these two calls; the
                                // merged chain is only built from the returned observables.
                                Observable.merge(setSensexData(), setNiftyData())
                                        .subscribeOn(Schedulers.computation())
                                        .observeOn(AndroidSchedulers.mainThread());
                            }
                        });
                    }
                }, 0, 60000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Offline at creation: no timer is scheduled here, and onStart will schedule one only
            // after an onStop has set myTimer to null.
            alertDialog = MessageDialogDiyaFragment.newInstance(getActivity().getResources().getString(R.string.no_internetconnection), new Interface_methods.messageDialog() {
                @Override
                public void onDone() {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
    }


    /**
     * Creates the fragment with no arguments, so getArguments is null in initValues and iPOId
     * stays -1.
     */
    public static MultibidFragment newInstance() {
        MultibidFragment fragment = new MultibidFragment();
        return fragment;
    }

    /**
     * Fires one Nifty request, keeps the last emitted response and paints the Nifty tile when the
     * stream completes; the returned Observable is the same one already subscribed to here.
     */
    private Observable<SensexNiftyAPI> setNiftyData() {
        pbNifty.setVisibility(View.VISIBLE);
        Log.e("Calling", "Nifty api");
        // A new Retrofit instance is built on every call, using the live base URL and the shared
        // client from Common; the RxJava2 adapter turns getAllData into an Observable.
        Observable<SensexNiftyAPI> niftyAPIObservable = new Retrofit.Builder()
                .baseUrl(new NativeClass().getLiveBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getRequestHeader())
                .build().create(InterfaceMethodsParallel.getNiftyData.class).getAllData();
        // A one-slot array lets the anonymous Observer store the response from onNext and read it
        // back in onComplete, since a local variable it captures must be effectively final.
        final SensexNiftyAPI[] sensexNiftyAPI = {new SensexNiftyAPI()};
        // The network work runs on the io scheduler and the callbacks arrive on the main thread,
        // so the view updates below run on the UI thread.
        niftyAPIObservable.map(response -> response)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<SensexNiftyAPI>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is kept in a field so the error path and onDestroy can cancel
                        // this request.
                        mDisposableNifty = d;
                    }

                    @Override
                    public void onNext(SensexNiftyAPI sensexNiftyResponse) {
                        sensexNiftyAPI[0] = sensexNiftyResponse;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "Nifty Api");
                        Log.e("Failure", "" + e.getMessage());
                        if (mDisposableNifty != null && !mDisposableNifty.isDisposed()) {
                            mDisposableNifty.dispose();
                        }
                        pbNifty.setVisibility(View.GONE);
                        txtNiftyVal.setText("0.0");
                        txtNiftyChg.setText("0.0");
                        txtNiftyPerc.setText(" (0.0%)");
                    }

                    @Override
                    public void onComplete() {
                        pbNifty.setVisibility(View.GONE);
                        Log.e("Completed", "Nifty Api");
                        SensexNiftyAPI mSensexNiftyAPI = sensexNiftyAPI[0];
                        // Nifty values are applied only while the fragment is visible; when hidden
                        // the spinner still hides but the texts keep their previous values.
                        if (isVisible()) {
                            if (mSensexNiftyAPI != null) {
                                // The response, its company list and a non-empty company array
                                // must all be present; anything else falls to the "Failed." toast
                                // and zero values.
                                if (mSensexNiftyAPI.getResponse() != null && mSensexNiftyAPI.getResponse().data.getCompanylist() != null && !mSensexNiftyAPI.getResponse().data.getCompanylist().getCompany().isEmpty()) {
                                    ArrayList<SensexNifty> company = mSensexNiftyAPI.getResponse().data.getCompanylist().getCompany();
                                    // Only the last entry of the company list is read, for both
                                    // the current price and the previous close, each parsed from
                                    // text as a double.
                                    double currDayValue = Double.parseDouble(company.get(company.size() - 1).getCurrprice());
                                    double prevDayValue = Double.parseDouble(company.get(company.size() - 1).getPrevclose());
                                    txtNiftyVal.setText(getResources().getString(R.string.rupee_symbol) + " " + currDayValue);

                                    // Change is current minus previous close, and the percentage
                                    // divides that by the previous close: 18270 against 18000
                                    // gives 270 and 1.5, while 17820 gives -180 and -1.0.
                                    double subtracted = currDayValue - prevDayValue;
                                    double div = (subtracted / prevDayValue) * 100;
                                    // The percentage sign picks one colour, donut_1 for negative
                                    // and green otherwise, for the percent text, the value text
                                    // and the side strip together.
                                    if (div < 0) {
                                        txtNiftyPerc.setTextColor(getResources().getColor(R.color.donut_1));
                                        txtNiftyVal.setTextColor(mContext.getResources().getColor(R.color.donut_1));
                                        vwNifty.setBackgroundColor(mContext.getResources().getColor(R.color.donut_1));
                                    } else {
                                        txtNiftyPerc.setTextColor(getResources().getColor(R.color.green));
                                        txtNiftyVal.setTextColor(mContext.getResources().getColor(R.color.green));
                                        vwNifty.setBackgroundColor(mContext.getResources().getColor(R.color.green));
                                    }
                                    // The change text is coloured by the sign of the raw
                                    // difference, which matches the percentage sign whenever the
                                    // previous close is positive.
                                    if (subtracted < 0) {
                                        txtNiftyChg.setTextColor(getResources().getColor(R.color.donut_1));
                                    } else {
                                        txtNiftyChg.setTextColor(getResources().getColor(R.color.green));
                                    }
                                    // The pattern shows at most two decimals and drops trailing
                                    // zeros, so 1.5 prints as " (1.5%)" and a change of 270.0
                                    // prints as "270".
                                    DecimalFormat decimalFormat = new DecimalFormat("##.##");
                                    txtNiftyPerc.setText(" (" + decimalFormat.format(div) + "%)");

                                    txtNiftyChg.setText(decimalFormat.format(subtracted));
                                } else {
                                    // A response without usable company data shows a short toast
                                    // and zeroes the tile.
                                    Toast.makeText(getActivity(), "Failed.", Toast.LENGTH_SHORT).show();
                                    txtNiftyVal.setText("0.0");
                                    txtNiftyChg.setText("0.0");
                                    txtNiftyPerc.setText(" (0.0%)");
                                }
                            } else {
                                // A null stored response zeroes the tile without a toast.
                                Log.e("onResponse", "Nifty Api Failure");
                                txtNiftyVal.setText("0.0");
                                txtNiftyChg.setText("0.0");
                                txtNiftyPerc.setText(" (0.0%)");
                            }
                        }
                    }
                });

        // The caller receives the same cold Observable; subscribing to it again would issue a
        // second request.
        return niftyAPIObservable;
    }

    /**
     * Builds one AddFormPrint per selected client bid across all companies, passes each field
     * through V.encryptAsBase64, wraps the list with device and session values, and posts it via
     * callFormPrintAPI.
     */
    private void setRequestData() {
        try {
            ArrayList<AddFormPrint> mList = new ArrayList<>();

            //get Groups list
            String mGroupName = "";
            // The family name comes from the first group; an empty list makes get(0) throw, the
            // outer catch prints the trace, and no request is sent.
            ArrayList<Group> groupList = ClientAppDbHelper.getInstance(getActivity()).getGroupCount();
            if (groupList != null)
                mGroupName = groupList.get(0).getGroupName();

            for (int i = 0; i < allIPOData.size(); i++) {
                // One AddFormPrint is created for each selected client bid.
                List<IPO_ClientDetails> clientList = allIPOData.get(i).getClientDetailsList();
                for (int j = 0; j < clientList.size(); j++) {
                    IPO_ClientDetails mBidD = clientList.get(j);
                    if (mBidD.isSelected()) {
                        AddFormPrint mAddForm = new AddFormPrint();
                        mAddForm.setPAN(V.encryptAsBase64(mBidD.getPAN()));
                        mAddForm.setClientName(V.encryptAsBase64(mBidD.getName()));

                        //Set DP-ID & URP Id
                        String mUrpId = "", mDpId = "", mDepo = "";
                        // The prefix test is case-insensitive because it lowercases first;
                        // "IN301234-12345678" splits into DP id "IN301234" and URP client id
                        // "12345678".
                        if(mBidD.getDPId().toLowerCase().startsWith("in")){
                            mDepo = "NSDL"; // DP Id start with "IN" is NSDL
                            mDpId = mBidD.getDPId().split("-")[0];
                            // An NSDL-style id without a hyphen has no second part, so index 1
                            // throws and the outer catch drops the whole submission.
                            mUrpId = mBidD.getDPId().split("-")[1];
                            mAddForm.setURPClientId(V.encryptAsBase64(mUrpId));
                        }else{
                            mDepo = "CDSL"; // Others CDSL
                            // For every other id the whole value is the URP client id and the DP
                            // id stays an empty string.
                            mUrpId = mBidD.getDPId();
                            mAddForm.setURPClientId(V.encryptAsBase64(mBidD.getDPId()));
                        }
                        mAddForm.setDepository(V.encryptAsBase64(mDepo));
                        mAddForm.setDPId(V.encryptAsBase64(mDpId));

                        // Address, contact number and email set here are written again further
                        // down.
                        mAddForm.setClientStatus(V.encryptAsBase64(mBidD.getClientStatus()));
                        mAddForm.setAddress(V.encryptAsBase64(mBidD.getAddress()));
                        mAddForm.setContactNo(V.encryptAsBase64(mBidD.getContactNumber()));
                        mAddForm.setEmail(V.encryptAsBase64(mBidD.getEmail()));
                        mAddForm.setFamilyName(V.encryptAsBase64(mGroupName));
                        mAddForm.setIpoId(V.encryptAsBase64("" + mBidD.getIpoId()));

                        // The ASBA, IFSC, bank name and account number set here are all replaced
                        // by the amount-threshold block below.
                        mAddForm.setASBA(V.encryptAsBase64(""+mBidD.getASBA()));

                        mAddForm.setIFSCCode(V.encryptAsBase64(mBidD.getIFSCCode()));
                        mAddForm.setBankName(V.encryptAsBase64(mBidD.getBankName()));
                        mAddForm.setBankAccNo(V.encryptAsBase64(mBidD.getBankAccount()));
                        mAddForm.setIfdId(V.encryptAsBase64(mUserPref.getIFDCode()));
                        mAddForm.setIpoName(V.encryptAsBase64(mBidD.getIpoName()));
                        mAddForm.setIpoCode(V.encryptAsBase64(mBidD.getIpoCode()));
                        // The client code is taken from the stored URP client id, not from the
                        // value derived from the DP id above.
                        mAddForm.setClientCode(V.encryptAsBase64(mBidD.getURPClientId()));

                        // Total amount of the bid, used only to choose between the two payment
                        // field sets below.
                        long mBidPriceFinal = 0;
                        // A cutoff value other than "Y" sends all three price and quantity tiers;
                        // a tier equal to zero is sent as "0".
                        if (!mBidD.getCutoff().equalsIgnoreCase("Y")) {
                            mAddForm.setCutoff1(V.encryptAsBase64(mBidD.getCutoff()));
                            mAddForm.setPrice1(V.encryptAsBase64("" + mBidD.getBidPrice1()));
                            mAddForm.setAppliedQty1(V.encryptAsBase64("" + mBidD.getShareQty1()));

                            if (mBidD.getBidPrice2() == 0)
                                mAddForm.setPrice2(V.encryptAsBase64("0"));
                            else
                                mAddForm.setPrice2(V.encryptAsBase64("" + mBidD.getBidPrice2()));

                            if (mBidD.getBidPrice3() == 0)
                                mAddForm.setPrice3(V.encryptAsBase64("0"));
                            else
                                mAddForm.setPrice3(V.encryptAsBase64("" + mBidD.getBidPrice3()));

                            if (mBidD.getShareQty2() == 0)
                                mAddForm.setAppliedQty2(V.encryptAsBase64("0"));
                            else
                                mAddForm.setAppliedQty2(V.encryptAsBase64("" + mBidD.getShareQty2()));

                            if (mBidD.getShareQty3() == 0)
                                mAddForm.setAppliedQty3(V.encryptAsBase64("0"));
                            else
                                mAddForm.setAppliedQty3(V.encryptAsBase64("" + mBidD.getShareQty3()));

                            // Each tier adds price times quantity: 100 x 150 plus 105 x 150 plus 0
                            // x 0 gives 15000 + 15750 = 30750.
                            mBidPriceFinal = (mBidD.getBidPrice1() * mBidD.getShareQty1()) +
                                    (mBidD.getBidPrice2() * mBidD.getShareQty2()) +
                                    (mBidD.getBidPrice3() * mBidD.getShareQty3());
                        } else {
                            // With cutoff "Y" only tier one is sent with its values, tiers two and
                            // three are forced to "0", and the total is price1 x qty1 alone.
                            mAddForm.setCutoff1(V.encryptAsBase64(mBidD.getCutoff()));
                            mAddForm.setPrice1(V.encryptAsBase64("" + mBidD.getBidPrice1()));
                            mAddForm.setAppliedQty1(V.encryptAsBase64("" + mBidD.getShareQty1()));
                            mAddForm.setPrice2(V.encryptAsBase64("0"));
                            mAddForm.setAppliedQty2(V.encryptAsBase64("0"));
                            mAddForm.setPrice3(V.encryptAsBase64("0"));
                            mAddForm.setAppliedQty3(V.encryptAsBase64("0"));

                            mBidPriceFinal = (mBidD.getBidPrice1() * mBidD.getShareQty1());
                        }

                        // Totals strictly above 200000 set ASBA "3", an empty UPI id and the bank
                        // details; anything up to and including 200000, such as 30750, sets ASBA
                        // "1" with the UPI id and empty bank fields.
                        if (mBidPriceFinal > 200000) {
                            mAddForm.setASBA(V.encryptAsBase64("3"));
                            mAddForm.setuPIID(V.encryptAsBase64(""));
                            mAddForm.setIFSCCode(V.encryptAsBase64(mBidD.getIFSCCode()));
                            mAddForm.setBankName(V.encryptAsBase64(mBidD.getBankName()));
                            mAddForm.setBankAccNo(V.encryptAsBase64(mBidD.getBankAccount()));
                        } else {
                            mAddForm.setASBA(V.encryptAsBase64("1"));
                            mAddForm.setuPIID(V.encryptAsBase64(mBidD.getUPIId()));
                            mAddForm.setIFSCCode(V.encryptAsBase64(""));
                            mAddForm.setBankName(V.encryptAsBase64(""));
                            mAddForm.setBankAccNo(V.encryptAsBase64(""));
                        }


                        // Cutoff 2 and 3 are always sent empty, and the repeated writes use "" +
                        // value, so a null address, email or contact becomes the text "null".
                        mAddForm.setCutoff2(V.encryptAsBase64(""));
                        mAddForm.setCutoff3(V.encryptAsBase64(""));
                        mAddForm.setAddress(V.encryptAsBase64("" + mBidD.getAddress()));
                        mAddForm.setEmail(V.encryptAsBase64("" + mBidD.getEmail()));
                        mAddForm.setContactNo(V.encryptAsBase64("" + mBidD.getContactNumber()));
                        // Tags each form entry with its source platform string.
                        mAddForm.setSource(V.encryptAsBase64("Android"));

                        mList.add(mAddForm);
                    }
                }
            }

            // The wrapper carries the list plus IMEI, token and user id from preferences, each
            // passed through V.encryptAsBase64.
            AddFormPrintRequest mAddFormRequest = new AddFormPrintRequest();
            mAddFormRequest.setData(mList);
            mAddFormRequest.setIMEI(V.encryptAsBase64(mUserPref.getImei()));
            mAddFormRequest.setTokenId(V.encryptAsBase64(mUserPref.getToken()));
            mAddFormRequest.setRequestedBy(V.encryptAsBase64(mUserPref.getUserID()));

            Gson gson = new Gson();
            String json = gson.toJson(mAddFormRequest).replace("\\n","").replace("\\u003d","=");

            // The JSON is sent as a raw string; callFormPrintAPI does its own connectivity check.
            callFormPrintAPI(json);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps selected bids to AddFormPrint like setRequestData but sends values without
     * encryptAsBase64; for CDSL the DP id stays empty, and the URP client id always comes from
     * getURPClientId.
     */
    private void setRequestDataDecr() {
        try {
            ArrayList<AddFormPrint> mList = new ArrayList<>();

            //get Groups list
            String mGroupName = "";
            ArrayList<Group> groupList = ClientAppDbHelper.getInstance(getActivity()).getGroupCount();
            if (groupList != null)
                mGroupName = groupList.get(0).getGroupName();

            for (int i = 0; i < allIPOData.size(); i++) {
                AddFormPrint mAddForm = new AddFormPrint();
                List<IPO_ClientDetails> clientList = allIPOData.get(i).getClientDetailsList();
                for (int j = 0; j < clientList.size(); j++) {
                    IPO_ClientDetails mBidD = clientList.get(j);
                    if (mBidD.isSelected()) {
                        mAddForm.setPAN((mBidD.getPAN()));
                        mAddForm.setClientName((mBidD.getName()));

                        //Set DP-ID & URP Id
                        String mDpId = "", mDepo = "";
                        // Same depository rule as the encrypted path, but only the DP id part
                        // before the hyphen is kept here.
                        if(mBidD.getDPId().toLowerCase().startsWith("in")){
                            mDepo = "NSDL"; // DP Id start with "IN" is NSDL
                            mDpId = mBidD.getDPId().split("-")[0];
                        }else{
                            mDepo = "CDSL"; // Others CDSL
                            mDpId = "";
                        }
                        mAddForm.setDepository((mDepo));
                        mAddForm.setDPId((mDpId));
                        mAddForm.setURPClientId((mBidD.getURPClientId()));
                        mAddForm.setClientStatus((mBidD.getClientStatus()));
                        mAddForm.setAddress((mBidD.getAddress()));
                        mAddForm.setContactNo((mBidD.getContactNumber()));
                        mAddForm.setEmail((mBidD.getEmail()));
                        mAddForm.setFamilyName((mGroupName));
                        mAddForm.setIpoId("" + mBidD.getIpoId());

                        mAddForm.setASBA(""+mBidD.getASBA());

                        mAddForm.setIFSCCode((mBidD.getIFSCCode()));
                        mAddForm.setBankName((mBidD.getBankName()));
                        mAddForm.setBankAccNo((mBidD.getBankAccount()));
                        mAddForm.setIfdId((mUserPref.getIFDCode()));
                        mAddForm.setIpoName((mBidD.getIpoName()));
                        mAddForm.setIpoCode((mBidD.getIpoCode()));
                        mAddForm.setClientCode((mBidD.getURPClientId()));

                        long mBidPriceFinal = 0;
                        // Tier handling and totals follow the same rules as in setRequestData.
                        if (!mBidD.getCutoff().equalsIgnoreCase("Y")) {
                            mAddForm.setCutoff1((mBidD.getCutoff()));
                            mAddForm.setPrice1("" + mBidD.getBidPrice1());
                            mAddForm.setAppliedQty1("" + mBidD.getShareQty1());

                            if (mBidD.getBidPrice2() == 0)
                                mAddForm.setPrice2("0");
                            else
                                mAddForm.setPrice2("" + mBidD.getBidPrice2());

                            if (mBidD.getBidPrice3() == 0)
                                mAddForm.setPrice3("0");
                            else
                                mAddForm.setPrice3("" + mBidD.getBidPrice3());

                            if (mBidD.getShareQty2() == 0)
                                mAddForm.setAppliedQty2("0");
                            else
                                mAddForm.setAppliedQty2("" + mBidD.getShareQty2());

                            if (mBidD.getShareQty3() == 0)
                                mAddForm.setAppliedQty3("0");
                            else
                                mAddForm.setAppliedQty3("" + mBidD.getShareQty3());

                            mBidPriceFinal = (mBidD.getBidPrice1() * mBidD.getShareQty1()) +
                                    (mBidD.getBidPrice2() * mBidD.getShareQty2()) +
                                    (mBidD.getBidPrice3() * mBidD.getShareQty3());
                        } else {
                            mAddForm.setCutoff1((mBidD.getCutoff()));
                            mAddForm.setPrice1("" + mBidD.getBidPrice1());
                            mAddForm.setAppliedQty1("" + mBidD.getShareQty1());
                            mAddForm.setPrice2("0");
                            mAddForm.setAppliedQty2("0");
                            mAddForm.setPrice3("0");
                            mAddForm.setAppliedQty3("0");

                            mBidPriceFinal = (mBidD.getBidPrice1() * mBidD.getShareQty1());
                        }

                        // Same 200000 threshold and field sets as the encrypted path.
                        if (mBidPriceFinal > 200000) {
                            mAddForm.setASBA("3");
                            mAddForm.setuPIID("");
                            mAddForm.setIFSCCode((mBidD.getIFSCCode()));
                            mAddForm.setBankName((mBidD.getBankName()));
                            mAddForm.setBankAccNo((mBidD.getBankAccount()));
                        } else {
                            mAddForm.setASBA("1");
                            mAddForm.setuPIID((mBidD.getUPIId()));
                            mAddForm.setIFSCCode("");
                            mAddForm.setBankName("");
                            mAddForm.setBankAccNo("");
                        }


                        mAddForm.setCutoff2("");
                        mAddForm.setCutoff3("");
                        mAddForm.setAddress("" + mBidD.getAddress());
                        mAddForm.setEmail("" + mBidD.getEmail());
                        mAddForm.setContactNo("" + mBidD.getContactNumber());
                        mAddForm.setSource(("Android"));

                        mList.add(mAddForm);
                    }
                }
            }

            AddFormPrintRequest mAddFormRequest = new AddFormPrintRequest();
            mAddFormRequest.setData(mList);
            // Device and session values go out as plain text in this variant.
            mAddFormRequest.setIMEI(mUserPref.getImei());
            mAddFormRequest.setTokenId(mUserPref.getToken());
            mAddFormRequest.setRequestedBy(mUserPref.getUserID());

            Gson gson = new Gson();
            String json = gson.toJson(mAddFormRequest).replace("\\n","").replace("\\u003d","=");

            callFormPrintAPI(json);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as setNiftyData for the Sensex tile, with two differences: colours and the
     * "Failed." toast go through mContext, and no isVisible check guards the painting.
     */
    private Observable<SensexNiftyAPI> setSensexData() {
        pbSensex.setVisibility(View.VISIBLE);
        Log.e("Calling", "Sensex api");
        Observable<SensexNiftyAPI> sensexNiftyAPIObservable = new Retrofit.Builder()
                .baseUrl(new NativeClass().getLiveBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getRequestHeader())
                .build().create(InterfaceMethodsParallel.getSensexData.class).getAllData();

        // One-slot array used for the same reason as in setNiftyData: the Observer writes into it
        // in onNext and reads it back in onComplete.
        final SensexNiftyAPI[] sensexNiftyAPIs = {new SensexNiftyAPI()};
        sensexNiftyAPIObservable.map(response -> response)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<SensexNiftyAPI>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so onError and onDestroy can dispose this request.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(SensexNiftyAPI sensexNiftyAPI) {
                        sensexNiftyAPIs[0] = sensexNiftyAPI;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "Sensex Api");
                        pbSensex.setVisibility(View.GONE);
                        txtSensexVal.setText("0.0");
                        txtSensexChg.setText("0.0");
                        txtSensexPerc.setText(" (0.0%)");
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Your internet connection lost.", Toast.LENGTH_SHORT).show();
                            Log.e(">>>", ">>Dis Connected");
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "Sensex Api");
                        pbSensex.setVisibility(View.GONE);
                        SensexNiftyAPI mSensexNiftyAPI = sensexNiftyAPIs[0];
                        // A null stored response only logs and zeroes the tile.
                        if (mSensexNiftyAPI != null) {
                            if (mSensexNiftyAPI.getResponse() != null && mSensexNiftyAPI.getResponse().data.getCompanylist() != null && !mSensexNiftyAPI.getResponse().data.getCompanylist().getCompany().isEmpty()) {
                                ArrayList<SensexNifty> company = mSensexNiftyAPI.getResponse().data.getCompanylist().getCompany();
                                // As with Nifty, only the last company entry is used, for both
                                // current price and previous close.
                                double currDayValue = Double.parseDouble(company.get(company.size() - 1).getCurrprice());
                                double prevDayValue = Double.parseDouble(company.get(company.size() - 1).getPrevclose());
                                txtSensexVal.setText(getResources().getString(R.string.rupee_symbol) + " " + currDayValue);

                                // Same arithmetic as the Nifty tile: 18270 against 18000 shows
                                // "270" and " (1.5%)" in green.
                                double subtracted = currDayValue - prevDayValue;
                                double div = (subtracted / prevDayValue) * 100;
                                if (div < 0) {
                                    txtSensexPerc.setTextColor(mContext.getResources().getColor(R.color.donut_1));
                                    txtSensexVal.setTextColor(mContext.getResources().getColor(R.color.donut_1));
                                    vwSensex.setBackgroundColor(mContext.getResources().getColor(R.color.donut_1));
                                } else {
                                    txtSensexPerc.setTextColor(mContext.getResources().getColor(R.color.green));
                                    txtSensexVal.setTextColor(mContext.getResources().getColor(R.color.green));
                                    vwSensex.setBackgroundColor(mContext.getResources().getColor(R.color.green));
                                }
                                if (subtracted < 0) {
                                    txtSensexChg.setTextColor(mContext.getResources().getColor(R.color.donut_1));
                                } else {
                                    txtSensexChg.setTextColor(mContext.getResources().getColor(R.color.green));
                                }
                                DecimalFormat decimalFormat = new DecimalFormat("##.##");
                                txtSensexPerc.setText(" (" + decimalFormat.format(div) + "%)");

                                txtSensexChg.setText(decimalFormat.format(subtracted));
                            } else {
                                Toast.makeText(mContext, "Failed.", Toast.LENGTH_SHORT).show();
                                txtSensexVal.setText("0.0");
                                txtSensexChg.setText("0.0");
                                txtSensexPerc.setText(" (0.0%)");
                            }
                        } else {
                            Log.e("Failure", "Sensex Api");
                            txtSensexVal.setText("0.0");
                            txtSensexChg.setText("0.0");
                            txtSensexPerc.setText(" (0.0%)");
                        }
                    }
                });

        return sensexNiftyAPIObservable;
    }

    /**
     * Posts the form-print JSON; when the status is "s" it turns the returned bid summaries into
     * AddBid entries, logs an analytics event and chains into callAddBidAPI.
     */
    public void callFormPrintAPI(String json) {
        try {
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                // The progress HUD stays up until a response or failure arrives; both callbacks
                // dismiss it first.
                mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
                NetworkConstants.logtimber("/api/Clientapp/IPOBidAdd", "MultibidFragment");
                // Scalars is registered before Gson, so the String body is written as-is instead
                // of being quoted as a JSON string.
                new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader()).addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create()).build().create(Interface_methods.addIPO.class).addIPOData(json).enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        mProgressHUD.dismiss();
                        // A non-2xx HTTP response only dismisses the HUD; no dialog is shown.
                        if (response.isSuccessful()) {
                            final ResponseAPI attendanceResponse = response.body();
                            // Status "s" is matched case-insensitively; any other status shows the
                            // server's message in a dialog.
                            if (attendanceResponse.getMyStatus().equalsIgnoreCase("s")) {
                                try {
                                    // The server's bid summaries feed the second call, and
                                    // allIPOData is reloaded from the database before the scheme
                                    // codes are collected.
                                    ArrayList<IPOBidSummary> mBidResponse = response.body().getData().getIpoBidSummeryList();
                                    //Update Current data
                                    allIPOData = mDbHelper.getIPOBids(iPOId);


                                    //Add to Bid table
                                    ArrayList<AddBid> mBidList = new ArrayList<>();
                                    // One AddBid per returned summary, carrying ASBA, application
                                    // number, bank account, IPO id and name, and UPI id, each
                                    // through V.encryptAsBase64.
                                    for (int i = 0; i < mBidResponse.size(); i++) {

                                        IPOBidSummary mBidSummary = mBidResponse.get(i);
                                        AddBid mAddBid = new AddBid();
                                        mAddBid.setASBA(V.encryptAsBase64(mBidSummary.getASBA()));
                                        mAddBid.setAPPLNO(V.encryptAsBase64(mBidSummary.getApplicationNo()));
                                        mAddBid.setBankAccountNo(V.encryptAsBase64(mBidSummary.getBankAccountNo()));
                                        mAddBid.setIPOID(V.encryptAsBase64(mBidSummary.getIpoId()));
                                        mAddBid.setIPONAME(V.encryptAsBase64(mBidSummary.getIpoName()));
                                        mAddBid.setUPIID(V.encryptAsBase64(mBidSummary.getUPIID()));

                                        mBidList.add(mAddBid);
                                    }

                                    // Collects the IPO codes of the selected bids from the
                                    // reloaded data for the analytics bundle.
                                    Bundle bundle = new Bundle();
                                    StringBuilder schemeCode = new StringBuilder();
                                    for (int j = 0; j < allIPOData.size(); j++) {
                                        List<IPO_ClientDetails> clientList = allIPOData.get(j).getClientDetailsList();
                                        for (int k = 0; k < clientList.size(); k++) {
                                            IPO_ClientDetails mBidD = clientList.get(k);
                                            if (mBidD.isSelected()) {
                                                schemeCode.append(mBidD.getIpoCode()).append(",");
                                            }
                                        }
                                    }
                                    // The trailing comma is cut, so "ABC,XYZ," becomes "ABC,XYZ";
                                    // with nothing selected the key is left out of the bundle.
                                    if (!schemeCode.toString().isEmpty())
                                        bundle.putString("IPO_Order_Scheme_Codes", schemeCode.substring(0, schemeCode.length() - 1));

                                    // With iPOId -1 the order is logged as a multiple-bid
                                    // placement, otherwise as a single-bid placement; both add the
                                    // user's existing analytics values first.
                                    if (iPOId == -1) {
                                        bundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle,new UserPreference(getActivity()));
                                        AnalyticsFirebase.setFirebaseEvents("IPO_Multiple_Bid_Order_Placed", bundle);

                                    } else {
                                        bundle=AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle,new UserPreference(getActivity()));
                                        AnalyticsFirebase.setFirebaseEvents("IPO_Single_Bid_Order_Placed", bundle);

                                    }
                                    // The second request runs only after this whole success block;
                                    // an exception inside the block stops the chain without any
                                    // dialog.
                                    callAddBidAPI(mBidList);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                alertDialog = MessageDialogDiyaFragment.newInstance(attendanceResponse.getMessage(), new Interface_methods.messageDialog() {
                                    @Override
                                    public void onDone() {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                            }
                            Log.e("STATUS", "=>" + attendanceResponse.getMyStatus() + attendanceResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", "" + t.getMessage());
                        mProgressHUD.dismiss();
                        alertDialog = MessageDialogDiyaFragment.newInstance(t.getMessage(), new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                });
            } else {
                // Offline: nothing is sent and a prompt asks the user to check the connection.
                alertDialog = MessageDialogDiyaFragment.newInstance("Please Check Internet Connection.", new Interface_methods.messageDialog() {
                    @Override
                    public void onDone() {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Recounts selections across all companies on every tap instead of using the passed position
     * or list, so the label covers the whole screen.
     */
    @Override
    public void onBidClick(int position, List<IPO_ClientDetails> clientList) {
        int bidCount = getSelectedCount();
        txtBidCount.setText("Bid Count: " + bidCount);
    }

    /**
     * Order matters: initViews binds the views that initValues fills, and initListner needs the
     * preferences that initValues creates. One catch covers all three, so a failure leaves the
     * view partly set up but still returned.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mRootView = inflater.inflate(R.layout.fragment_multibid, container, false);
        try {
            initViews();
            initValues();
            initListner();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mDisposableNifty != null && !mDisposableNifty.isDisposed()) {
            mDisposableNifty.dispose();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView materialShowcaseView : mSequenceItemsList) {
                materialShowcaseView.removeFromWindow();
            }
        }
    }

    /**
     * Applies a bid edit posted on EventBus; it is delivered on the main thread because it updates
     * the adapter and the count label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifiedBidData(ModifiedBidData mClientDetails) {
        try {
            // The event's position selects the company; a position outside allIPOData throws and
            // is caught, leaving the data unchanged.
            IPO_MultiBid mIpoMultibid = allIPOData.get(mClientDetails.getPosition());
            IPO_ClientDetails newClientDetails = mClientDetails.getClientDetailsList();

            List<IPO_ClientDetails> mClientList = mIpoMultibid.getClientDetailsList();

            // Deletion removes by object equality from the company's client list, so the event
            // must carry a client that equals the stored one.
            if (newClientDetails.isDeleted()) {
                mClientList.remove(newClientDetails);
            } else {
                // An edit replaces the client at the event's inner position in that company's
                // list.
                mClientList.set(mClientDetails.getInnerPos(), mClientDetails.getClientDetailsList());
            }

            // The updated list is written back to the company, and the company back into
            // allIPOData, before the adapter is refreshed.
            mIpoMultibid.setClientDetailsList(mClientList);

            allIPOData.set(mClientDetails.getPosition(), mIpoMultibid);


            //Notify Adapter
            multiBidAdapter.refreshAdapter(allIPOData);


            //Update Count
            txtBidCount.setText("Bid Count: " + getSelectedCount());
            Log.e("STATUS", "=>" + allIPOData.size());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Wraps the AddBid list with IMEI, token and user id (each through V.encryptAsBase64) and
     * posts it; on status "s" a dialog offers the way to the IPO status report.
     */
    private void callAddBidAPI(ArrayList<AddBid> mBids) {


        AddBidRequest mAddRequest = new AddBidRequest();
        mAddRequest.setData(mBids);
        mAddRequest.setIMEI(V.encryptAsBase64(mUserPref.getImei()));
        mAddRequest.setTokenId(V.encryptAsBase64(mUserPref.getToken()));
        mAddRequest.setRequestedBy(V.encryptAsBase64(mUserPref.getUserID()));

        Gson gson = new Gson();
        // Same escape reversal as the form-print JSON, so '=' padding in the base64 values goes
        // out unescaped.
        String json = gson.toJson(mAddRequest).replace("\\n","").replace("\\u003d","=");

        try {
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
                NetworkConstants.logtimber("/api/Clientapp/IPOBidding", "Multibidfragment");
                // Same Retrofit setup as the form-print call, with scalars first so the JSON
                // string is sent raw.
                new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader()).addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create()).build().create(Interface_methods.addBIDIPO.class).addIPOData(json).enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        mProgressHUD.dismiss();
                        if (response.isSuccessful()) {
                            final ResponseAPI attendanceResponse = response.body();
                            // Success shows the server message with an OK button; any other status
                            // shows the message in the simple dialog.
                            if (attendanceResponse.getMyStatus().equalsIgnoreCase("s")) {
                                alertMsgDialog = MessageDialogFragment.newInstance(attendanceResponse.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickPositiveButton(View v) {
                                        alertMsgDialog.dismiss();

                                        // OK opens MainActivity with CLEAR_TOP and CLEAR_TASK
                                        // flags and the "for" extra set to "ipo_status_report", so
                                        // the main screen receives which view to open.
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("for", "ipo_status_report");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onClickNegativeButton(View v) {
                                        alertMsgDialog.dismiss();
                                    }

                                });
                                alertMsgDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                            } else {
                                alertDialog = MessageDialogDiyaFragment.newInstance(attendanceResponse.getMessage(), new Interface_methods.messageDialog() {
                                    @Override
                                    public void onDone() {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                            }
                            Log.e("STATUS", "=>" + attendanceResponse.getMyStatus() + attendanceResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", "" + t.getMessage());
                        mProgressHUD.dismiss();
                        alertDialog = MessageDialogDiyaFragment.newInstance(t.getMessage(), new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                });
            } else {
                alertDialog = MessageDialogDiyaFragment.newInstance("Please Check Internet Connection.", new Interface_methods.messageDialog() {
                    @Override
                    public void onDone() {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs this screen to Firebase analytics only while an activity is attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("IPO_Bid_Screen", getClass().getSimpleName());
        }
    }

    /**
     * Registers for bid-edit events and restarts index polling when the timer was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registration is skipped when any subscriber for ModifiedBidData already exists, so
        // returning to the screen does not register this fragment a second time.
        if (!EventBus.getDefault().hasSubscriberForEvent(ModifiedBidData.class)) {
            EventBus.getDefault().register(this);
        }
        // A null timer means onStop cancelled it; on the first start the timer from construction
        // is still set, so no duplicate is scheduled.
        if (myTimer == null && NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            restartIndexTimer();
        }
    }

    /**
     * Schedules a fresh timer with the same 0 ms delay and one-minute period as initViews, each
     * tick running both index requests on the UI thread.
     */
    private void restartIndexTimer() {
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Observable.merge(setSensexData(), setNiftyData())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
            }
        }, 0, 60000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops the periodic index refresh. This Timer instance cannot be reused
        // afterwards, so onStart schedules a new one.
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
    }

    /**
     * Starts the first-visit guide for the current mode once the view exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (iPOId == -1) {
            // Posting to the main looper runs the guide after the current message, giving the
            // RecyclerView a chance to lay out its first child; if none is there yet the guide
            // returns without showing.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setGuide(false);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setGuideForSingleCompany(false);
                }
            });
        }


    }

    /**
     * Builds and starts the five-step all-companies tour over the first visible company page and
     * its first client card; passing true first resets the stored record so the tour shows again.
     */
    public void setGuide(boolean mClicked) {
        if (mClicked) {
            // PrefsManager keys the shown state by the same id as the sequence below, so resetting
            // it lets the sequence display again.
            PrefsManager mPrefsManager = new PrefsManager(getActivity(), "MultiBidAllCompaniesGuidance");
            mPrefsManager.resetShowcase();
        }

        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        // Sequences with an id are shown once per install by the showcase library unless reset,
        // which is why the help button passes true.
        mSequence = new MaterialShowcaseSequence(getActivity(), "MultiBidAllCompaniesGuidance");
        mSequence.setConfig(config);
        MaterialShowcaseView showcaseView;
        if (mLinearLayoutManager != null) {
            // The first child of the horizontal list is the leftmost laid-out company page;
            // without it there is nothing to point at and the method returns.
            LinearLayout mCompanyLayout = (LinearLayout) mLinearLayoutManager.getChildAt(0);
            if (mCompanyLayout == null)
                return;
            if (getActivity() == null)
                return;
            MultiBidAdapter.ViewHolder holder = (MultiBidAdapter.ViewHolder) rvContainer.getChildViewHolder(mCompanyLayout);

            RecyclerView.LayoutManager mClientLayoutManager = holder.rvClientData.getLayoutManager();
            if (mClientLayoutManager == null)
                return;
            // The tour also needs the first client card inside that page; an empty inner list ends
            // the method before anything is added.
            LinearLayout mClientLinearLayout = (LinearLayout) mClientLayoutManager.getChildAt(0);
            if (mClientLinearLayout == null)
                return;
            IPOClientDetailsAdapter.ViewHolder mViewHolder = (IPOClientDetailsAdapter.ViewHolder) holder.rvClientData.getChildViewHolder(mClientLinearLayout);
            // Steps run in the order added: company page, client list, edit icon, bid count, apply
            // button; each is also kept in mSequenceItemsList for cleanup.
            showcaseView = Utils.commonHelpShowcaseView(getActivity(), holder.wholeCompanyLayout,
                    "You can view & bid for companies with left/right swipe")
                    .setTitleText("Company wise bid details are shown for family members")
                    .build();
            mSequence.addSequenceItem(showcaseView);
            mSequenceItemsList.add(showcaseView);
            MaterialShowcaseView showcaseView1 = Utils.commonHelpShowcaseView(getActivity(), holder.rvClientData,
                    "Select/Deselect Bid by tapping on this card. Bids are selected by default")
                    .setTitleText("A Single bid")
                    .build();
            mSequence.addSequenceItem(showcaseView1);
            mSequenceItemsList.add(showcaseView1);


            MaterialShowcaseView showcaseViewEdit = Utils.commonHelpShowcaseView(getActivity(), mViewHolder.ivEdit,
                    "Click on edit to change bid details")
                    .build();
            mSequence.addSequenceItem(showcaseViewEdit);
            mSequenceItemsList.add(showcaseViewEdit);
            // After the edit step is dismissed, the scroll view moves down to the bottom of the
            // bid-count block so the last two targets are on screen.
            showcaseViewEdit.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView view) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView view) {
                    mNestedScrollView.scrollTo(0, mRootView.findViewById(R.id.bid_count_layout).getBottom());
                }
            });

            MaterialShowcaseView showcaseViewBidCount = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.bid_count_layout),
                    "Bid count shows total count of bids across all companies for all family").build();
            mSequence.addSequenceItem(showcaseViewBidCount);
            mSequenceItemsList.add(showcaseViewBidCount);
            MaterialShowcaseView showcaseViewApply = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnApplyAll),
                    "Apply selected Bids").build();
            mSequence.addSequenceItem(showcaseViewApply);
            mSequenceItemsList.add(showcaseViewApply);
            // Starts the sequence; with an id already marked as shown, the library skips it.
            mSequence.start();
        }
    }

    /**
     * Same flow as setGuide under its own showcase id, with texts for a single company and no
     * title on the first step.
     */
    public void setGuideForSingleCompany(boolean mClicked) {
        if (mClicked) {
            PrefsManager mPrefsManager = new PrefsManager(getActivity(), "BidSingleCompanyGuidance");
            mPrefsManager.resetShowcase();
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        // A separate id keeps the single-company tour's shown state apart from the all-companies
        // tour.
        mSequence = new MaterialShowcaseSequence(getActivity(), "BidSingleCompanyGuidance");
        mSequence.setConfig(config);

        if (mLinearLayoutManager != null) {
            LinearLayout mCompanyLayout = (LinearLayout) mLinearLayoutManager.getChildAt(0);
            if (mCompanyLayout == null)
                return;
            if (getActivity() == null)
                return;
            MultiBidAdapter.ViewHolder holder = (MultiBidAdapter.ViewHolder) rvContainer.getChildViewHolder(mCompanyLayout);

            RecyclerView.LayoutManager mClientLayoutManager = holder.rvClientData.getLayoutManager();
            if (mClientLayoutManager == null)
                return;
            LinearLayout mClientLinearLayout = (LinearLayout) mClientLayoutManager.getChildAt(0);
            if (mClientLinearLayout == null)
                return;
            IPOClientDetailsAdapter.ViewHolder mViewHolder = (IPOClientDetailsAdapter.ViewHolder) holder.rvClientData.getChildViewHolder(mClientLinearLayout);
            // The first step highlights the whole company page, as in setGuide, but with
            // single-company wording.
            MaterialShowcaseView showcaseViewWhole = Utils.commonHelpShowcaseView(getActivity(), holder.wholeCompanyLayout,
                    "Family members view of bid data is seen by default")
                    .build();
            mSequence.addSequenceItem(showcaseViewWhole);
            mSequenceItemsList.add(showcaseViewWhole);

            MaterialShowcaseView showcaseView = Utils.commonHelpShowcaseView(getActivity(), holder.rvClientData,
                    "Select/Deselect Bid by tapping on this card. Bids are selected by default")
                    .setTitleText("A Single bid")
                    .build();

            mSequence.addSequenceItem(showcaseView);

            mSequenceItemsList.add(showcaseView);
            MaterialShowcaseView showcaseViewEdit = Utils.commonHelpShowcaseView(getActivity(), mViewHolder.ivEdit,
                    "Click on edit to change bid details")
                    .build();
            mSequence.addSequenceItem(showcaseViewEdit);
            mSequenceItemsList.add(showcaseViewEdit);
            showcaseViewEdit.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView view) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView view) {
                    // Same scroll as in setGuide, bringing the bid count and apply button into
                    // view for the final steps.
                    mNestedScrollView.scrollTo(0, mRootView.findViewById(R.id.bid_count_layout).getBottom());
                }
            });
            // Here the bid count text refers to one company, since the screen was opened for a
            // single IPO.
            MaterialShowcaseView showcaseViewBidCount = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.bid_count_layout),
                    "Bid count shows total count of bids for the company").build();
            mSequence.addSequenceItem(showcaseViewBidCount);
            mSequenceItemsList.add(showcaseViewBidCount);

            MaterialShowcaseView showcaseViewApply = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnApplyAll),
                    "Apply selected Bids").build();
            mSequence.addSequenceItem(showcaseViewApply);
            mSequenceItemsList.add(showcaseViewApply);
            // Starts the single-company sequence; it is skipped when already shown and not reset.
            mSequence.start();
        }
    }

    // Step of the MultibidSensexPassthrough* chains: passes its response on unchanged.
    static SensexNiftyAPI passOn(SensexNiftyAPI data) { return data; }
}
