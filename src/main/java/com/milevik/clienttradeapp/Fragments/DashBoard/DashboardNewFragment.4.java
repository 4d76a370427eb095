package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Dashboard.InvestmentPacksAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.Group;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.UCC;
import com.milevik.clienttradeapp.Models.XSIPRegReport;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dashboard screen. It handles clicks for every card, tab and menu button itself, and refreshes on
 * swipe.
 */
public class DashboardNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CardView card1, card2, card3, card4, card5, card6;
    private TextView txtLast5Transactions, mTxtTransCategory;
    private LinearLayout mfLayout, fdLayout, fiLayout, llMF, llFD, llBonds, llIPO, llSecDebt, llPMS, llLAS,
            llMLD, llEquityTrading, mLlPacks, mLlIdeas, mLlTrans, mLlReport, mLlPlus;
    LinearLayout fabMenuLayout;
    private FrameLayout mFlNotification;
    private ImageView mIvPlus, mIvProfile, mIvProfileSel, mIvMfBuySell;
    private RecyclerView mRvInvestmentpacks;
    private UserPreference mUserPref;
    private LinearLayout mBlurWhiteLayout;
    private Button mBtnInvestNow;
    private RelativeLayout mRlFab1, mRlFab2, mRlFab3, mRlFab4, mRlFab5;
    /**
     * Static, so these buttons are shared by every instance of the fragment and stay reachable
     * after its view is gone.
     */
    public static FloatingActionButton fab1, fab2, fab3, fab4, fab5;
    private ProgressHUD mProgressHUD;
    private MessageDialogFragment mAlertDialog;
    double amount = 0;
    private ClientFamilySelection selectedClient = new ClientFamilySelection();
    private ArrayList<OrderBook> orderListForSellSwitch = new ArrayList<>();
    private ClientAppDbHelper mDbHelper;
    private ArrayList<GroupMemberUCCAccess> lstClient = new ArrayList<>();
    private ArrayList<GroupMemberUCCAccess> selectedClients = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefresh;
    private ArrayList<XSIPRegReport> xsipList = new ArrayList<>();
    private ArrayList<BucketList> mDashBoardBasketList;
    private FragmentManager fragmentManager;
    /**
     * Static flag for whether the circular menu is open. closeFABMenu sets it back to false.
     */
    public static boolean isCircularMenuOn;

    /**
     * Undoes the menu-open state: hides the blur overlay, returns each button row to its resting
     * translation and restores the plus icon.
     */
    private void closeFABMenu() {
        resetTabColors();
        mBlurWhiteLayout.setVisibility(View.GONE);
        isCircularMenuOn = false;
        mRlFab1.animate().translationY(0);
        mRlFab2.animate().translationY(0);
        mRlFab3.animate().translationY(0);
        mRlFab4.animate().translationY(0);
        mRlFab5.animate().translationY(0);
        mRlFab1.animate().translationX(0);
        mRlFab2.animate().translationX(0);
        mRlFab4.animate().translationX(0);
        mRlFab5.animate().translationX(0);
        mIvPlus.setImageResource(R.drawable.ic_invest_now_plus);
    }

    Interface_methods.CloseCircularMenu closeCircularMenuListener;

    /**
     * Loads the client's XSIP registrations for yesterday and today. The result decides whether
     * the cart animation runs or whether the payment status check comes next.
     */
    private void fetchXSIPData(String clientCode, boolean isDashboardBasketOperation) {
        // Checks the network before the progress HUD is shown, so no HUD is left on screen when
        // offline.
        if (!NetworkUtils.isNetworkConnectionAvailable(getContext())) {
            Common.showDiyaMessage(this.getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
            return;
        }
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> mParamMap = new HashMap<>();
        EncryptionDecryption ed = new EncryptionDecryption();
        mParamMap.put("ClientCode", ed.encryptAsBase64(clientCode));
        mParamMap.put("RequestedBy", ed.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));
        String dateString;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        Date currentDte = new Date();
        c.setTime(currentDte);
        dateString = sdf.format(currentDte);
        // ToDate is today and FromDate is one day earlier, both in device local time as
        // yyyy-MM-dd. The window therefore covers only yesterday and today.
        mParamMap.put("ToDate", ed.encryptAsBase64(dateString));
        Date previousDate;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        previousDate = cal.getTime();
        dateString = sdf.format(previousDate);
        mParamMap.put("FromDate", ed.encryptAsBase64(dateString));
        NetworkConstants.logtimber("/api/Clientapp/GetXSIPRegistrationReport", "DashboardNewFragment");

        // This builder has no RxJava call adapter, so the interface method must return a plain
        // Call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.getXSIPRegReport res = retrofit.create(Interface_methods.getXSIPRegReport.class);
        Call<MyRetro> call = res.getAllData(mParamMap);
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if (response.isSuccessful()) {
                    MyRetro res = response.body();
                    // The HUD is dismissed before the body is parsed, so it closes even if parsing
                    // throws.
                    dismissprogress();
                    try {
                        if (response.body().getMyStatus().equalsIgnoreCase("S")) {


                            ArrayList<XSIPRegReport> XSIPRegistrationReport = res.getData().getXSIPRegistrationReport();
                            try {


                                // A fresh list on each successful reply keeps entries from an
                                // earlier fetch from carrying over.
                                xsipList = new ArrayList<>();
                                if (XSIPRegistrationReport != null && XSIPRegistrationReport.size() > 0) {

                                    for (int i = 0; i < XSIPRegistrationReport.size(); i++) {

                                        XSIPRegReport report = XSIPRegistrationReport.get(i);

                                        // Only rows of type XSIP with status "running" are kept,
                                        // ignoring case. A null type or status throws, and the
                                        // catch below leaves the cart animation as it was.
                                        if (report.getTxnType().equalsIgnoreCase("XSIP") && report.getStatus().equalsIgnoreCase("running")) {
                                            xsipList.add(report);
                                        }
                                    }

                                    // With at least one running XSIP, getPaymentStatus takes over.
                                    // Otherwise the cart animation depends only on whether sell or
                                    // switch orders are pending.
                                    if (xsipList != null && xsipList.size() > 0) {
                                        getPaymentStatus(clientCode, false, isDashboardBasketOperation);
                                    } else {
                                        if (orderListForSellSwitch != null && orderListForSellSwitch.size() > 0) {
                                            startCartAnimation();
                                        } else {
                                            stopCartAnimation();
                                        }
                                    }
                                } else {
                                    // A null or empty report always stops the animation, whatever
                                    // orders are pending.
                                    stopCartAnimation();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                dismissprogress();
                            }
                        } else if (res.getMessage() != null && !res.getMessage().isEmpty()) {
                            String strResName = res.getMessage();
                            if (orderListForSellSwitch != null && orderListForSellSwitch.size() > 0) {
                                startCartAnimation();
                            } else {
                                stopCartAnimation();
                            }
                        } else {
                            if (orderListForSellSwitch != null && orderListForSellSwitch.size() > 0) {
                                startCartAnimation();
                            } else {
                                stopCartAnimation();
                            }
                        }
                    } catch (Exception ex) {

                    }
                    Log.e("STATUS", "=>Success");
                } else {

                    mAlertDialog = MessageDialogFragment.newInstance("FAIL" + response.body(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View mView) {
                            mAlertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View mView) {
                            mAlertDialog.dismiss();
                        }
                    });
                    mAlertDialog.show(getFragmentManager(), "fragment_alert_msg");


                }


            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", t.getMessage());
                dismissprogress();
            }
        });

    }

    /*set the CharSequence color based on the value of index and length*/
    private SpannableString generateCenterSpannableText(String totalValue) {
        // The offsets below depend on this exact text: 11 for the label and 3 for "Lac". Changing
        // either word means changing those numbers.
        String valueTest = "Total Value  \n" + totalValue + " Lac";
        SpannableString s = new SpannableString(valueTest);
        s.setSpan(new RelativeSizeSpan(1.1f), 0, 11, 0);//Text Total Value 11 characters
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, 11, 0);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), 0, 11, 0);
        // This middle range also covers the two spaces, the newline and the space before "Lac".
        // For "12.5" the text is 22 characters long, so the amount style spans 11 to 19 and "Lac"
        // spans 19 to 22.
        s.setSpan(new RelativeSizeSpan(1.8f), 11, s.length() - 3, 0);//amount text
        s.setSpan(new StyleSpan(Typeface.NORMAL), 11, s.length() - 3, 0);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 11, s.length() - 3, 0);
        s.setSpan(new RelativeSizeSpan(1.0f), s.length() - 3, s.length(), 0);//Word Lac
        s.setSpan(new StyleSpan(Typeface.NORMAL), s.length() - 3, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), s.length() - 3, s.length(), 0);
        return s;
    }

    /**
     * Shows the basket list with an extra "IFD Basket" entry at the end. A null or empty list
     * leaves the adapter untouched.
     */
    private void getBasketData() {
        if (mDashBoardBasketList != null && mDashBoardBasketList.size() > 0) {
            BucketList bucketList = new BucketList();
            bucketList.setInMFBSEModelPortfolioId(0);
            bucketList.setMFBSEModelPortfolioName("IFD Basket");
            // The extra entry is appended to the shared list itself, so each call adds one more.
            mDashBoardBasketList.add(bucketList);

            InvestmentPacksAdapter adapter = new InvestmentPacksAdapter(getActivity(), mDashBoardBasketList, new InvestmentPacksAdapter.OnInvestmentPackInterface() {
                @Override
                public void onInvestmentPackSelected(BucketList bucketList) {
                    // Both basket kinds are opened only when the access check passes.
                    if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow")) {
                        // The extra entry is recognised by its name, not its id of 0.
                        if (bucketList.getMFBSEModelPortfolioName().equalsIgnoreCase("IFD Basket")) {
                            startActivity(new Intent(getActivity(), MainActivity.class).putExtra("for", "ifdbasket"));
                        } else {
                            startActivity(new Intent(getActivity(), MainActivity.class).putExtra("for", "basket").putExtra("basketID", bucketList.getInMFBSEModelPortfolioId()));
                            AnalyticsFirebase.setFirebaseEvents("Basket_Order_From_Dashboard", AnalyticsFirebase.getfirebasebundle(mUserPref));
                        }
                    }
                }
            });
            mRvInvestmentpacks.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds lstClient from the database. It also appends the selected client to
     * selectedClients, which is never cleared here, so repeated calls add duplicates.
     */
    private void getClients() {
        if (lstClient != null && !lstClient.isEmpty()) {
            lstClient.clear();
        }
        GroupMemberUCCAccess access = mDbHelper.getGroupMemberUCCAccess(mUserPref.getUserID());
        ArrayList<Group> listIFDGroups = mDbHelper.getGroupCount();

        // The group member list is used only when groups exist and the user has an access row.
        if ((listIFDGroups != null && listIFDGroups.size() > 0) && access != null) {
            lstClient = mDbHelper.getGroupMembers(mUserPref.getUserID(), access.getUCC());
            selectedClients.add(access);
        } else {

            // Without groups, the client's own UCC from the database is used and marked as
            // selected.
            if (mDbHelper.getUCC() != null) {

                UCC ucc = mDbHelper.getUCC();
                access = new GroupMemberUCCAccess();
                if (ucc != null) {
                    access.setClientName(ucc.getName());
                    access.setClientCode(mUserPref.getClientCode());
                    access.setUCC(ucc.getUCC());
                    access.setClientID(mUserPref.getClientID());
                    access.setPAN(mUserPref.getPan());
                }
                if (lstClient == null) {
                    lstClient = new ArrayList<>();
                }
                lstClient = mDbHelper.getSelfUCC(ucc.getUCC());
                access.setSelected(true);
                selectedClients.add(access);
            } else {
                // With no UCC stored, the client is built from preferences alone and is the only
                // entry in the list.
                access = new GroupMemberUCCAccess();
                access.setClientName(mUserPref.getFirstName() + " " + mUserPref.getLastName());
                access.setClientCode(mUserPref.getClientCode());
                access.setUCC(mUserPref.getUCC());
                access.setPAN(mUserPref.getPan());
                access.setClientID(mUserPref.getClientID());
                access.setSelected(true);
                selectedClients.add(access);

                if (lstClient == null) {
                    lstClient = new ArrayList<>();
                }
                lstClient.add(access);
            }
        }
    }

    /**
     * Unlike the builder in fetchXSIPData, this one adds the RxJava2 adapter, so interfaces built
     * from it may return Rx types.
     */
    private Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getRequestHeader())
                .build();
    }

    private void initListner() {
        mfLayout.setOnClickListener(this);
        fdLayout.setOnClickListener(this);
        fiLayout.setOnClickListener(this);
        txtLast5Transactions.setOnClickListener(this);
        llMF.setOnClickListener(this);
        llFD.setOnClickListener(this);
        llBonds.setOnClickListener(this);
        llIPO.setOnClickListener(this);
        llSecDebt.setOnClickListener(this);
        llPMS.setOnClickListener(this);
        fabMenuLayout.setOnClickListener(this);
        llLAS.setOnClickListener(this);
        llMLD.setOnClickListener(this);
        llEquityTrading.setOnClickListener(this);
        mLlPacks.setOnClickListener(this);
        mLlIdeas.setOnClickListener(this);
        mLlReport.setOnClickListener(this);
        mLlTrans.setOnClickListener(this);
        mLlPlus.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);
        fab5.setOnClickListener(this);
        mBlurWhiteLayout.setOnClickListener(this);
        mTxtTransCategory.setOnClickListener(this);
        mIvProfile.setOnClickListener(this);
        mIvProfileSel.setOnClickListener(this);
        mBtnInvestNow.setOnClickListener(this);
        mIvMfBuySell.setOnClickListener(this);
        mFlNotification.setOnClickListener(this);
        card1.setOnClickListener(this);
        card2.setOnClickListener(this);
        card3.setOnClickListener(this);
        card4.setOnClickListener(this);
        card5.setOnClickListener(this);
        card6.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(this);

        // The activity calls this to close the menu from outside the fragment.
        closeCircularMenuListener = new Interface_methods.CloseCircularMenu() {
            @Override
            public void closeMenu() {
                closeFABMenu();
            }
        };
        // Registered through a static setter, so the activity keeps whichever listener was set
        // last.
        DashboardNewActivity.setCloseMenuListener(closeCircularMenuListener);

        // Data loads start only after every view has its click listener.
        setPieData();
        setTransactionData();
        callGetBasketData();
        callInvestmentIdeasApi();
    }

}
