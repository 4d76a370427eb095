package com.milevik.clienttradeapp.Fragments.DashBoard;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.milevik.clienttradeapp.Activities.WebViewPaymentActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.ClientListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.CustomView.OtherProductDialogFragment;
import com.milevik.clienttradeapp.CustomView.WrapContentHeightViewPager;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.BasketInfo;
import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.DashBoardPopup;
import com.milevik.clienttradeapp.Models.DashboardBanner;
import com.milevik.clienttradeapp.Models.DashboardData;
import com.milevik.clienttradeapp.Models.DefaultDashboard;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.Models.InpreogressAllTrnView;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.Top5Transaction;
import com.milevik.clienttradeapp.Models.TotalAllTrnView;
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
 * Dashboard screen; the fragment itself handles view clicks and swipe-to-refresh, so both
 * listeners are registered against this one instance.
 */
public class DashboardNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    ProgressBar pbNifty;
    private ProgressBar pbSensex;
    private TextView mTxtSensex, mTxtSensexPerc, mTxtSensexChg;
    TextView mTxtNifty, mTxtNiftyPerc, mTxtNiftyChg;
    ArrayList<TotalAllTrnView> allTransactionList = new ArrayList<>();
    ArrayList<Top5Transaction> top5TransactionList = new ArrayList<>();
    ArrayList<InpreogressAllTrnView> inProgressAllTransactions = new ArrayList<>();
    ArrayList<ClientFamilySelection> clientFamilyList = new ArrayList<>();
    ArrayList<DashboardData> dashboardDataList = new ArrayList<>();
    ArrayList<DefaultDashboard> defaultDashboardList = new ArrayList<>();
    double amount = 0;
    Context context;
    private OnFragmentInteractionListener mListener;
    private View rootView;
    private ContentLoadingProgressBar mDashProgress;
    private ArrayList<DashboardBanner> mBannerList;
    private ProgressHUD mProgressHUD;
    private Button mBtnInvestNow;
    private DashboardData objDashboardData;
    private LinearLayout mfLayout;
    private LinearLayout fiLayout;
    private LinearLayout fdLayout;
    private LinearLayout llBonds;
    private LinearLayout llLAS;
    private LinearLayout llMLD;
    private LinearLayout llSecDebt;
    private LinearLayout llIPO;
    private TextView txtInvestmentValueMF;
    private TextView txtAllocationPerMF;
    private TextView txtMarketValueMF;
    private TextView txtInvestmentValueFD;
    private TextView txtAllocationPerFD;
    private TextView txtMarketValueFD;
    private ImageView mBackBtn;
    private TextView mTxtNoInvestmentMsg;
    private CardView mCardViewNoInvestment;
    private MessageDialogFragment mAlertDialog;
    private TextView txtInvestmentValueBonds;
    private TextView txtAllocationPerBonds;
    private TextView txtMarketValueBonds;
    private FragmentManager fragmentManager;
    private ClientAppDbHelper mDbHelper;
    private RecyclerView rvTop5Transaction;
    private String mDownloadUrl = "";
    private String mCallScreen = "";
    private ImageView mIvTrans, mIvIdeas, mIvMfBuySell, mIvProfile, mIvProfileSel, mIvReport;
    private TextView mTxtTrans, mTxtIdeas, mTxtPacks, mTxtReport, mTxtInvestNow;
    private UserPreference mUserPref;
    private String from = "";
    private TextView txtNotificationCnt, mTxtTransCategory;
    private TextView txtLast5Transactions;
    private FrameLayout mFlNotification;
    private String notificationId = "";
    private PopupWindow mPopupWindow;
    private TabLayout tabLayout;
    private WrapContentHeightViewPager viewPager;
    private CardView card1, card2, card3, card4, card5, card6;
    boolean cartAnimationShown;
    private Disposable mDisposable;
    private ClientFamilySelection selectedClient = new ClientFamilySelection();
    private LinearLayout llEquityTrading, llFD, llMF, llPMS;
    private TextView txtMF, txtFD, txtBonds, txtSecDebt, txtPMS, txtIPO;
    private ImageView ivFD, ivMF, ivBonds, ivSecDebt, ivPMS, ivIPO;
    private boolean isFD, isMF, isBonds, isSecDebt, isPMS, isIPO;
    private ArrayList<OrderBook> orderList;
    private ArrayList<OrderBook> orderListForBuySIP = new ArrayList<>();
    private ArrayList<OrderBook> orderListForSellSwitch = new ArrayList<>();
    private ArrayList<GroupMemberUCCAccess> lstClient = new ArrayList<>();
    private ArrayList<GroupMemberUCCAccess> selectedClients = new ArrayList<>();
    private ArrayList<GroupMemberUCCAccess> selectedClientUCCList = new ArrayList<>();
    ArrayList<IfdDetail> ifdDetails = new ArrayList<>();
    private LinearLayout llTransactions;
    private RecyclerView mRvInvestmentpacks;
    private ClientListAdapter clientAdapter;
    private LinearLayout mLlPieChart;
    private PieChart pcInvestments;
    private ArrayList<XSIPRegReport> xsipList = new ArrayList<>();
    private ArrayList<XSIPRegReport> xsipListForBuy = new ArrayList<>();
    private LinearLayout mLlPlus;
    private LinearLayout mLlPacks;
    private LinearLayout mLlTrans;
    private LinearLayout mLlIdeas;
    private LinearLayout mLlReport;
    private LinearLayout mBlurWhiteLayout;
    private FrameLayout mFrameInvIdeas;
    private ImageView mIvPacks;
    private ImageView mIvPlus;
    private DashBoardPopup mDashBoardPopup;
    OtherProductDialogFragment otherProductDialog;
    private String[] mBannerPermissionsRequired;
    private ArrayList<BucketList> mDashBoardBasketList;
    final Handler mHandler = new Handler();
    private SwipeRefreshLayout mSwipeRefresh;
    Boolean isDataPending = false;
    private RelativeLayout mRlFab4;
    /**
     * The FAB fields and isCircularMenuOn are static, so every instance of this fragment shares
     * them and the last one to assign them wins.
     */
    public static FloatingActionButton fab4;
    private RelativeLayout mRlFab3;
    public static FloatingActionButton fab3;
    public static FloatingActionButton fab2;
    public static FloatingActionButton fab1;
    private RelativeLayout mRlFab1;
    private RelativeLayout mRlFab2;
    public static FloatingActionButton fab5;
    private RelativeLayout mRlFab5;
    public static boolean isCircularMenuOn = false;
    LinearLayout fabMenuLayout;
    RelativeLayout fabRelativeLayout1, fabRelativeLayout2;
    long lastClickTime = 0;
    long lastRefreshTime = 0;
    Interface_methods.CloseCircularMenu closeCircularMenuListener;

    /**
     * Only the back key is consumed, and it plays the closing reveal with the dialog; any other
     * key returns false so the dialog handles it as usual.
     */
    private boolean onKeyDialog(View view, Dialog dialog, DialogInterface dialog1, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            revealShow(view, false, dialog);
            return true;
        }
        return false;
    }


    private void onBuyLinkClicked(Dialog dialog, String txt, View view) {
        // The dialog is dismissed before the payment screen starts, so it is not left open behind
        // the new activity.
        dialog.dismiss();
        callBuyLink(txt);
    }

    private void onSellLinkClicked(Dialog dialog, String txt, View view) {
        // Sell needs at least one pending sell or switch order; otherwise the dialog stays open
        // and only a toast is shown.
        if (!orderListForSellSwitch.isEmpty()) {
            dialog.dismiss();
            callSellLink(txt);
        } else {
            Toast.makeText(context, getActivity().getResources().getString(R.string.no_pending_transactions), Toast.LENGTH_LONG).show();
        }
    }


    private void dismissDialogWithReveal(Dialog dialog, View view, View view2) {
        // The closing reveal runs only for a dialog that is currently showing, so a null or
        // already closed dialog is ignored.
        if (dialog != null && dialog.isShowing()) {
            revealShow(view, false, dialog);
        }
    }


    private void onDialogDismissed(View view, DialogInterface dialog) {
        // No dialog is passed here, since this runs after the dialog has already gone.
        revealShow(view, true, null);
    }


    private void callBuyLink(String txtProduct) {
        Intent intent = new Intent(getActivity(), WebViewPaymentActivity.class);
        // The payment activity reads the product under the "txtProduct" extra key, so that key
        // must match on both sides.
        intent.putExtra("txtProduct", txtProduct);
        startActivity(intent);
    }

    private void callDashBoardPopupApi() {
        try {
            // Without a connection no progress indicator is shown and no request is made; the only
            // feedback is the no-internet message.
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                // Every path below has to reach dismissprogress(), or this indicator stays on
                // screen.
                mProgressHUD = ProgressHUD.show(getActivity(), "Loading Banner..", true, false, null);
                EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
                Map<String, String> params = new HashMap();
                params.put("OperationType", encryptionDecryption.encryptAsBase64("DashBoardDisplay"));
                params.put("ClientTypeFlag", encryptionDecryption.encryptAsBase64("PRIMARY"));

                Log.e("OperationType", encryptionDecryption.encryptAsBase64("DashBoardDisplay"));
                Log.e("ClientTypeFlag", encryptionDecryption.encryptAsBase64("PRIMARY"));

                NetworkConstants.logtimber("/api/Clientapp/GetDashboardPopup", "DashBoardNewFragment");
                // A new Retrofit client is built on each call, with the shared base URL, the
                // common request headers and Gson parsing.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Interface_methods.DashBoardPopupInterface apiService = retrofit.create(Interface_methods.DashBoardPopupInterface.class);
                Call<MyRetro> call1 = apiService.getAllData(params);
                call1.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        if (response.isSuccessful()) {
                            // This resets on any successful HTTP response, even when the status is
                            // not "s" or the popup list is empty.
                            cartAnimationShown = false;
                            // The indicator is dismissed before parsing, so an exception in
                            // parsing still leaves it closed; the catch calls it again.
                            dismissprogress();
                            try {
                                MyRetro retroData = response.body();
                                if (retroData != null) {
                                    // The status check ignores case, so both "s" and "S" count as
                                    // success.
                                    if (retroData.getMyStatus().equalsIgnoreCase("s")) {
                                        if (retroData.getData().getDashboardPopup().size() > 0) {
                                            // Only the first popup entry is used; any further
                                            // entries are ignored.
                                            mDashBoardPopup = retroData.getData().getDashboardPopup().get(0);
                                            // The popup opens only when mCallScreen is still
                                            // empty; any other value keeps the entry without
                                            // showing it.
                                            if (mCallScreen.equalsIgnoreCase("")) {
                                                callMultiImgDialogFragment();
                                            }
                                        }
                                    } else {
                                        Common.showDiyaMessage("" + retroData.getMessage(), getFragmentManager());
                                    }
                                }
                            } catch (Exception e) {
                                Common.showDiyaMessage("" + e.getMessage(), getFragmentManager());
                                dismissprogress();
                            }

                        } else {
                            Common.showDiyaMessage("" + response.body(), getFragmentManager());
                            dismissprogress();
                            Log.e("onResponse", "FAILURE" + response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", t.getMessage());
                        Common.showDiyaMessage("Response Failed." + t.getMessage(), getFragmentManager());
                        dismissprogress();
                    }
                });

            } else {
                Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getFragmentManager());
            }
        } catch (Exception e) {
            // Exceptions thrown while building the request are only logged, so the user sees
            // nothing for them.
            e.printStackTrace();
        }
    }


    //Get clientAllTXN View API...
    private Observable<MyRetro> callClientAllTXNViewAPI() {
        Map<String, String> params = new HashMap();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

        // The selected family member's OLYMPUSID is sent when both the member and the ID are set;
        // otherwise the logged-in user ID is sent.
        params.put("ClientID", encryptionDecryption.encryptAsBase64(mUserPref.getSelectedClient() != null
                && mUserPref.getSelectedClient().getOLYMPUSID() != null ? mUserPref.getSelectedClient().getOLYMPUSID() : mUserPref.getUserID()));
        params.put("Flag", encryptionDecryption.encryptAsBase64(""));
        params.put("Source", encryptionDecryption.encryptAsBase64("Android"));
        // The returned observable is the bare request, not the chain subscribed below, so it has
        // neither the map step nor the database and UI handling.
        Observable<MyRetro> observable = getRetrofitInstance()
                .create(InterfaceMethodsParallel.getClientAllTXNView.class).getClientAllTXNViewData(params);
        // A one-element array lets onNext pass its value to onComplete from inside the anonymous
        // observer. It starts as an empty MyRetro, so onComplete never sees null when nothing was
        // emitted.
        final MyRetro[] retroHolder = {new MyRetro()};
        // The request runs on the io scheduler while the observer callbacks, and so the database
        // inserts, run on the main thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(RetroDataSecondFunction.INSTANCE)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MyRetro retroData) {
                        retroHolder[0] = retroData;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error onComplete is not called, so nothing is stored and the
                        // transaction views keep their earlier data.
                        Log.e("Error", "Client_All_Txn Api");
                        Log.e("Failure", e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "Client_All_Txn Api");
                        try {
                            MyRetro retroData = retroHolder[0];
                            if (retroData != null) {
                                if (retroData.getMyStatus().equalsIgnoreCase("s")) {
                                    //Total TXN List
                                    ArrayList<TotalAllTrnView> allTransactionList = retroData.getData().getTotalAllTrnViewList();
                                    // Each list is written only if present; a null list skips just
                                    // that insert and the others still go in.
                                    if (allTransactionList != null)
                                        mDbHelper.insertTotalAllTransactions(allTransactionList);

                                    //Latest 5 TXN List...
                                    ArrayList<Top5Transaction> top5TransactionList = retroData.getData().getTop5TransactionList();
                                    if (top5TransactionList != null)
                                        mDbHelper.insertTop5Transactions(top5TransactionList);

                                    //In-Progress TXN List...
                                    ArrayList<InpreogressAllTrnView> inpreogressAllTrnViewList = retroData.getData().getInpreogressAllTrnViewList();
                                    if (inpreogressAllTrnViewList != null)
                                        mDbHelper.insertInProgressAllTransactions(inpreogressAllTrnViewList);

                                    // The inserts above must finish before this runs, since
                                    // setTransactionData shows the newly stored transactions.
                                    // onComplete is already on the main thread, so this runs right
                                    // away.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setTransactionData();
                                        }
                                    });
                                }
                                // The status is logged whether or not it was "s", but only the
                                // success path stores data.
                                Log.e("STATUS", "=>" + retroData.getMyStatus() + retroData.getMessage());
                            }
                        } catch (Exception e) {
                            // Any exception here, including a null activity, is only printed and
                            // the screen is not refreshed.
                            e.printStackTrace();
                        }
                    }
                });

        return observable;
    }

    private void callGetBasketData() {
        // The helper is set here because the basket callback may rely on it.
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
        Common.getBasketList(getActivity(), true, new Interface_methods.basketData() {
            @Override
            public void setBasketList(ArrayList<BucketList> bucketList, ArrayList<BasketInfo> basketInfo) {
                // A null or empty basket list keeps the previous mDashBoardBasketList and skips
                // getBasketData().
                if (bucketList != null && bucketList.size() > 0) {
                    mDashBoardBasketList = bucketList;
                    getBasketData();
                }
            }
        });
    }
}
