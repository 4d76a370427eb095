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
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.milevik.clienttradeapp.Fragments.Miscellaneous.InvestmentIdeasFragment;
import com.milevik.clienttradeapp.Models.ClientMFAMC;
import com.milevik.clienttradeapp.Models.ClientMFCalendar;
import com.milevik.clienttradeapp.Models.ClientMFSipTxn;
import com.milevik.clienttradeapp.Utility.Utils;
import com.milevik.clienttradeapp.Models.ClientMFAssetCategory;
import com.milevik.clienttradeapp.Models.ClientMFAssetClass;
import com.milevik.clienttradeapp.Models.ClientMFRating;
import com.milevik.clienttradeapp.Models.ClientMFSector;
import com.milevik.clienttradeapp.Models.ClientMFSecurity;
import com.milevik.clienttradeapp.Models.ResponseAPI;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Dashboard.InvestmentPacksAdapter;
import com.milevik.clienttradeapp.Models.Group;
import com.milevik.clienttradeapp.Models.UCC;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import android.view.LayoutInflater;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.milevik.clienttradeapp.Models.ClientAccess;
import com.milevik.clienttradeapp.Models.FamilyAccess;
import com.milevik.clienttradeapp.Services.NotificationScheduler;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewAnimationUtils;
import com.milevik.clienttradeapp.Adapter.Last5TransactionsAdapter;
import com.milevik.clienttradeapp.Models.SensexNiftyAPI;
import com.milevik.clienttradeapp.Utility.NativeClass;
import io.reactivex.observers.DisposableObserver;
import java.text.ParseException;
import android.graphics.drawable.Animatable;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.milevik.clienttradeapp.Models.SensexNifty;
import java.text.DecimalFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import com.bumptech.glide.Glide;
import com.milevik.clienttradeapp.Adapter.ClientFamilyAccessRightsAdapter;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.Models.OrderStatusReport;
import com.milevik.clienttradeapp.Models.PaymentStatus;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.PopupMenu;
import com.milevik.clienttradeapp.Activities.ProfileActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import com.milevik.clienttradeapp.Models.NotificationFCM;

public class DashboardNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The host activity must implement this interface; onAttach throws a RuntimeException
     * otherwise, and onDetach drops the reference again.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    ProgressBar pbNifty;
    private ProgressBar pbSensex;
    private TextView mTxtSensex, mTxtSensexPerc, mTxtSensexChg;
    TextView mTxtNifty, mTxtNiftyPerc, mTxtNiftyChg;
    /**
     * Cached copies read back from the database by setTransactionData. Only the first row of the
     * total and in-progress lists drives the product tiles, and all three lists are handed to
     * TransactionsFragment when the transactions tab is opened.
     */
    ArrayList<TotalAllTrnView> allTransactionList = new ArrayList<>();
    ArrayList<Top5Transaction> top5TransactionList = new ArrayList<>();
    ArrayList<InpreogressAllTrnView> inProgressAllTransactions = new ArrayList<>();
    /**
     * Entries for the family selection popup: the first client access row followed by every family
     * access row. It is built in initValues only when cartAnimationShown is true, and the popup
     * marks as selected every entry whose OLYMPUSID matches the choice.
     */
    ArrayList<ClientFamilySelection> clientFamilyList = new ArrayList<>();
    ArrayList<DashboardData> dashboardDataList = new ArrayList<>();
    ArrayList<DefaultDashboard> defaultDashboardList = new ArrayList<>();
    /**
     * Total portfolio value parsed by setPieData and passed to every access check. A failed parse
     * leaves the previous value in place, so it stays at zero until a parse succeeds.
     */
    double amount = 0;
    Context context;
    private OnFragmentInteractionListener mListener;
    private View rootView;
    private ContentLoadingProgressBar mDashProgress;
    private ArrayList<DashboardBanner> mBannerList;
    private ProgressHUD mProgressHUD;
    private Button mBtnInvestNow;
    /**
     * First cached dashboard row from the last setPieData; its FD, FI and MF invested amounts
     * decide whether those tiles open holdings or fall back to an access check or a log entry.
     */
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
    /**
     * Download URL retried by onRequestPermissionsResult once storage permission is granted. The
     * download paths set it when they start a download, and it starts empty, so a grant with
     * nothing remembered downloads nothing.
     */
    private String mDownloadUrl = "";
    /**
     * Screen requested through the 'for' argument. After the banner response it is opened once and
     * then set to 'NA'; while it is empty, the popup response is allowed to schedule the banner
     * popups.
     */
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
    /**
     * Set from the 'firstCall' argument. While true, initValues builds the family list and starts
     * the popup flow, and onResume and onRefresh skip the cart check; the popup response sets it
     * false, after which those two callers run the check themselves.
     */
    boolean cartAnimationShown;
    /**
     * Holds the disposable of whichever chain subscribed last, the merged SIP chain or the Sensex
     * request; the error handlers of both dispose through this one field.
     */
    private Disposable mDisposable;
    /**
     * Client whose rights gate the invest actions. initValues and the family popup replace it and
     * store it in UserPreference each time, and the request builders read the same client back
     * through getSelectedClient.
     */
    private ClientFamilySelection selectedClient = new ClientFamilySelection();
    private LinearLayout llEquityTrading, llFD, llMF, llPMS;
    private TextView txtMF, txtFD, txtBonds, txtSecDebt, txtPMS, txtIPO;
    private ImageView ivFD, ivMF, ivBonds, ivSecDebt, ivPMS, ivIPO;
    /**
     * Per-product flags from the current total or in-progress view; onClick reads them to choose
     * between opening a product's transactions and logging the product as unavailable.
     */
    private boolean isFD, isMF, isBonds, isSecDebt, isPMS, isIPO;
    /**
     * Full order book report from setOrderBookData. getPaymentStatus in buy mode reads it to build
     * its query and to match results, so it must be filled before that mode runs.
     */
    private ArrayList<OrderBook> orderList;
    /**
     * Orders kept by the payment status query in buy mode; together with the XSIP buy list they
     * decide whether the dialog shows a buy row and whether the cart animates.
     */
    private ArrayList<OrderBook> orderListForBuySIP = new ArrayList<>();
    /**
     * Today's and yesterday's pending sell and switch orders chosen by setOrderBookData; a
     * non-empty list keeps the cart animated and shows the sell row in the payment dialog.
     */
    private ArrayList<OrderBook> orderListForSellSwitch = new ArrayList<>();
    /**
     * Clients available to the logged-in user, rebuilt from the database by getClients before each
     * cart check and each cart click.
     */
    private ArrayList<GroupMemberUCCAccess> lstClient = new ArrayList<>();
    private ArrayList<GroupMemberUCCAccess> selectedClients = new ArrayList<>();
    /**
     * Entries of lstClient whose client ID equals the selected client's OLYMPUSID; the cart click
     * only offers UCCs from this list.
     */
    private ArrayList<GroupMemberUCCAccess> selectedClientUCCList = new ArrayList<>();
    ArrayList<IfdDetail> ifdDetails = new ArrayList<>();
    private LinearLayout llTransactions;
    private RecyclerView mRvInvestmentpacks;
    private ClientListAdapter clientAdapter;
    private LinearLayout mLlPieChart;
    private PieChart pcInvestments;
    /**
     * Running XSIP registrations from the last fetchXSIPData; getPaymentStatus in XSIP mode turns
     * their child order numbers into its query and moves matches into xsipListForBuy.
     */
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
    /**
     * Popup definition from the last popup response. The banner popup, its PDF links and the
     * dismiss handler all read it, so they can only run after the popup API has set it.
     */
    private DashBoardPopup mDashBoardPopup;
    OtherProductDialogFragment otherProductDialog;
    /**
     * Write storage first, read storage second; onRequestPermissionsResult reads both positions of
     * the result array by index.
     */
    private String[] mBannerPermissionsRequired;
    private ArrayList<BucketList> mDashBoardBasketList;
    /**
     * Posts the delayed notification popup in onCreateView.
     */
    final Handler mHandler = new Handler();
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * True when UserPreference reports the user came from the wealth app; initView uses it to pick
     * the header variant.
     */
    Boolean isDataPending = false;
    private RelativeLayout mRlFab4;
    /**
     * Static, so the fields are shared by all instances and reassigned by each initView;
     * callInvestmentIdeasApi clicks them to open a requested screen.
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
    /**
     * True while the fan menu is open; the bottom tab handlers in onClick close it before
     * switching screens.
     */
    public static boolean isCircularMenuOn = false;
    LinearLayout fabMenuLayout;
    RelativeLayout fabRelativeLayout1, fabRelativeLayout2;
    /**
     * lastClickTime is set in onResume and lastRefreshTime in onStop; onStop logs the pair as one
     * dashboard view.
     */
    long lastClickTime = 0;
    long lastRefreshTime = 0;
    /**
     * Registered with DashboardNewActivity in initListner so the activity can close the fan menu
     * through closeFABMenu.
     */
    Interface_methods.CloseCircularMenu closeCircularMenuListener;

    /**
     * The Back key on the payment dialog runs the closing reveal, which dismisses the dialog when
     * the animation ends. Returning true consumes the key so the dialog is not dismissed at once
     * and the animation can play; other keys return false and keep their default handling.
     */
    private boolean onKeyDialog(View view, Dialog dialog, DialogInterface dialog1, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            revealShow(view, false, dialog);
            return true;
        }
        return false;
    }


    /**
     * Buy row of the payment dialog; txt carries the client code that showPaymentDialog received,
     * and callBuyLink hands it to the web payment screen.
     */
    private void onBuyLinkClicked(Dialog dialog, String txt, View view) {
        dialog.dismiss();
        callBuyLink(txt);
    }

    /**
     * Sell row. orderListForSellSwitch can be cleared by onPause or a new cart check while the
     * dialog is open, so it is checked again here, and a toast replaces the sell link request when
     * nothing is pending.
     */
    private void onSellLinkClicked(Dialog dialog, String txt, View view) {
        if (!orderListForSellSwitch.isEmpty()) {
            dialog.dismiss();
            callSellLink(txt);
        } else {
            Toast.makeText(context, getActivity().getResources().getString(R.string.no_pending_transactions), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Close icon of the payment dialog. The dialog is dismissed only at the end of the closing
     * reveal, and the check skips the animation when the dialog has already gone.
     */
    private void dismissDialogWithReveal(Dialog dialog, View view, View view2) {
        if (dialog != null && dialog.isShowing()) {
            revealShow(view, false, dialog);
        }
    }


    /**
     * Registered as the payment dialog's OnShowListener, so it runs when the dialog appears and
     * plays the opening reveal; no dialog is passed because the opening animation dismisses
     * nothing.
     */
    private void onDialogDismissed(View view, DialogInterface dialog) {
        revealShow(view, true, null);
    }


    /**
     * Opens the web payment screen for the buy link, passing the UCC chosen in the cart flow under
     * the 'txtProduct' extra.
     */
    private void callBuyLink(String txtProduct) {
        Intent intent = new Intent(getActivity(), WebViewPaymentActivity.class);
        intent.putExtra("txtProduct", txtProduct);
        startActivity(intent);
    }

    /**
     * Fetches the dashboard popup definition with a plain Retrofit callback, encrypting both
     * parameters with encryptAsBase64 as every request here does. On status 's' with at least one
     * entry it keeps the first entry in mDashBoardPopup. Only when no target screen was passed in
     * does it schedule the banner popups through callMultiImgDialogFragment, and that flow ends in
     * the cart check. Without a network connection the request is not sent and a message is shown
     * instead.
     */
    private void callDashBoardPopupApi() {
        try {
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                // The HUD stays up until a callback dismisses it; every branch below calls
                // dismissprogress, including the exception and failure paths.
                mProgressHUD = ProgressHUD.show(getActivity(), "Loading Banner..", true, false, null);
                EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
                Map<String, String> params = new HashMap();
                params.put("OperationType", encryptionDecryption.encryptAsBase64("DashBoardDisplay"));
                params.put("ClientTypeFlag", encryptionDecryption.encryptAsBase64("PRIMARY"));

                Log.e("OperationType", encryptionDecryption.encryptAsBase64("DashBoardDisplay"));
                Log.e("ClientTypeFlag", encryptionDecryption.encryptAsBase64("PRIMARY"));

                NetworkConstants.logtimber("/api/Clientapp/GetDashboardPopup", "DashBoardNewFragment");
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
                            // Cleared before the body is parsed, so even a parse failure hands the
                            // cart check back to onResume and onRefresh.
                            cartAnimationShown = false;
                            dismissprogress();
                            try {
                                MyRetro retroData = response.body();
                                if (retroData != null) {
                                    if (retroData.getMyStatus().equalsIgnoreCase("s")) {
                                        if (retroData.getData().getDashboardPopup().size() > 0) {
                                            mDashBoardPopup = retroData.getData().getDashboardPopup().get(0);
                                            // A non-empty mCallScreen means the fragment was
                                            // opened to show a specific screen, so the banner
                                            // popups are left out.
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
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        Common.showDiyaMessage("Response Failed." + t.getMessage(), getFragmentManager());
                        dismissprogress();
                    }
                });

            } else {
                Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Get clientAllTXN View API...
    private Observable<MyRetro> callClientAllTXNViewAPI() {
        // Requests the total, latest five and in-progress transaction views for the selected
        // client. The method subscribes to the request itself, stores every non-null list in the
        // database on completion and redraws through setTransactionData. It also returns the same
        // Observable so callMFSipTransactionsApi can merge it; each subscription to a Retrofit
        // Observable, the merge included, issues its own request.
        Map<String, String> params = new HashMap();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

        // The selected client's OLYMPUSID is used when one is stored, else the logged-in user ID.
        // Every request builder here picks the client the same way, so a family switch in the
        // popup redirects all requests.
        params.put("ClientID", encryptionDecryption.encryptAsBase64(mUserPref.getSelectedClient() != null
                && mUserPref.getSelectedClient().getOLYMPUSID() != null ? mUserPref.getSelectedClient().getOLYMPUSID() : mUserPref.getUserID()));
        params.put("Flag", encryptionDecryption.encryptAsBase64(""));
        params.put("Source", encryptionDecryption.encryptAsBase64("Android"));
        Observable<MyRetro> observable = getRetrofitInstance()
                .create(InterfaceMethodsParallel.getClientAllTXNView.class).getClientAllTXNViewData(params);
        // A one-slot array lets the anonymous observer record the last emission, since a captured
        // local must be effectively final; onComplete has no value of its own and reads the slot.
        final MyRetro[] retroHolder = {new MyRetro()};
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

                                    // onComplete already runs on the main thread because of
                                    // observeOn, so runOnUiThread executes the redraw at once;
                                    // setTransactionData reads back the rows just inserted.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setTransactionData();
                                        }
                                    });
                                }
                                Log.e("STATUS", "=>" + retroData.getMyStatus() + retroData.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        return observable;
    }

    private void callGetBasketData() {
        // Loads basket lists through Common.getBasketList and fills the packs grid only when at
        // least one bucket comes back; an empty or null list leaves the grid as it was.
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
        Common.getBasketList(getActivity(), true, new Interface_methods.basketData() {
            @Override
            public void setBasketList(ArrayList<BucketList> bucketList, ArrayList<BasketInfo> basketInfo) {
                if (bucketList != null && bucketList.size() > 0) {
                    mDashBoardBasketList = bucketList;
                    getBasketData();
                }
            }
        });
    }
    //endregion

    //region API CALLING
    private void callInvestmentIdeasApi() {
        // Fetches dashboard banners for sections 1 and 2 and, when any come back, places an
        // InvestmentIdeasFragment in the ideas frame through the activity's fragment manager,
        // giving it a download listener for PDF banners. A failed status, HTTP error, exception or
        // network failure hides the frame instead. After every response, successful or not, the
        // screen requested in mCallScreen is opened once by clicking its tab or menu button.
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
                                    if (obj.getMyStatus().equalsIgnoreCase("s")) {

                                        mBannerList = obj.getData().getDashboardBanner();

                                        if (mBannerList != null && mBannerList.size() > 0) {
                                            InvestmentIdeasFragment fragment = new InvestmentIdeasFragment(new InvestmentIdeasFragment.OnDownloadListener() {
                                                @Override
                                                public void onDownloadClick(DashboardBanner dashboardBanner) {
                                                    // Only banners flagged 'true' react. The PDF URL
                                                    // joins the image host, the banner base path and the
                                                    // file name. Both read and write storage must
                                                    // already be granted for the download to start;
                                                    // otherwise both permissions are requested with code
                                                    // 2002.
                                                    if (dashboardBanner.getIsPDF().equalsIgnoreCase("true")) {

                                                        String downloadFileName = dashboardBanner.getPDFFilePath();
                                                        if (downloadFileName != null && !downloadFileName.isEmpty()) {
                                                            String URL = NetworkConstants.IMAGE_PATH2GET + NetworkConstants.DashBoardBannerImageBasePath + downloadFileName;

                                                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                                                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                                                Utils.downloadFile(URL, getActivity(), false);
                                                                mDownloadUrl = URL;
                                                            } else {
                                                                requestPermissions(mBannerPermissionsRequired, 2002);
                                                            }
                                                        } else {
                                                            Toast.makeText(getActivity(), "Unable to find download link.", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }
                                            });
                                            Bundle args = new Bundle();
                                            // The fragment reads the banner list and
                                            // 'fromDashBoard' from its arguments; this embedded
                                            // copy passes true, while the ideas tab in onClick
                                            // passes false for the same key.
                                            args.putParcelableArrayList("bannerList", mBannerList);
                                            args.putBoolean("fromDashBoard", true);
                                            fragment.setArguments(args);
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

                        // Runs once per requested screen. For 'FD', fab3.performClick() goes
                        // through the fab3 case in onClick, then mCallScreen becomes 'NA' so later
                        // responses skip this block; 'dashboard' also ends as 'NA' without a
                        // click. An empty or unknown value returns early and keeps its value,
                        // which is how an empty mCallScreen still lets the popup response schedule
                        // the banner popups.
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
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        mFrameInvIdeas.setVisibility(View.GONE);
                    }
                });
            } else {
                Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the default dashboard for the selected client. On completion with status 's' it
     * stores the other product entry, the default dashboard rows and the dashboard data rows, each
     * only when present, then redraws the pie through setPieData. The pie takes invVal from the
     * default dashboard rows and every other figure from the dashboard data rows, so both inserts
     * feed one redraw. Like the other builders, it subscribes once itself and returns the
     * Observable for the SIP chain to merge.
     */
    private Observable<MyRetro> callGetDefaultDashboardAPI() {
        Retrofit retrofit = getRetrofitInstance();

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryptionObj = new EncryptionDecryption();
        map.put("ClientID", encryptionDecryptionObj.encryptAsBase64(mUserPref.getSelectedClient() != null && mUserPref.getSelectedClient().getOLYMPUSID() != null ? mUserPref.getSelectedClient().getOLYMPUSID() : mUserPref.getUserID()));
        map.put("Flag", encryptionDecryptionObj.encryptAsBase64(""));
        map.put("Source", encryptionDecryptionObj.encryptAsBase64("Android"));

        Observable<MyRetro> observable = retrofit.create(InterfaceMethodsParallel.getDefaultDashboard.class).getDefaultDashboardData(map);

        final MyRetro[] obj = {new MyRetro()};
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(RetroDataThirdFunction.INSTANCE).subscribe(new Observer<MyRetro>() {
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
                            // The redraw touches views, so it is skipped once the fragment has no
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
        return observable;
    }

    /**
     * Requests the SIP calendar with Source 'Mobile' and stores it only when the list is
     * non-empty, so an empty answer keeps the previous calendar rows. Errors are only logged here.
     */
    private Observable<MyRetro> callMFCalendarApi() {
        Retrofit retrofit = getRetrofitInstance();

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryptionObj = new EncryptionDecryption();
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
        // Sends the SIP transaction request and merges it with nine more, so one refresh fetches
        // calendar, AMC, asset class, asset category, rating, sector, security, default dashboard
        // and transaction data. Each builder has already subscribed on its own and stored its
        // data; this subscriber only picks out the SIP emission. mergeWith reaches onComplete only
        // after every source completes, and an error in any one source ends the whole chain in
        // onError, so the SIP insert happens only when all merged requests succeed.
        Retrofit retrofit = getRetrofitInstance();

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryptionObj = new EncryptionDecryption();
        map.put("CLIENTID", encryptionDecryptionObj.encryptAsBase64(mUserPref.getSelectedClient() != null && mUserPref.getSelectedClient().getOLYMPUSID() != null ? mUserPref.getSelectedClient().getOLYMPUSID() : mUserPref.getUserID()));
        map.put("Source", encryptionDecryptionObj.encryptAsBase64("Mobile"));

        Observable<MyRetro> observable = retrofit.create(InterfaceMethodsParallel.GetMFSIPTrans.class).getMFSipTrans(map);

        final MyRetro[] obj = {new MyRetro()};
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(RetroDataFourthFunction.INSTANCE)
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
                // The disposable of this chain goes into the shared field, where a later
                // setSensexData call replaces it with its own.
                mDisposable = disposable;
            }

            @Override
            public void onNext(MyRetro myRetro) {
                // Only the SIP response carries a SIP list; each merged source stores its own data.
                if (myRetro.getData() != null && myRetro.getData().getClientMFSipTxnView() != null) {
                    obj[0] = myRetro;
                }
            }

            @Override
            public void onError(final Throwable e) {
                Log.e("Error", "MF_SIP Api");
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
                // The toast tells a lost connection apart from a server error by checking the
                // network at the moment the error arrives.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                    // An empty SIP list skips the insert.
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

    /**
     * Requests the client's AMC breakdown with Flag 'OTHERS' and stores a non-empty list. The AMC,
     * asset class, asset category, rating, sector and security builders share one pattern: encrypt
     * the client ID, flag and source, subscribe once to store the result, and return the
     * Observable for merging.
     */
    private Observable<MyRetro> callMF_AMC_Api() {
        Retrofit retrofit = getRetrofitInstance();

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryptionObj = new EncryptionDecryption();
        map.put("ClientID", encryptionDecryptionObj.encryptAsBase64(mUserPref.getSelectedClient() != null && mUserPref.getSelectedClient().getOLYMPUSID() != null ? mUserPref.getSelectedClient().getOLYMPUSID() : mUserPref.getUserID()));
        map.put("Flag", encryptionDecryptionObj.encryptAsBase64("OTHERS"));
        map.put("Source", encryptionDecryptionObj.encryptAsBase64("Mobile"));

        Observable<MyRetro> observable = retrofit.create(InterfaceMethodsParallel.GetMFAMCReport.class).getMfAmcData(map);

        final MyRetro[] obj = {new MyRetro()};
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(RetroDataFirstFunction.INSTANCE).subscribe(new Observer<MyRetro>() {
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



    /**
     * Asset category request. AssetClass '0' is sent along with the usual parameters, and the
     * result is stored only when the list is non-empty.
     */
    private Observable<MyRetro> callMF_AssetCat_Api() {
        Map<String, String> map = new HashMap<>();
        EncryptionDecryption encryptionDecryption=new EncryptionDecryption();

        map.put("ClientID", encryptionDecryption.encryptAsBase64(mUserPref.getSelectedClient()!=null && mUserPref.getSelectedClient().getOLYMPUSID()!=null?mUserPref.getSelectedClient().getOLYMPUSID():mUserPref.getUserID()));  // Get from prefs
        map.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
        map.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));
        map.put("AssetClass", encryptionDecryption.encryptAsBase64("0"));

        Observable<MyRetro> data = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFSipAssetCategoryData.class).getAllData(map);

        // holds the last emitted response for use in onComplete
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
                        Log.e("Error", "MF_ASSET_CAT Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_ASSET_CAT Api");

                        try {

                            MyRetro genmyRetro = myRetro[0];
                            if (genmyRetro.getMyStatus().equalsIgnoreCase("s")) {
                                ArrayList<ClientMFAssetCategory> assetCategoryList = genmyRetro.getData().getClientMFAssetCategory();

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



        return data;

    }

    /**
     * Asset class request with the same parameters as the AMC call; the result is stored only when
     * the list is non-empty.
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
     * Rating request with Rating '0' added to the usual parameters; the list comes from
     * getClientMFSchemeRating and is stored only when it has entries.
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
     * Sector request with the same parameters as the AMC call; the list is stored only when it has
     * entries.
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
     * Security request with AssetClass '0' added, as in the asset category call; the list is
     * stored only when it has entries.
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
        // A 1000 ms delay separates the popups from the popup response. A Handler created here
        // uses the current thread's looper, which is the main thread, since Retrofit on Android
        // delivers callbacks there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Popup 1 wins when it has a file name and is marked visible; popup 2 comes first
                // only when popup 1 is not eligible. Without a network connection a message
                // appears and neither the popup nor the cart check runs. The early returns leave
                // the cart check to onBannerPopupDismissed.
                if (!mDashBoardPopup.getFileName1_960_720().isEmpty() && mDashBoardPopup.isPopUp1Visible()) {
                    if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                        showBannerPopup(1);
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
     * Asks the server for a sell link for one UCC and opens it in the web payment screen under the
     * 'urlForSell' extra. A status other than 's' shows the server message, an empty URL shows 'No
     * URL found to redirect', and HTTP errors or exceptions show a generic toast; a network
     * failure only dismisses the HUD.
     */
    private void callSellLink(String ucc) {

        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            Map<String, String> map = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            map.put("UCC", encryptionDecryption.encryptAsBase64(ucc));

            NetworkConstants.logtimber("/api/Clientapp/GetBSELink", "DashboardNewFragment");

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

                            ResponseAPI responseAPI = response.body();
                            if (responseAPI != null && responseAPI.getMyStatus().equalsIgnoreCase("s")) {
                                if (responseAPI.getFileUrl() != null && !responseAPI.getFileUrl().isEmpty()) {
                                    String url = responseAPI.getFileUrl();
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
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    dismissprogress();
                }
            });

        } else
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
    }

    /**
     * Decides the cart icon's state for the selected client. The lists are cleared first. Clients
     * that have a UCC and trading rights get an order book lookup for their UCCs, and the callback
     * chain that follows either animates the icon or resets it; other clients get the static icon
     * straight away.
     */
    private void callToDetermineCartAnimation() {
        clearMfBuySellXsipLists();
        ClientFamilySelection clientFamilySelected = mUserPref.getSelectedClient();
        if (clientFamilySelected != null) {
            if (clientFamilySelected.isUCC() && clientFamilySelected.isTrading()) {
                getClients(); // to get the list of clients under the selected logged-in user
                if (lstClient != null && lstClient.size() > 0) {
                    // With several clients, only those whose client ID equals the selected
                    // client's OLYMPUSID are kept, and their UCCs are joined: 'A1' and 'B2' become
                    // 'A1,B2,' and the trailing comma is cut to 'A1,B2'. When none match, ucc
                    // stays empty and no order book request is sent.
                    if (lstClient.size() > 1) {
                        String ucc = "";
                        selectedClientUCCList = new ArrayList<>();
                        for (GroupMemberUCCAccess uccAccess : lstClient) {
                            if (uccAccess.getClientID().equals(mUserPref.getSelectedClient().getOLYMPUSID())) {
                                selectedClientUCCList.add(uccAccess);
                            }
                        }
                        if (selectedClientUCCList.size() == 1) {
                            ucc = selectedClientUCCList.get(0).getUCC();
                        } else {
                            for (GroupMemberUCCAccess uccAccess : selectedClientUCCList) {
                                ucc += uccAccess.getUCC() + ",";
                            }
                            if (!ucc.isEmpty()) {
                                ucc = ucc.substring(0, ucc.length() - 1);
                            }
                        }
                        if (ucc != null && !ucc.isEmpty()) {
                            setOrderBookData(ucc, false);
                        }
                        Log.e("UCC string", ucc);
                    } else {
                        // With a single client its UCC is queried whether or not its ID matches;
                        // it is only added to selectedClientUCCList on a match, and that list is
                        // what the cart click filters by.
                        if (lstClient.get(0).getClientID().equals(mUserPref.getSelectedClient().getOLYMPUSID())) {
                            selectedClientUCCList.add(lstClient.get(0));
                        }
                        setOrderBookData(lstClient.get(0).getUCC(), false);
                    }
                }
            } else {
                // Clients without a UCC or without trading rights get the static cart icon and no
                // order lookup.
                stopCartAnimation();
            }
        }
    }

    /**
     * Resets the buy, XSIP buy and sell lists and both client lists before a new cart check, so
     * results from an earlier client or check do not mix in. onPause also calls it.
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

    /**
     * Folds the fan menu: clears the tab tint, hides the white overlay, resets the flag, and moves
     * all five buttons back to their resting place. fab3 is only moved vertically by showFABMenu,
     * so only its Y translation is reset.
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

    /**
     * Reads the XSIP registration report for one client code and keeps the running XSIPs. When
     * there are any, it moves on to getPaymentStatus in XSIP mode; otherwise the icon animates
     * only if sell/switch orders are pending. Without network it shows a message and stops the
     * chain.
     */
    private void fetchXSIPData(String clientCode, boolean isDashboardBasketOperation) {
        if (!NetworkUtils.isNetworkConnectionAvailable(getContext())) {
            Common.showDiyaMessage(this.getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
            return;
        }
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> mParamMap = new HashMap<>();
        EncryptionDecryption ed = new EncryptionDecryption();
        mParamMap.put("ClientCode", ed.encryptAsBase64(clientCode));
        // RequestedBy carries the stored IFD code, as in the order book and order status requests.
        mParamMap.put("RequestedBy", ed.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));
        String dateString;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        Date currentDte = new Date();
        c.setTime(currentDte);
        dateString = sdf.format(currentDte);
        // Dates go out as yyyy-MM-dd: FromDate is yesterday and ToDate today, so the report covers
        // the last two calendar days.
        mParamMap.put("ToDate", ed.encryptAsBase64(dateString));
        Date previousDate;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        previousDate = cal.getTime();
        dateString = sdf.format(previousDate);
        mParamMap.put("FromDate", ed.encryptAsBase64(dateString));
        NetworkConstants.logtimber("/api/Clientapp/GetXSIPRegistrationReport", "DashboardNewFragment");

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
                    dismissprogress();
                    try {
                        if (response.body().getMyStatus().equalsIgnoreCase("S")) {


                            ArrayList<XSIPRegReport> XSIPRegistrationReport = res.getData().getXSIPRegistrationReport();
                            try {


                                xsipList = new ArrayList<>();
                                if (XSIPRegistrationReport != null && XSIPRegistrationReport.size() > 0) {

                                    for (int i = 0; i < XSIPRegistrationReport.size(); i++) {

                                        XSIPRegReport report = XSIPRegistrationReport.get(i);

                                        // Only running XSIP registrations count, matched
                                        // case-insensitively; other types or states never reach
                                        // the payment query.
                                        if (report.getTxnType().equalsIgnoreCase("XSIP") && report.getStatus().equalsIgnoreCase("running")) {
                                            xsipList.add(report);
                                        }
                                    }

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
                    dismissprogress();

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
                Log.e("Failure", String.valueOf(t.getMessage()));
                dismissprogress();
            }
        });

    }

    /*set the CharSequence color based on the value of index and length*/
    private SpannableString generateCenterSpannableText(String totalValue) {
        // Builds 'Total Value  \n<amount> Lac' in three styled parts. For '12.5' the text is 22
        // characters: 0–11 is 'Total Value' in gray at 1.1x; 11 to length−3 (19) covers the two
        // spaces, the newline, '12.5' and the space, in black at 1.8x; 19–22 is 'Lac' in gray at
        // normal size. The fixed 11 and the trailing 3 follow the label and suffix text, so
        // changing either string needs these offsets changed too.
        String valueTest = "Total Value  \n" + totalValue + " Lac";
        SpannableString s = new SpannableString(valueTest);
        s.setSpan(new RelativeSizeSpan(1.1f), 0, 11, 0);//Text Total Value 11 characters
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, 11, 0);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), 0, 11, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 11, s.length() - 3, 0);//amount text
        s.setSpan(new StyleSpan(Typeface.NORMAL), 11, s.length() - 3, 0);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 11, s.length() - 3, 0);
        s.setSpan(new RelativeSizeSpan(1.0f), s.length() - 3, s.length(), 0);//Word Lac
        s.setSpan(new StyleSpan(Typeface.NORMAL), s.length() - 3, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), s.length() - 3, s.length(), 0);
        return s;
    }

    /**
     * Appends a synthetic 'IFD Basket' entry with portfolio ID 0 after the server baskets and
     * binds the list to the packs grid. Selecting a pack first runs the MF access check ('8',
     * 'MFInvestNow'). The entry named 'IFD Basket' opens MainActivity with 'for' = 'ifdbasket';
     * any other pack opens 'basket' with its portfolio ID and logs an analytics event. The match
     * is by name, so a server basket with that name is routed the same way.
     */
    private void getBasketData() {
        if (mDashBoardBasketList != null && mDashBoardBasketList.size() > 0) {
            BucketList bucketList = new BucketList();
            bucketList.setInMFBSEModelPortfolioId(0);
            bucketList.setMFBSEModelPortfolioName("IFD Basket");
            mDashBoardBasketList.add(bucketList);

            InvestmentPacksAdapter adapter = new InvestmentPacksAdapter(getActivity(), mDashBoardBasketList, new InvestmentPacksAdapter.OnInvestmentPackInterface() {
                @Override
                public void onInvestmentPackSelected(BucketList bucketList) {
                    if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow")) {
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
     * Rebuilds lstClient from the local database in one of three ways. With at least one IFD group
     * and a group access row for the user, it loads that user's group members for the access UCC.
     * Otherwise, with a stored UCC record, it loads the self UCC list for it; with neither, it
     * builds one entry from UserPreference. Each branch also appends one access entry to
     * selectedClients.
     */
    private void getClients() {
        if (lstClient != null && !lstClient.isEmpty()) {
            lstClient.clear();
        }
        GroupMemberUCCAccess access = mDbHelper.getGroupMemberUCCAccess(mUserPref.getUserID());
        ArrayList<Group> listIFDGroups = mDbHelper.getGroupCount();

        if ((listIFDGroups != null && listIFDGroups.size() > 0) && access != null) {
            lstClient = mDbHelper.getGroupMembers(mUserPref.getUserID(), access.getUCC());
            selectedClients.add(access);
        } else {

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
     * Builds a fresh Retrofit client for each call, with the RxJava2 call adapter that the
     * InterfaceMethodsParallel services need in order to return Observables; the callback-based
     * calls elsewhere build their own client without it.
     */
    private Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getRequestHeader())
                .build();
    }

    /**
     * Wires every clickable view to onClick and the swipe layout to onRefresh, and registers
     * closeFABMenu with DashboardNewActivity so the activity can fold the fan menu. It then shows
     * what is already cached, pie and tile data from the database, before baskets and banners load
     * from the network. initView must have run first, since every field touched here comes from
     * it.
     */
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

        closeCircularMenuListener = new Interface_methods.CloseCircularMenu() {
            @Override
            public void closeMenu() {
                closeFABMenu();
            }
        };
        DashboardNewActivity.setCloseMenuListener(closeCircularMenuListener);

        setPieData();
        setTransactionData();
        callGetBasketData();
        callInvestmentIdeasApi();
    }

    /**
     * Sets up preferences, the database helper and the IFD details, hides the back button, and
     * schedules the notification alarm. It dereferences mBackBtn, so it runs after initView.
     */
    private void initValues() {
        fragmentManager = getActivity().getSupportFragmentManager();
        mUserPref = new UserPreference(getActivity());
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
        mBackBtn.setVisibility(View.GONE);
        ifdDetails = mDbHelper.getIFDDetails();
        NotificationScheduler alarmScheduler = new NotificationScheduler();
        alarmScheduler.setAlarm(getActivity());
        // When cartAnimationShown is set, the family list is built, the first client access row
        // becomes the selected client in every stored preference, and a change from the previously
        // stored dashboard client code triggers onRefresh. The popup call that follows is skipped
        // when the fragment was opened from a notification.
        if (cartAnimationShown) {
            clientFamilyList = new ArrayList<>();
            ArrayList<FamilyAccess> familyAccessArrayList = mDbHelper.getFamilyAccessDetails();
            ArrayList<ClientAccess> clientDetailsArrayList = mDbHelper.getClientAccessDetails();
            String prevSelectedClient = mUserPref.getDashboardSelectedClientCode();
            // Only when at least one client access row exists: that row becomes the client, is
            // stored as selected, and the family rows follow it in the list.
            if (clientDetailsArrayList.size() > 0) {
                clientDetailsArrayList.get(0).setClient(true);
                clientDetailsArrayList.get(0).setSelected(true);
                selectedClient = clientDetailsArrayList.get(0);
                mUserPref.setDashboardSelectedClientCode(selectedClient.getClientCode());
                mUserPref.setDashboardSelectedClientCoID(selectedClient.getOLYMPUSID());
                mUserPref.setSelectedClient(selectedClient);
                if (!prevSelectedClient.equalsIgnoreCase(selectedClient.getClientCode())) {
                    onRefresh();
                }
                if (null != clientDetailsArrayList && !clientDetailsArrayList.isEmpty()) {
                    if (null != clientDetailsArrayList.get(0)) {
                        clientDetailsArrayList.get(0).setClient(true);
                        clientFamilyList.add(clientDetailsArrayList.get(0));
                    }
                }
                clientFamilyList.addAll(familyAccessArrayList);
            }
            ArrayList<String> list = new ArrayList<>();
            if (!from.equalsIgnoreCase("Notification")) {
                callDashBoardPopupApi();
            }
        }

        // Order matters: onRequestPermissionsResult asks for the rationale of index 0 (write) and
        // checks the grant at index 1 (read).
        mBannerPermissionsRequired = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * Finds every view in rootView and sets up the packs grid, the two link tabs and the header
     * variant. It runs first in onCreateView because initValues and initListner dereference these
     * fields. When UserPreference reports the user came from the wealth app, the wealth header and
     * wealth menu show while notifications and profile hide; otherwise the standard header shows.
     * The cart icon starts in its static state until a cart check says otherwise.
     */
    private void initView() {
        pbSensex = (ProgressBar) rootView.findViewById(R.id.pbSensex);
        mBtnInvestNow = (Button) rootView.findViewById(R.id.btnInvestNow);
        mTxtTransCategory = (TextView) rootView.findViewById(R.id.txtTransCategory);
        mLlPieChart = (LinearLayout) rootView.findViewById(R.id.llInvestments);
        mTxtNoInvestmentMsg = (TextView) rootView.findViewById(R.id.txtNoInvestmentMsg);
        mCardViewNoInvestment = (CardView) rootView.findViewById(R.id.cardViewNoInvestment);
        pcInvestments = (PieChart) rootView.findViewById(R.id.pcInvestments);

        txtAllocationPerMF = (TextView) rootView.findViewById(R.id.txtAllocationPerMF);
        txtInvestmentValueMF = (TextView) rootView.findViewById(R.id.txtInvestmentValueMF);
        txtMarketValueMF = (TextView) rootView.findViewById(R.id.txtMarketValueMF);
        txtAllocationPerFD = (TextView) rootView.findViewById(R.id.txtAllocationPerFD);
        txtInvestmentValueFD = (TextView) rootView.findViewById(R.id.txtInvestmentValueFD);
        txtMarketValueFD = (TextView) rootView.findViewById(R.id.txtMarketValueFD);
        txtAllocationPerBonds = (TextView) rootView.findViewById(R.id.txtAllocationPerBonds);
        txtInvestmentValueBonds = (TextView) rootView.findViewById(R.id.txtInvestmentValueBonds);
        txtMarketValueBonds = (TextView) rootView.findViewById(R.id.txtMarketValueBonds);

        txtLast5Transactions = (TextView) rootView.findViewById(R.id.txtLast5Transactions);
        txtNotificationCnt = (TextView) rootView.findViewById(R.id.txtNotificationCnt);
        ImageView whitebg_breaker = (ImageView) rootView.findViewById(R.id.whitebg_breaker_bg);

        fabMenuLayout = (LinearLayout) rootView.findViewById(R.id.wealthhome);
        LinearLayout bottomBar = (LinearLayout) rootView.findViewById(R.id.llBottomBar);
        NestedScrollView main_scroll = (NestedScrollView) rootView.findViewById(R.id.main_scroll);

        card1 = (CardView) rootView.findViewById(R.id.card1);
        card2 = (CardView) rootView.findViewById(R.id.card2);
        card3 = (CardView) rootView.findViewById(R.id.card3);
        card4 = (CardView) rootView.findViewById(R.id.card4);
        card5 = (CardView) rootView.findViewById(R.id.card5);
        card6 = (CardView) rootView.findViewById(R.id.card6);

        mTxtSensex = (TextView) rootView.findViewById(R.id.tv_sensex);
        mTxtSensexChg = (TextView) rootView.findViewById(R.id.tv_sensex_change);
        mTxtSensexPerc = (TextView) rootView.findViewById(R.id.tv_sensex_perc);
        mTxtNifty = (TextView) rootView.findViewById(R.id.tv_nifty);
        mTxtNiftyChg = (TextView) rootView.findViewById(R.id.tv_nifty_change);
        mTxtNiftyPerc = (TextView) rootView.findViewById(R.id.tv_nifty_perc);
        rvTop5Transaction = (RecyclerView) rootView.findViewById(R.id.rvTop5Transaction);
        llTransactions = (LinearLayout) rootView.findViewById(R.id.llTransactions);

        mfLayout = (LinearLayout) rootView.findViewById(R.id.mfLayout);
        fdLayout = (LinearLayout) rootView.findViewById(R.id.fdLayout);
        fiLayout = (LinearLayout) rootView.findViewById(R.id.fiLayout);
        mLlPacks = (LinearLayout) rootView.findViewById(R.id.llPacks);
        mLlIdeas = (LinearLayout) rootView.findViewById(R.id.llIdeas);
        mLlReport = (LinearLayout) rootView.findViewById(R.id.llReport);
        mLlTrans = (LinearLayout) rootView.findViewById(R.id.llTrans);
        mLlPlus = (LinearLayout) rootView.findViewById(R.id.llPlus);


        mBlurWhiteLayout = (LinearLayout) rootView.findViewById(R.id.blurWhiteLayout);

        mIvPlus = (ImageView) rootView.findViewById(R.id.ivPlus);
        mIvPacks = (ImageView) rootView.findViewById(R.id.ivPacks);
        mIvIdeas = (ImageView) rootView.findViewById(R.id.ivIdeas);
        mIvReport = (ImageView) rootView.findViewById(R.id.ivReport);
        mIvTrans = (ImageView) rootView.findViewById(R.id.ivTrans);
        mIvProfile = (ImageView) rootView.findViewById(R.id.ivProfile);
        mIvProfileSel = (ImageView) rootView.findViewById(R.id.ivProfileSel);
        mIvMfBuySell = (ImageView) rootView.findViewById(R.id.ivMFBuySell);

        mTxtPacks = (TextView) rootView.findViewById(R.id.txtPacks);
        mTxtIdeas = (TextView) rootView.findViewById(R.id.txtIdeas);
        mTxtInvestNow = (TextView) rootView.findViewById(R.id.txtInvestNow);
        mTxtReport = (TextView) rootView.findViewById(R.id.txtReport);
        mTxtTrans = (TextView) rootView.findViewById(R.id.txtTrans);



        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_data);
        fab1 = (FloatingActionButton) rootView.findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) rootView.findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) rootView.findViewById(R.id.fab3);
        fab4 = (FloatingActionButton) rootView.findViewById(R.id.fab4);
        fab5 = (FloatingActionButton) rootView.findViewById(R.id.fab5);
        mRlFab1 = (RelativeLayout) rootView.findViewById(R.id.rlFab1);
        mRlFab2 = (RelativeLayout) rootView.findViewById(R.id.rlFab2);
        mRlFab3 = (RelativeLayout) rootView.findViewById(R.id.rlFab3);
        mRlFab4 = (RelativeLayout) rootView.findViewById(R.id.rlFab4);
        mRlFab5 = (RelativeLayout) rootView.findViewById(R.id.rlFab5);

        llMF = (LinearLayout) rootView.findViewById(R.id.llMF);
        llFD = (LinearLayout) rootView.findViewById(R.id.llFD);
        llBonds = (LinearLayout) rootView.findViewById(R.id.llBonds);
        llIPO = (LinearLayout) rootView.findViewById(R.id.llIPO);
        llSecDebt = (LinearLayout) rootView.findViewById(R.id.llSecDebt);
        llPMS = (LinearLayout) rootView.findViewById(R.id.llPMS);
        llLAS = (LinearLayout) rootView.findViewById(R.id.llLAS);
        llMLD = (LinearLayout) rootView.findViewById(R.id.llMLD);
        llEquityTrading = (LinearLayout) rootView.findViewById(R.id.llEquityTrading);


         txtMF = (TextView) rootView.findViewById(R.id.txtMF);
         txtFD = (TextView) rootView.findViewById(R.id.txtFD);
         txtBonds = (TextView) rootView.findViewById(R.id.txtBonds);
         txtIPO = (TextView) rootView.findViewById(R.id.txtIPO);
         txtSecDebt = (TextView) rootView.findViewById(R.id.txtSecDebt);
         txtPMS = (TextView) rootView.findViewById(R.id.txtPMS);


        ivMF = (ImageView) rootView.findViewById(R.id.ivMF);
        ivFD = (ImageView) rootView.findViewById(R.id.ivFD);
        ivBonds = (ImageView) rootView.findViewById(R.id.ivBonds);
        ivIPO = (ImageView) rootView.findViewById(R.id.ivIPO);
        ivSecDebt = (ImageView) rootView.findViewById(R.id.ivSecDebt);
        ivPMS = (ImageView) rootView.findViewById(R.id.ivPMS);

        mLlPieChart = (LinearLayout) rootView.findViewById(R.id.llPieChart);

        mLlPieChart = (LinearLayout) rootView.findViewById(R.id.llInvestments);
        mCardViewNoInvestment = (CardView) rootView.findViewById(R.id.cardViewNoInvestment);
        mTxtNoInvestmentMsg = (TextView) rootView.findViewById(R.id.txtNoInvestmentMsg);
        mTxtTransCategory = (TextView) rootView.findViewById(R.id.txtTransCategory);
        mDashProgress = (ContentLoadingProgressBar) rootView.findViewById(R.id.dashProgress);

        fabRelativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.investpaldashboard);
        fabRelativeLayout2 = (RelativeLayout) rootView.findViewById(R.id.wealthdashboard);



        mRvInvestmentpacks = (RecyclerView) rootView.findViewById(R.id.investmentpacks);
        // A GridLayoutManager with three columns, held in a LinearLayoutManager variable since it
        // extends that class; the packs grid scrolls vertically.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvInvestmentpacks.setLayoutManager(linearLayoutManager);

        mFrameInvIdeas = (FrameLayout) rootView.findViewById(R.id.frame_investment_ideas);
        mFlNotification = (FrameLayout) rootView.findViewById(R.id.flNotification);
        mBackBtn = (ImageView)rootView.findViewById(R.id.imageView6);

       tabLayout = (TabLayout)  rootView.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("QUICK LINKS"));
        tabLayout.addTab(tabLayout.newTab().setText("EXTERNAL LINKS"));

         viewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment;
        // the count of 2 matches the two tabs added above and the two positions getItem handles.
        PagerAdapter adapter = new PagerAdapter
                (getChildFragmentManager(), 2);
        viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab, and the tab listener below moves the pager
        // when a tab is tapped, keeping both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
         // Each tab gets the custom_tab_links TextView as its view.
         for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //noinspection ConstantConditions
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_links, null);

            tabLayout.getTabAt(i).setCustomView(textView);
        }
        LinearLayout llInvestment = (LinearLayout) rootView.findViewById(R.id.llInverstmentPacks);
        UserPreference userPreference = new UserPreference(getActivity());
        isDataPending = userPreference.getIsFromWealth();
        if(isDataPending){
            fabRelativeLayout1.setVisibility(View.GONE);
            fabRelativeLayout2.setVisibility(View.VISIBLE);
            fabMenuLayout.setVisibility(View.VISIBLE);
            mFlNotification.setVisibility(View.GONE);
            mIvProfile.setVisibility(View.GONE);
        }else{
            fabRelativeLayout1.setVisibility(View.VISIBLE);
            fabRelativeLayout2.setVisibility(View.GONE);
            fabMenuLayout.setVisibility(View.GONE);
        }
        pbNifty = (ProgressBar) rootView.findViewById(R.id.pbNifty);

        stopCartAnimation();
    }

    /**
     * Serves QuickLinksFragment at position 0 and ExternalLinksFragment at 1. getCount returns the
     * tab count given to the constructor, so that count must stay at 2 or below, because any other
     * position yields null.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    QuickLinksFragment tab1 = new QuickLinksFragment();
                    return tab1;
                case 1:
                    ExternalLinksFragment tab2 = new ExternalLinksFragment();
                    return tab2;
                default:
                    return null;
            }
        }
        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    /**
     * Looks the package up with no flags; NameNotFoundException means it is not installed, and a
     * successful lookup means it is.
     */
    private boolean isPackageInstalled(String packageName,
                                       PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Grant button of the rationale dialog: closes the dialog and asks for both storage
     * permissions again under request code 2002.
     */
    private void cancelAndRequestPermissions(final DialogInterface dialog, int which) {
        dialog.cancel();
        requestPermissions(mBannerPermissionsRequired, 2002);
    }


    /**
     * Opens MainActivity with 'for' naming the target screen, adding CLEAR_TOP and CLEAR_TASK.
     * With a sub-product, 'product' collapses PMS, SD and MF to 'MF' while 'subProduct' keeps the
     * original: ('myTransaction', 'SD') sends product 'MF' and subProduct 'SD', whereas
     * ('myTransaction', 'FI') sends 'FI' for both.
     */
    private void openNewActivity(String forValue, String subProduct) {
        Intent intent;
        if (subProduct.isEmpty()) {
            intent = new Intent(getActivity(), MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("for", forValue);
        } else {
            String product = subProduct;
            if (subProduct.equalsIgnoreCase("PMS") || subProduct.equalsIgnoreCase("SD") || subProduct.equalsIgnoreCase("MF")) {
                product = "MF";
            }
            intent = new Intent(getActivity(), MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("for", forValue)
                    .putExtra("product", product)
                    .putExtra("subProduct", subProduct);
        }

        startActivity(intent);
    }

    /**
     * Plays a circular reveal on the popup root, centred just below the cart icon: cx is the
     * icon's horizontal centre and cy its bottom plus 56 pixels. The radius spans the root's
     * diagonal, so a 1080×1920 root gives hypot ≈ 2202 and the circle covers every corner.
     * Revealing grows from 0 to that radius over 700 ms; hiding shrinks it to 0 and only then
     * dismisses the dialog, which is why the hide path needs a non-null dialog and the show path
     * does not.
     */
    private void revealShow(View view, boolean reveal, final Dialog dialog) {
        final View root = view.findViewById(R.id.ll_popup_root);
        int w = root.getWidth();
        int h = root.getHeight();
        int maxRadius = (int) Math.hypot(w, h);

        int cx = (int) (mIvMfBuySell.getX() + (mIvMfBuySell.getWidth() / 2));
        int cy = (int) mIvMfBuySell.getY() + mIvMfBuySell.getHeight() + 56;
        if (reveal) {
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(root, cx, cy, 0, maxRadius);
            root.setVisibility(View.VISIBLE);
            revealAnimator.setDuration(700);
            revealAnimator.start();
        } else {
            Animator anim = ViewAnimationUtils.createCircularReveal(root, cx, cy, maxRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dialog.dismiss();
                    root.setVisibility(View.INVISIBLE);
                }
            });
            anim.setDuration(700);
            anim.start();
        }
    }


    /**
     * PDF link of the first popup image. With read storage granted it downloads from the popup PDF
     * base URL plus pdf file 1 and remembers that URL in mDownloadUrl; otherwise both storage
     * permissions are requested.
     */
    private void downloadDashboardPdf(View view) {
        if (getActivity() != null) {
            int readStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (readStoragePermission == PackageManager.PERMISSION_GRANTED) {
                mDownloadUrl = NetworkConstants.DashBoardPopupPDFUrl + mDashBoardPopup.getPdfFile1Name();
                Utils.downloadFile(mDownloadUrl, getActivity(), false);

            } else {
                requestPermissions(mBannerPermissionsRequired, 2002);

            }

        }
    }



    /**
     * Switches the tiles to in-progress flags. MF starts disabled and is resolved asynchronously
     * by fetchMFFlagData from the order status report for the view's date range; FD, bonds (FI),
     * IPO, SD and PMS take their flags straight from the view.
     */
    private void setInprogressTransactionViews(InpreogressAllTrnView inpreogressAllTrnView) {
        if (inpreogressAllTrnView != null) {
            isMF = false;
            isFD = inpreogressAllTrnView.isFD();
            isBonds = inpreogressAllTrnView.isFI();
            isIPO = inpreogressAllTrnView.isIPO();
            isSecDebt = inpreogressAllTrnView.isSD();
            isPMS = inpreogressAllTrnView.isPMS();

            fetchMFFlagData(getActivity(), inpreogressAllTrnView.getFromDate(), inpreogressAllTrnView.getToDate(), llMF, ivMF, txtMF);

            Common.enableDisableView(getActivity(), llFD, ivFD, txtFD, inpreogressAllTrnView.isFD());
            Common.enableDisableView(getActivity(), llBonds, ivBonds, txtBonds, inpreogressAllTrnView.isFI());
            Common.enableDisableView(getActivity(), llIPO, ivIPO, txtIPO, inpreogressAllTrnView.isIPO());
            Common.enableDisableView(getActivity(), llSecDebt, ivSecDebt, txtSecDebt, inpreogressAllTrnView.isSD());
            Common.enableDisableView(getActivity(), llPMS, ivPMS, txtPMS, inpreogressAllTrnView.isPMS());


        }


    }


    /**
     * Binds the latest transactions to a vertical list, with a new adapter and layout manager on
     * each call.
     */
    private void setLast5Transactions(ArrayList<Top5Transaction> top5TransactionList) {
        Last5TransactionsAdapter adapter = new Last5TransactionsAdapter(top5TransactionList, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvTop5Transaction.setLayoutManager(layoutManager);
        rvTop5Transaction.setAdapter(adapter);
    }


    /**
     * This subscribes once to update on the main thread and then returns the same Observable. Each
     * extra subscription to the returned Observable sends another request.
     */
    private Observable<SensexNiftyAPI> setNiftyData() {
        // Shows the Nifty spinner and requests the index from the live base URL supplied by
        // NativeClass rather than the app's usual base URL. NiftyApiObserver receives the response
        // together with this fragment and a one-slot holder, and setSensexData starts this request
        // just before its own.
        pbNifty.setVisibility(View.VISIBLE);

        Log.e("Calling", "Nifty api");
        NativeClass nativeClass = new NativeClass();
        Retrofit retrofitAllData = new Retrofit.Builder()
                .baseUrl(nativeClass.getLiveBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getRequestHeader())
                .build();

        InterfaceMethodsParallel.getNiftyData api = retrofitAllData.create(InterfaceMethodsParallel.getNiftyData.class);

        Observable<SensexNiftyAPI> allData = api.getAllData();

        final SensexNiftyAPI[] apinifty = {new SensexNiftyAPI()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(sensexNiftyAPI -> sensexNiftyAPI)
                .subscribe(new NiftyApiObserver(this, apinifty));


        return allData;
    }


    /**
     * Queries the order book for one client code and picks out pending sell and switch orders:
     * those with an exchange reference, type SWITCH or R, and status Accepted or Ordered, kept
     * according to their date as below. With report rows the chain moves to getPaymentStatus in
     * buy mode; with no rows or a failed status it moves to fetchXSIPData. checkStatus is carried
     * unchanged to showPaymentDialog, where true opens the payment dialog and false only sets the
     * cart icon.
     */
    private void setOrderBookData(String clientCode, final boolean checkStatus) {
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            try {
                if (orderList != null && !orderList.isEmpty()) {
                    orderList.clear();
                }


                Calendar calendar = Calendar.getInstance();
                java.util.Date date = new java.util.Date();
                calendar.setTime(date);
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

                mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
                Map<String, String> headers = new HashMap<>();
                EncryptionDecryption encryption = new EncryptionDecryption();
                UserPreference preference=new UserPreference(getActivity());

                headers.put("TokenID", encryption.encryptAsBase64(preference.getToken()));
                headers.put("UserID", encryption.encryptAsBase64(preference.getUserID()));
                headers.put("DeviceType", encryption.encryptAsBase64("Android"));
                headers.put("AppVersion", encryption.encryptAsBase64(Common.getAppVersion(getActivity())));
                // Both dates are today in dd/MM/yyyy, and Status '-1' is sent as the status
                // filter.
                headers.put("FromDate", encryption.encryptAsBase64(sdf.format(date)));
                headers.put("ToDate", encryption.encryptAsBase64(sdf.format(date)));
                headers.put("Status", encryption.encryptAsBase64("-1"));

                headers.put("RequestedBy", encryption.encryptAsBase64(mUserPref.getIFDCode()));
                headers.put("ClientCode", encryption.encryptAsBase64(clientCode));

                NetworkConstants.logtimber("/api/Clientapp/GetOrderBook", "DashboardNewFragment");


                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                /*Retrofit Methods initialize*/
                Interface_methods.getOrderBookReport service = retrofit.create(Interface_methods.getOrderBookReport.class);

                Call<MyRetro> call = service.getAllData(headers);

                call.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        dismissprogress();

                        try {
                            if (response.isSuccessful()) {

                                MyRetro itemDtlsValue = response.body();
                                if (itemDtlsValue.getMyStatus().equalsIgnoreCase("s")) {
                                    if (itemDtlsValue.getData().getReportTable() != null && itemDtlsValue.getData().getReportTable().size() > 0) {
                                        orderList = itemDtlsValue.getData().getReportTable();

                                        for (int i = 0; i < orderList.size(); i++) {
                                            if (orderList.get(i).getExchangeRefNo() != null && (orderList.get(i).getShortTxnType().equalsIgnoreCase("SWITCH") || orderList.get(i).getShortTxnType().equalsIgnoreCase("R")) && (orderList.get(i).getStatus().equalsIgnoreCase("Accepted") || orderList.get(i).getStatus().equalsIgnoreCase("Ordered"))) {

                                                if (orderList.get(i).getTxnDate() != null && !orderList.get(i).getTxnDate().isEmpty()) {

                                                    Common.convertDate(orderList.get(i).getTxnDate(), Common.dateFormat_ddMMyyyy_FD);
                                                    String todayDate = Common.getCurrentDateTime();
                                                    String yesterdayDate = Common.getYesterdayDate();


                                                    SimpleDateFormat inputFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD, Locale.ENGLISH);
                                                    java.util.Date date = inputFormat.parse(orderList.get(i).getTxnDate());
                                                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                                    String outputText = outputFormat.format(date);


                                                    // Orders dated today are kept outright when
                                                    // Common.checktimings rejects the order time, and
                                                    // otherwise only when Common.isTimeBeyond3Pm returns
                                                    // false. Yesterday's orders follow that second rule
                                                    // alone, and older ones are dropped. A match needs
                                                    // the helpers' dates to be in the same 'dd MMM yyyy'
                                                    // form as outputText.
                                                    if (outputText.equals(todayDate)) {
                                                        try {
                                                            SimpleDateFormat inputFormatOrderBook = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD, Locale.ENGLISH);
                                                            java.util.Date dateOrderBook = inputFormatOrderBook.parse(orderList.get(i).getTxnDate());
                                                            SimpleDateFormat outputFormatOrderBookDate = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                                            SimpleDateFormat outputFormatOrderBookTime = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);

                                                            //output formate of date and time of order book values
                                                            String orderBookDate = outputFormatOrderBookDate.format(dateOrderBook);
                                                            String orderBookTime = outputFormatOrderBookTime.format(dateOrderBook);

                                                            System.out.println("Date: " + orderBookDate);
                                                            System.out.println("Time: " + orderBookTime);

                                                            if (!Common.checktimings(orderBookTime)) {
                                                                orderListForSellSwitch.add(orderList.get(i));
                                                            } else {
                                                                boolean isBeforeSpecifiedTime = Common.isTimeBeyond3Pm();

                                                                if (!isBeforeSpecifiedTime) {
                                                                    orderListForSellSwitch.add(orderList.get(i));
                                                                }
                                                            }


                                                        } catch (ParseException pe) {

                                                            pe.printStackTrace();
                                                        }
                                                    } else {

                                                        if (outputText.equals(yesterdayDate)) {
                                                            boolean isBeforeSpecifiedTime = Common.isTimeBeyond3Pm();

                                                            if (!isBeforeSpecifiedTime) {
                                                                orderListForSellSwitch.add(orderList.get(i));
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }

                                        // orderList now holds the full report, which
                                        // getPaymentStatus reads to build its buy query.
                                        getPaymentStatus(clientCode, true, checkStatus);

                                    } else {
                                        fetchXSIPData(clientCode, checkStatus);
                                    }
                                } else {
                                    fetchXSIPData(clientCode, checkStatus);
                                }
                            } else {
                                // The alert needs a fragment manager, so it is skipped once the
                                // fragment is detached.
                                if (getFragmentManager() != null) {
                                    mAlertDialog = MessageDialogFragment.newInstance("FAIL" + response.body(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                        @Override
                                        public void onClickNegativeButton(View view) {
                                            mAlertDialog.dismiss();
                                        }

                                        @Override
                                        public void onClickPositiveButton(View view) {
                                            mAlertDialog.dismiss();
                                        }
                                    });
                                    mAlertDialog.show(getFragmentManager(), "fragment_alert_msg");

                                }

                            }
                        } catch (Exception e) {
                            if (getFragmentManager() != null) {
                                mAlertDialog = MessageDialogFragment.newInstance("FAIL", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickNegativeButton(View view) {
                                        mAlertDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickPositiveButton(View view) {
                                        mAlertDialog.dismiss();
                                    }
                                });
                                mAlertDialog.show(getFragmentManager(), "fragment_alert_msg");

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        try {

                            if (getFragmentManager() != null) {
                                mAlertDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickNegativeButton(View view) {
                                        mAlertDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickPositiveButton(View view) {
                                        mAlertDialog.dismiss();
                                    }
                                });
                                mAlertDialog.show(getFragmentManager(), "fragment_alert_msg");

                            }
                        } catch (Exception e) {

                        }
                        dismissprogress();
                    }
                });
            } catch (Exception e) {

            }

        } else {
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());

        }
    }

    /**
     * Redraws the portfolio section from the first cached dashboard row. A total of zero or less
     * shows the no-investment card; a positive total fills the MF, FD and bond figures and draws
     * three slices from their allocation percentages. With percent values on, slices are
     * normalised: '60', '30' and '10' give 60%, 30% and 10%, and '30', '15', '5' give the same
     * split. Value labels are sized 0 and the legend is off, so the chart shows only coloured
     * slices around the centre text built from invVal.
     */
    private void setPieData() {
        dashboardDataList = mDbHelper.getDashboardData();
        defaultDashboardList = mDbHelper.getDefaultDashboard();

        String invVal = "0";
        if (defaultDashboardList.size() > 0) {
            invVal = defaultDashboardList.get(0).getInvVal();
        }

        DashboardData obj = new DashboardData();
        if (dashboardDataList.size() > 0) {
            obj = dashboardDataList.get(0);
        }
        mDashProgress.setVisibility(View.GONE);
        objDashboardData = obj;

        try {
            // amount is not reset before the parse, so a missing or malformed total keeps the last
            // parsed value for the check below and for later access checks.
            amount = Double.parseDouble(obj.getTotalValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (amount <= 0) {
            mCardViewNoInvestment.setVisibility(View.VISIBLE);
            mLlPieChart.setVisibility(View.GONE);
            mTxtNoInvestmentMsg.setText(Html.fromHtml("Currently you don't have any investment with us.\n" +
                    "Click the <b>Start SIP</b> to start investment or browse our <b><font color='#0074BD'>" +
                    "Investment Ideas</font></b> and <b><font color='#0074BD'>Investment Packs</font></b>."));
        } else {
            mCardViewNoInvestment.setVisibility(View.GONE);
            mLlPieChart.setVisibility(View.VISIBLE);
            mTxtNoInvestmentMsg.setText("");
            txtAllocationPerMF.setText(obj.getMFPer());
            txtInvestmentValueMF.setText(obj.getMFInv());
            txtMarketValueMF.setText(obj.getMFMv());
            txtAllocationPerFD.setText(obj.getFDPer());
            txtInvestmentValueFD.setText(obj.getFDInv());
            txtMarketValueFD.setText(obj.getFDInv());

            txtAllocationPerBonds.setText(obj.getFIPer());
            txtInvestmentValueBonds.setText(obj.getFIInv());
            txtMarketValueBonds.setText(obj.getFIInv());

            //Set data in pie chart
            pcInvestments.setUsePercentValues(true);
            pcInvestments.getDescription().setEnabled(false);

            pcInvestments.setDrawHoleEnabled(true);
            pcInvestments.setHoleColor(Color.TRANSPARENT);
            pcInvestments.setTransparentCircleColor(Color.WHITE);
            pcInvestments.setTransparentCircleAlpha(50);
            // Hole at 70% of the radius with a translucent ring out to 75%, leaving room for the
            // two-line centre text.
            pcInvestments.setHoleRadius(70f);
            pcInvestments.setTransparentCircleRadius(75f);
            pcInvestments.setRotationEnabled(false);
            pcInvestments.setHighlightPerTapEnabled(true);
            pcInvestments.setCenterText(generateCenterSpannableText(invVal));

            Legend l = pcInvestments.getLegend();
            l.setFormToTextSpace(8f);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setTextSize(12f);
            l.setDrawInside(false);
            l.setTextColor(getResources().getColor(R.color.textcolor));
            l.setEnabled(false);

            ArrayList<PieEntry> entries = new ArrayList<>();
            entries.add(new PieEntry(Float.parseFloat(obj.getMFPer()), ""));
            entries.add(new PieEntry(Float.parseFloat(obj.getFDPer()), ""));
            entries.add(new PieEntry(Float.parseFloat(obj.getFIPer()), ""));


            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(1f);
            dataSet.setSelectionShift(5f);
            dataSet.setColors(getResources().getIntArray(R.array.dashboard_pie_color));
            dataSet.setValueLinePart1Length(0.2f);
            dataSet.setValueLinePart2Length(0.2f);
            dataSet.setValueLineWidth(2f);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setValueLineColor(android.graphics.Color.TRANSPARENT);

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(0f);
            data.setValueTextColor(getResources().getColor(R.color.textcolor));
            pcInvestments.setData(data);

            // undo all highlights
            pcInvestments.highlightValues(null);
            pcInvestments.invalidate();
        }
    }


    /**
     * Loads Sensex and Nifty in parallel, each into its own row. On error or a malformed response
     * the fields fall back to zero.
     */
    private void setSensexData() {
        // Shows the Sensex spinner, starts the Nifty request and requests Sensex from the live
        // base URL. The value from the last onNext is drawn in onComplete.
        pbSensex.setVisibility(View.VISIBLE);
        setNiftyData();
        Log.e("Calling", "Sensex api");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new NativeClass().getLiveBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getRequestHeader())
                .build();

        InterfaceMethodsParallel.getSensexData sensexCall = retrofit.create(InterfaceMethodsParallel.getSensexData.class);
        Observable<SensexNiftyAPI> call = sensexCall.getAllData();
        final SensexNiftyAPI[] responses = {new SensexNiftyAPI()};

        // subscribeOn appears twice; RxJava applies the one nearest the source, so the request
        // runs on the io scheduler and results arrive on the main thread.
        call.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                map(SensexNiftySecondFunction.INSTANCE).
                        subscribeOn(Schedulers.io()).
                subscribe
                        (
                                new Observer<SensexNiftyAPI>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // The shared disposable now refers to this request,
                                        // replacing the SIP chain's if that one subscribed
                                        // earlier.
                                        mDisposable = d;
                                    }

                                    // Keep the last emitted response; it is shown once the stream completes
                                    @Override
                                    public void onNext(SensexNiftyAPI responseTemp) {

                                        responses[0] = responseTemp;
                                    }

                                    @Override
                                    public void onError(final Throwable e) {
                                        Log.e("Error", "Sensex Api");
                                        if (getActivity() != null)
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pbSensex.setVisibility(View.GONE);
                                                    mTxtSensex.setText("0.0");
                                                    mTxtSensexChg.setText("  0.0");
                                                    mTxtSensexPerc.setText(" (0.0%)");
                                                    if (mDisposable != null && !mDisposable.isDisposed())
                                                        mDisposable.dispose();
                                                    
                                                    if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                                                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(getActivity(), "Your internet connection lost.", Toast.LENGTH_SHORT).show();
                                                        Log.e(">>>", ">>Dis Connected");
                                                    }
                                                }
                                            });
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.e("Completed", "Sensex Api");
                                        try {
                                            if (getActivity() != null)
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pbSensex.setVisibility(View.GONE);
                                                        SensexNiftyAPI sensexNiftyAPI = responses[0];
                                                        if (sensexNiftyAPI != null) {

                                                            // Values are drawn only when the response carries a
                                                            // non-empty company list.
                                                            if (sensexNiftyAPI.getResponse() != null && sensexNiftyAPI.getResponse().data.getCompanylist() != null && !sensexNiftyAPI.getResponse().data.getCompanylist().getCompany().isEmpty()) {
                                                                ArrayList<SensexNifty> companyList = sensexNiftyAPI.getResponse().data.getCompanylist().getCompany();
                                                                // Only the last company in the list is shown.
                                                                int index = companyList.size() - 1;
                                                                // Change and percentage come from the current price
                                                                // and previous close: 60000 and 59400 give a change
                                                                // of 600 and 600 / 59400 × 100 ≈ 1.0101, shown as '
                                                                // (1.01%)' and '  600' in green; a fall shows in
                                                                // donut_1. The '##.##' pattern drops trailing zeros,
                                                                // so 600.50 shows as '600.5'.
                                                                double val = Double.parseDouble(companyList.get(index).getCurrprice());
                                                                double prevVal = Double.parseDouble(companyList.get(index).getPrevclose());

                                                                mTxtSensex.setText("" + val);
                                                                double valChange = val - prevVal;
                                                                double perChange = (valChange / prevVal) * 100;

                                                                if (perChange < 0)
                                                                    mTxtSensexPerc.setTextColor(context.getResources().getColor(R.color.donut_1));
                                                                else
                                                                    mTxtSensexPerc.setTextColor(context.getResources().getColor(R.color.green));

                                                                mTxtSensexPerc.setText(" (" + new DecimalFormat("##.##").format(perChange) + "%)");

                                                                mTxtSensexChg.setText("  " + new DecimalFormat("##.##").format(valChange));
                                                                if (valChange < 0)
                                                                    mTxtSensexChg.setTextColor(context.getResources().getColor(R.color.donut_1));
                                                                else
                                                                    mTxtSensexChg.setTextColor(context.getResources().getColor(R.color.green));
                                                                // Returning here skips the zero fallback below,
                                                                // which runs when the list is empty (after a
                                                                // 'Failed.' toast) or the response is null.
                                                                return;
                                                            } else {
                                                                Toast.makeText(context, "Failed.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else
                                                            Log.e("Failure", "Sensex Api");


                                                        mTxtSensex.setText("0.0");
                                                        mTxtSensexChg.setText("  0.0");
                                                        mTxtSensexPerc.setText(" (0.0%)");
                                                    }
                                                });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
    }


    /**
     * Applies the total-transaction flags to the six tiles and keeps them in the is* fields that
     * onClick reads to choose between opening a product's transactions and logging the product as
     * unavailable.
     */
    private void setTotalTransactionViews(TotalAllTrnView obTrnView) {
        if (obTrnView != null) {
            isMF = obTrnView.isMF();
            isFD = obTrnView.isFD();
            isBonds = obTrnView.isFI();
            isIPO = obTrnView.isIPO();
            isSecDebt = obTrnView.isSD();
            isPMS = obTrnView.isPMS();

            Common.enableDisableView(getActivity(), llMF, ivMF, txtMF, obTrnView.isMF());
            Common.enableDisableView(getActivity(), llFD, ivFD, txtFD, obTrnView.isFD());
            Common.enableDisableView(getActivity(), llBonds, ivBonds, txtBonds, obTrnView.isFI());
            Common.enableDisableView(getActivity(), llIPO, ivIPO, txtIPO, obTrnView.isIPO());

            Common.enableDisableView(getActivity(), llSecDebt, ivSecDebt, txtSecDebt, obTrnView.isSD());
            Common.enableDisableView(getActivity(), llPMS, ivPMS, txtPMS, obTrnView.isPMS());
        }
    }

    /**
     * Reads the cached transaction tables back from the database. Only a non-empty total list
     * refreshes the tiles and only a non-empty latest list rebinds the recent list, so empty
     * tables leave the previous display. The in-progress list is kept for the category menu and
     * the transactions tab.
     */
    private void setTransactionData() {
        allTransactionList = mDbHelper.getTotalAllTransactions();
        if (allTransactionList.size() > 0) {
            setTotalTransactionViews(allTransactionList.get(0));
        }

        top5TransactionList = mDbHelper.getTop5transactions();
        if (top5TransactionList.size() > 0) {
            setLast5Transactions(top5TransactionList);
        }
        inProgressAllTransactions = mDbHelper.getInProgressAllTransactions();
    }

    /**
     * Shows popup image 1 or 2 full screen over the parent layout, loaded with Fresco from the
     * popup image URL plus the matching file name; an image id other than 1 or 2 leaves the URI
     * null. A load failure closes the popup. Tapping the image downloads the matching PDF when
     * that PDF is active and otherwise shows a toast, and the close icon goes to
     * onBannerPopupDismissed. Focus and outside touches are off, so taps outside do not close it.
     */
    private void showBannerPopup(int imageId) {

        if (getActivity() != null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.fragment_multi_img_popup, null);
            mPopupWindow = new PopupWindow(
                    customView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            // Set an elevation value for popup window
            mPopupWindow.setElevation(5.0f);

            final SimpleDraweeView ivImg = customView.findViewById(R.id.img);

            Uri imgUri = null;

            if (imageId == 1) {
                imgUri = Uri.parse(NetworkConstants.DashBoardPopupImageUrl + mDashBoardPopup.getFileName1_960_720());
            } else if (imageId == 2) {
                imgUri = Uri.parse(NetworkConstants.DashBoardPopupImageUrl + mDashBoardPopup.getFileName2_960_720());
            }

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imgUri)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {

                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            try {
                                if (mPopupWindow != null && mPopupWindow.isShowing())
                                    mPopupWindow.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onRelease(String id) {

                        }
                    }).build();

            ivImg.setController(controller);

            ivImg.setOnClickListener(imageId==1&&mDashBoardPopup.isPdf1Active()?view -> downloadDashboardPdf(view):imageId==2&&mDashBoardPopup.isPdf2Active()?view -> downloadPdf(view):view-> showPdfUnavailableMessage(view));

            // Get the widgets reference from custom view
            ImageView ivClose = customView.findViewById(R.id.ivClose);

            ivClose.setOnClickListener(view -> onBannerPopupDismissed(imageId,view));

            mPopupWindow.setTouchable(true);
            mPopupWindow.setSplitTouchEnabled(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(false);

            mPopupWindow.showAtLocation(
                    (View) rootView.findViewById(R.id.rl_parent_layout),
                    Gravity.CENTER,
                    0,
                    0
            );
        }
    }

    /**
     * Opens the fan menu: tints the plus tab red, shows the white overlay and moves the five
     * buttons onto an arc. In dimension units, fab1 goes to (−125, −65), fab2 to (−60, −100), fab3
     * straight up to (0, −120), fab4 to (+60, −100) and fab5 to (+125, −65), mirrored around fab3;
     * closeFABMenu moves them back to zero.
     */
    private void showFABMenu() {
        mIvPlus.setImageResource(R.drawable.ic_invest_now);
        resetTabColors();
        mBlurWhiteLayout.setVisibility(View.VISIBLE);
        mTxtInvestNow.setTextColor(getResources().getColor(R.color.red));
        mIvPlus.setColorFilter(ContextCompat.getColor(getActivity(), R.color.red));


        isCircularMenuOn = true;
        mRlFab1.animate().translationY(-getResources().getDimension(R.dimen.standard_65));
        mRlFab1.animate().translationX(-getResources().getDimension(R.dimen.standard_125));

        mRlFab3.animate().translationY(-getResources().getDimension(R.dimen.standard_120));

        mRlFab2.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
        mRlFab2.animate().translationX(-getResources().getDimension(R.dimen.standard_60));

        mRlFab4.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
        mRlFab4.animate().translationX(getResources().getDimension(R.dimen.standard_60));

        mRlFab5.animate().translationY(-getResources().getDimension(R.dimen.standard_65));
        mRlFab5.animate().translationX(getResources().getDimension(R.dimen.standard_125));
    }

    /**
     * Pops up the family member list below the profile selector, 300 pixels narrower than the
     * display. Choosing an entry stores it as the selected and dashboard client, closes the popup,
     * marks selected every entry whose OLYMPUSID equals the choice and clears the rest, then calls
     * onRefresh so every request is rebuilt for the new client ID.
     */
    private void showFamilySelectionWindow() {
        Rect rect = MainActivity.locateView(mIvProfileSel);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - 300;

        LayoutInflater inflater = getLayoutInflater();
        View clientAccessView = inflater.inflate(R.layout.popup_client_access, null);


        mPopupWindow = new PopupWindow(clientAccessView, width,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.showAtLocation(clientAccessView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                rect.width(), rect.top + mIvProfileSel.getHeight());

        RecyclerView clientRv = (RecyclerView) clientAccessView.findViewById(R.id.clientLst);

        ClientFamilyAccessRightsAdapter mFamilyClientAdapter = new ClientFamilyAccessRightsAdapter(getActivity(),
                clientFamilyList, new ClientFamilyAccessRightsAdapter.OnClientFamilyInterface() {
            @Override
            public void onClientFamilySelected(ClientFamilySelection clientFamilySelection) {

                Log.e("Client selected", clientFamilySelection.getClientName());

                clientFamilySelection.setSelected(true);
                selectedClient = clientFamilySelection;
                mUserPref.setDashboardSelectedClientCode(selectedClient.getClientCode());
                mUserPref.setDashboardSelectedClientCoID(selectedClient.getOLYMPUSID());

                mUserPref.setSelectedClient(selectedClient);

                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                }
                // mark only the chosen family member as selected
                for (int i = 0; i < clientFamilyList.size(); i++) {
                    ClientFamilySelection client =
                            clientFamilyList.get(i);


                    if (clientFamilySelection.getOLYMPUSID().equalsIgnoreCase(client.getOLYMPUSID())) {
                        client.setSelected(true);
                    } else {

                        client.setSelected(false);
                    }
                    clientFamilyList.set(i, client);

                }

                onRefresh();
            }
        });

        clientRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        clientRv.setAdapter(mFamilyClientAdapter);

        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * Settles the cart for clientCode. With all three lists empty it shows a toast and the static
     * icon; otherwise it animates the icon and, only when testUCCHolder is true, opens the
     * full-screen payment dialog with buy and sell rows.
     */
    private void showPaymentDialog(final String clientCode, boolean testUCCHolder) {
        if (orderListForBuySIP.isEmpty() && xsipListForBuy.isEmpty() && orderListForSellSwitch.isEmpty()) {
            Toast.makeText(getActivity(), "No data to act upon", Toast.LENGTH_LONG).show();
            stopCartAnimation();

        } else {
            startCartAnimation();

            if (testUCCHolder) {

                View dialogView = View.inflate(getActivity(), R.layout.popup_payment, null);
                final Dialog paymentDialog = new Dialog(getActivity());
                paymentDialog.setContentView(dialogView);
                final TextView txtBuy = (TextView) dialogView.findViewById(R.id.txt_mf_buy);
                final TextView txtSell = (TextView) dialogView.findViewById(R.id.txt_mf_sell);
                final View divider = dialogView.findViewById(R.id.divider);
                ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);

                // Each row hides when its lists are empty, and the divider hides when either row
                // does: with only sell orders pending, the dialog shows the sell row alone.
                if (orderListForBuySIP.isEmpty() && xsipListForBuy.isEmpty()) {
                    txtBuy.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    txtBuy.setVisibility(View.VISIBLE);
                }
                if (orderListForSellSwitch != null && orderListForSellSwitch.isEmpty()) {
                    txtSell.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    txtSell.setVisibility(View.VISIBLE);
                }

                // Both rows pass clientCode on: buy opens the payment page with it, and sell asks
                // the server for a sell link for it.
                txtBuy.setOnClickListener(v -> onBuyLinkClicked(paymentDialog, clientCode, v));
                txtSell.setOnClickListener(v -> {
                    onSellLinkClicked(paymentDialog, clientCode, v);
                });
                ivClose.setOnClickListener(v -> dismissDialogWithReveal(paymentDialog, dialogView, v));

                paymentDialog.setOnShowListener(dialog -> onDialogDismissed(dialogView, dialog));
                paymentDialog.setOnKeyListener((dialog, keyCode, event) -> onKeyDialog(dialogView, paymentDialog,
                        dialog, keyCode, event));

                // A full-screen window with a transparent background, so the circular reveal of
                // the popup root is what the user sees open and close.
                paymentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT);
                paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                paymentDialog.show();
            }
        }
    }

    /**
     * Clears the buy and sell lists and shows a horizontal picker of all clients in lstClient
     * below the cart icon. Confirming with nothing selected shows a message; otherwise the first
     * selected entry's UCC starts an order book check with the dialog flag set, and the picker
     * closes.
     */
    private void showUCCSelection() {

        if (orderListForBuySIP != null && !orderListForBuySIP.isEmpty()) {
            orderListForBuySIP.clear();
        }
        if (orderListForSellSwitch != null && !orderListForSellSwitch.isEmpty()) {
            orderListForSellSwitch.clear();
        }

        int selectedPosition = -1;

        LayoutInflater inflater = getLayoutInflater();
        View clientView = inflater.inflate(R.layout.popup_client, null);

        mPopupWindow = new PopupWindow(clientView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        Rect rect = MainActivity.locateView(mIvMfBuySell);
        mPopupWindow.showAtLocation(clientView, Gravity.TOP | Gravity.RIGHT, rect.right,
                rect.top + mIvMfBuySell.getHeight());

        RecyclerView clientRv = (RecyclerView) clientView.findViewById(R.id.clientLst);
        ImageView imgCheck = (ImageView) clientView.findViewById(R.id.imgCheck);

        clientAdapter = new ClientListAdapter(lstClient, getActivity(), true);
        // Preselects the first entry whose client ID matches the stored dashboard client ID and
        // that has trading access; the position stays −1 when none qualifies.
        String selectedClient = mUserPref.getDashboardSelectedClientID();
        if (selectedClient != null) {

            for (int cnt = 0; cnt < lstClient.size(); cnt++) {
                if (lstClient.get(cnt).getClientID().equalsIgnoreCase(selectedClient) &&
                        lstClient.get(cnt).isTradingAccess()) {
                    lstClient.get(cnt).setSelected(true);
                    selectedPosition = cnt;
                    break;
                }
            }
            clientAdapter.setSelectedPosition(selectedPosition);
        }

        imgCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedClients = new ArrayList<>();
                for (int i = 0; i < clientAdapter.getItemCount(); i++) {
                    if (clientAdapter.getClients(i).isSelected()) {
                        selectedClients.add(clientAdapter.getClients(i));
                    }
                }
                // The first selected entry's UCC starts the order book check with the dialog flag
                // set; later selections are collected but not queried.
                if (selectedClients.size() != 0) {

                    for (int i = 0; i < clientAdapter.getItemCount(); i++) {
                        if (clientAdapter.getClients(i).isSelected()) {
                            selectedClients.add(clientAdapter.getClients(i));
                            setOrderBookData(clientAdapter.getClients(i).getUCC(), true);

                            break;
                        }
                    }
                    mPopupWindow.dismiss();
                } else {
                    MessageDialogDiyaFragment messageDialog = MessageDialogDiyaFragment.newInstance(
                            "Select at least one client to proceed.", new Interface_methods.messageDialog() {
                                @Override
                                public void onDone() {
                                }
                            });
                    messageDialog.show(getFragmentManager(), "alert");
                }

            }
        });


        clientRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        clientRv.setAdapter(clientAdapter);
        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * Handles the cart click from the lists that the last cart check filled: it keeps the selected
     * client's UCCs that have at least one buy or sell record. Two or more open a picker, exactly
     * one goes straight to the payment dialog, and none shows the no-pending toast.
     */
    private void showUCCSelectionAsPerSelectedClientAndRecordAvailability() {
        ArrayList<GroupMemberUCCAccess> selectedUCCwithRequestedRecordsList = new ArrayList<>();

        for (GroupMemberUCCAccess groupMemberUCCAccess : selectedClientUCCList) {
            // Buy records come from orderListForBuySIP when it has entries, and from
            // xsipListForBuy only when it is empty; sell and switch records are checked in every
            // case. contains stops a UCC with several records from being added twice.
            if (orderListForBuySIP != null && !orderListForBuySIP.isEmpty()) {
                for (OrderBook orderBookData :
                        orderListForBuySIP) {
                    if (orderBookData.getClientCode().equals(groupMemberUCCAccess.getUCC())) {
                        if (!selectedUCCwithRequestedRecordsList.contains(groupMemberUCCAccess)) {
                            selectedUCCwithRequestedRecordsList.add(groupMemberUCCAccess);
                        }
                    }
                }
            } else if (xsipListForBuy != null && !xsipListForBuy.isEmpty()) {
                for (XSIPRegReport orderBookData :
                        xsipListForBuy) {
                    if (orderBookData.getClientCode().equals(groupMemberUCCAccess.getUCC())) {
                        if (!selectedUCCwithRequestedRecordsList.contains(groupMemberUCCAccess)) {
                            selectedUCCwithRequestedRecordsList.add(groupMemberUCCAccess);
                        }
                    }
                }

            }

            if (orderListForSellSwitch != null && !orderListForSellSwitch.isEmpty()) {
                for (OrderBook orderBookData :
                        orderListForSellSwitch) {
                    if (orderBookData.getClientCode().equals(groupMemberUCCAccess.getUCC())) {
                        if (!selectedUCCwithRequestedRecordsList.contains(groupMemberUCCAccess)) {
                            selectedUCCwithRequestedRecordsList.add(groupMemberUCCAccess);
                        }
                    }
                }
            }

        }
        if (!selectedUCCwithRequestedRecordsList.isEmpty()) {
            // The picker's confirm button runs a fresh order book check for the first selected UCC
            // with the dialog flag set, which ends in the payment dialog for that UCC.
            if (selectedUCCwithRequestedRecordsList.size() > 1) {

                int selectedPosition = -1;
                LayoutInflater inflater = getLayoutInflater();
                View clientView = inflater.inflate(R.layout.popup_client, null);

                mPopupWindow = new PopupWindow(clientView, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                Rect rect = MainActivity.locateView(mIvMfBuySell);
                mPopupWindow.showAtLocation(clientView, Gravity.TOP | Gravity.RIGHT, rect.right,
                        rect.top + mIvMfBuySell.getHeight());

                RecyclerView clientRv = (RecyclerView) clientView.findViewById(R.id.clientLst);
                ImageView imgCheck = (ImageView) clientView.findViewById(R.id.imgCheck);

                clientAdapter = new ClientListAdapter(selectedUCCwithRequestedRecordsList, getActivity(), true);
                String selectedClient = mUserPref.getDashboardSelectedClientID();
                if (selectedClient != null) {

                    for (int cnt = 0; cnt < selectedUCCwithRequestedRecordsList.size(); cnt++) {
                        if (selectedUCCwithRequestedRecordsList.get(cnt).getClientID().equalsIgnoreCase(selectedClient)
                        && selectedUCCwithRequestedRecordsList.get(cnt).isTradingAccess()) {
                            selectedUCCwithRequestedRecordsList.get(cnt).setSelected(true);
                            selectedPosition = cnt;
                            break;
                        }
                    }
                    clientAdapter.setSelectedPosition(selectedPosition);
                }

                imgCheck.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedClients = new ArrayList<>();
                        for (int i = 0; i < clientAdapter.getItemCount(); i++) {
                            if (clientAdapter.getClients(i).isSelected()) {
                                selectedClients.add(clientAdapter.getClients(i));
                            }
                        }
                        if (selectedClients.size() != 0) {

                            for (int i = 0; i < clientAdapter.getItemCount(); i++) {
                                if (clientAdapter.getClients(i).isSelected()) {
                                    selectedClients.add(clientAdapter.getClients(i));
                                    setOrderBookData(clientAdapter.getClients(i).getUCC(), true);

                                    break;
                                }
                            }
                            mPopupWindow.dismiss();
                        } else {
                            MessageDialogDiyaFragment messageDialog = MessageDialogDiyaFragment.newInstance(
                                    "Select at least one client to proceed.", new Interface_methods.messageDialog() {
                                        @Override
                                        public void onDone() {
                                        }
                                    });
                            messageDialog.show(getFragmentManager(), "alert");
                        }

                    }
                });


                clientRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                clientRv.setAdapter(clientAdapter);
                mPopupWindow.setOutsideTouchable(false);
            } else {

                showPaymentDialog(selectedUCCwithRequestedRecordsList.get(0).getUCC(), true);
            }
        } else {
            Toast.makeText(context, getActivity().getResources().getString(R.string.no_pending_transactions), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Enlarges the cart icon from 75 to 100 pixels, lifts it with a −20 top margin and plays the
     * loading drawable through Glide. Both this and stopCartAnimation cast the layout params to
     * FrameLayout.LayoutParams, so the icon's parent must be a FrameLayout.
     */
    private void startCartAnimation() {
        mIvMfBuySell.getLayoutParams().height = 100;
        mIvMfBuySell.getLayoutParams().width = 100;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvMfBuySell.getLayoutParams();
        layoutParams.setMargins(0, -20, 0, 0);
        mIvMfBuySell.setLayoutParams(layoutParams);
        mIvMfBuySell.requestLayout();
        Glide.with(this).load(R.drawable.loading).into(mIvMfBuySell);
    }

    /**
     * Default cart state: 75 pixels, no margin and the static cart image; set at the end of
     * initView and whenever a check finds nothing pending.
     */
    private void stopCartAnimation() {
        mIvMfBuySell.getLayoutParams().height = 75;
        mIvMfBuySell.getLayoutParams().width = 75;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvMfBuySell.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mIvMfBuySell.setLayoutParams(layoutParams);
        mIvMfBuySell.requestLayout();
        mIvMfBuySell.setImageResource(R.drawable.cart);
    }

    /**
     * PDF link of the second popup image, built from the popup PDF base URL and pdf file 2, with
     * the same permission handling as the first.
     */
    private void downloadPdf(View view) {
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                mDownloadUrl = NetworkConstants.DashBoardPopupPDFUrl + mDashBoardPopup.getPdfFile2Name();
                Utils.downloadFile(mDownloadUrl, getActivity(), false);
            } else {
                requestPermissions(mBannerPermissionsRequired, 2002);
            }
        }
    }

    private void showPdfUnavailableMessage(View view) {
        Toast.makeText(getActivity(), "PDF download option unavailable", Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the open popup and chooses what follows. After image 1, image 2 is shown when it has
     * a file name and is marked visible; in every other case, including closing image 2, the cart
     * check runs. Without network a message replaces image 2 and the check does not run. A popup
     * that is already gone makes the tap do nothing, so a second tap cannot run the check twice.
     */
    private void onBannerPopupDismissed(int fileCase, View v) {
        if (null == mPopupWindow || !mPopupWindow.isShowing()) {
            return;
        }

        mPopupWindow.dismiss();
        if (fileCase != 1 || mDashBoardPopup.getFileName2_960_720().isEmpty() || !mDashBoardPopup.isPopUp2Visible()) {
            callToDetermineCartAnimation();
        } else {
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                showBannerPopup(2);
            } else {
                Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getFragmentManager());
            }
        }
    }
    /**
     * Greys all five bottom tab labels and the four tab icons plus the plus icon; callers then
     * tint the chosen tab red.
     */
    void resetTabColors(){
        mTxtPacks.setTextColor(getResources().getColor(R.color.grey_textColor));
        mTxtIdeas.setTextColor(getResources().getColor(R.color.grey_textColor));
        mTxtInvestNow.setTextColor(getResources().getColor(R.color.grey_textColor));
        mTxtReport.setTextColor(getResources().getColor(R.color.grey_textColor));
        mTxtTrans.setTextColor(getResources().getColor(R.color.grey_textColor));


        mIvPacks.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));
        mIvIdeas.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));
        mIvReport.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));
        mIvTrans.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));
        mIvPlus.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));

    }
    /**
     * Shows the activity's container and replaces its content with the fragment, tagged by its
     * toString, sliding in from the right; adding the transaction to the back stack lets Back
     * return to the dashboard.
     */
    public void addFragment(Fragment fragment) {
        ((FrameLayout) getActivity().findViewById(R.id.container)).setVisibility(View.VISIBLE);
        FragmentTransaction manger =  getActivity().getSupportFragmentManager().beginTransaction();

        manger.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
        manger.replace(R.id.container, fragment , fragment.toString());
        manger.addToBackStack(null);
        manger.commit();
    }
    /**
     * Dismisses the shared HUD only if it is showing. Each new ProgressHUD.show replaces the
     * field, so only the most recent HUD can be dismissed through it.
     */
    public void dismissprogress(){
        try {
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Decides whether the MF tile is enabled for the in-progress view. The tile is disabled first
     * and stays so unless the order status report for the given dates has at least one row whose
     * first status is 'VALID'. Client codes come from DashboardNewActivity's report selection
     * joined with commas: UCCs 'A1' and 'B2' become 'A1,B2'. No network, an HTTP failure, a
     * non-'S' status or an exception all leave it disabled.
     */
    public void fetchMFFlagData(Context contextReport, String fromDate, final  String toDate, final LinearLayout layout, final ImageView icon, final TextView textView){
        isMF = false;
        Common.enableDisableView(contextReport,layout,icon,textView,false);
        if (NetworkUtils.isNetworkConnectionAvailable(contextReport)) {
            Map<String, String> myParam = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();


            String selectedClientCodes = "";
            ArrayList<GroupMemberUCCAccess> clientList = DashboardNewActivity.getReportSelectedClient();
            for (int i = 0; i < clientList.size(); i++) {
                selectedClientCodes += clientList.get(i).getUCC() + ",";
            }
            if(! selectedClientCodes.isEmpty()){
                selectedClientCodes = selectedClientCodes.substring(0,selectedClientCodes.length()-1);
            }

            myParam.put("ClientCode",encryptionDecryption.encryptAsBase64(selectedClientCodes));
            myParam.put("RequestedBy", encryptionDecryption.encryptAsBase64(new UserPreference(contextReport).getIFDCode()));
            myParam.put("FromDate", encryptionDecryption.encryptAsBase64(fromDate));
            myParam.put("ToDate", encryptionDecryption.encryptAsBase64(toDate));
            NetworkConstants.logtimber("/api/Clientapp/GetOrderStatusreport","DashboardNewFragment");

            Retrofit retrofitThree= new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.getOrderStatusList mApiInterfaceThree = retrofitThree.create(Interface_methods.getOrderStatusList.class);
            final Call<MyRetro> callThree = mApiInterfaceThree.getAllData(myParam);
            callThree.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (response.isSuccessful()) {
                        try {
                            MyRetro myRetro = response.body();
                            ArrayList<OrderStatusReport> statusReports = new ArrayList<>();
                            if (myRetro.getMyStatus().equalsIgnoreCase("S")) {
                                String ORDER_STATUS = "";
                                if (myRetro.getData().getOrderStatusreport().size() > 0) {
                                    ORDER_STATUS = myRetro.getData().getOrderStatusreport().get(0).getOrderStatus();
                                }
                                isMF = ORDER_STATUS.equalsIgnoreCase("VALID");
                            }
                        } catch (Exception e) {
                        }
                    }
                    Common.enableDisableView(contextReport,layout,icon,textView,isMF);
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                }
            });

        }
    }
    /**
     * Queries payment status for pending orders and fills the buy lists. In buy mode it collects,
     * from orderList, unpaid FP, AP and XSIP orders that are Accepted or Ordered and have an
     * exchange reference; in XSIP mode it collects every running registration with a child order
     * number. Each becomes 'UCC~reference', joined with '|': two orders give 'A1~111|A1~222' after
     * the trailing '|' is cut. message is the client code passed along the chain, and isXSIP is
     * the dialog flag handed to showPaymentDialog.
     */
    public void getPaymentStatus(String message, boolean isBuy, boolean isXSIP){
        dismissprogress();;
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            Map<String, String> myParam = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            String data = "";
            if (isBuy) {
                for (int i = 0; i < orderList.size(); i++) {
                    if (orderList.get(i).getExchangeRefNo() != null) {
                        if (!orderList.get(i).getPaymentStatus().equalsIgnoreCase("paid")) {
                            if (orderList.get(i).getShortTxnType().equalsIgnoreCase("FP") || orderList.get(i).getShortTxnType().equalsIgnoreCase("AP") || orderList.get(i).getShortTxnType().equalsIgnoreCase("XSIP")) {
                                if (orderList.get(i).getStatus().equalsIgnoreCase("Accepted") || orderList.get(i).getStatus().equalsIgnoreCase("Ordered")) {
                                    data += orderList.get(i).getClientCode() + "~" + orderList.get(i).getExchangeRefNo() + "|";
                                }
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < xsipList.size(); i++) {

                    if (xsipList.get(i).getChildOrderNumber() != null) {
                        data += xsipList.get(i).getClientCode() + "~" + xsipList.get(i).getChildOrderNumber() + "|";
                    }
                }
            }
            // With nothing to query, buy mode moves on to the XSIP fetch and XSIP mode goes
            // straight to the dialog decision.
            if (data.length() > 0) {
                data = data.substring(0, data.length() - 1);
                mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
                // The joined list goes out encrypted, together with the session token and the
                // device IMEI from UserPreference.
                myParam.put("Data", encryptionDecryption.encryptAsBase64(data));
                myParam.put("TokenID", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getToken()));
                myParam.put("IMEI", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getImei()));
                NetworkConstants.logtimber("/api/Clientapp/GetPaymentStatus", "DashboardNewfragment");

                Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
                Interface_methods.getPaymentStatus mApiInterface = retrofit.create(Interface_methods.getPaymentStatus.class);
                Call<MyRetro> call = mApiInterface.getAllData(myParam);
                // Only the parameter names are logged; the values carry the token and IMEI
                Log.e("PaymentStatus", "=>" + myParam.keySet().toString());

                call.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        dismissprogress();
                        try {
                            if (response.isSuccessful()) {
                                MyRetro myRetro = response.body();
                                if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                                    ArrayList<PaymentStatus> paymentStatusList = myRetro.getData().getPaymentStatus();
                                    if (isBuy) {
                                        if (myRetro.getData().getPaymentStatus() != null && myRetro.getData().getPaymentStatus().size() > 0) {
                                            for (int i = 0; i < paymentStatusList.size(); i++) {
                                                for (int j = 0; j < orderList.size(); j++) {
                                                    if (orderList.get(j).getClientCode().equalsIgnoreCase(paymentStatusList.get(i).getUCC()) && orderList.get(j).getExchangeRefNo() != null && orderList.get(j).getExchangeRefNo() .equalsIgnoreCase (paymentStatusList.get(i).getExchangeReferenceNo())  ) {
                                                        // A buy order counts when its status text lacks
                                                        // 'AWAITING' or contains 'APPROVED': 'APPROVED' and
                                                        // 'REJECTED' both add the order, while 'AWAITING
                                                        // APPROVAL' does not, since 'APPROVAL' is not
                                                        // 'APPROVED'.
                                                        if (!paymentStatusList.get(i).getStatus().toUpperCase().contains("AWAITING") || paymentStatusList.get(i).getStatus().toUpperCase().contains("APPROVED")) {
                                                            orderListForBuySIP.add(orderList.get(j));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // If no buy order matched a payment status, the flow moves
                                        // on to the XSIP fetch, which decides what follows.
                                        if(orderListForBuySIP != null && orderListForBuySIP.isEmpty()){
                                            fetchXSIPData(message,isXSIP);
                                            return;
                                        }

                                    } else {
                                        // XSIP matches are added by UCC and order number alone,
                                        // without looking at the payment status text.
                                        for (int i = 0; i < paymentStatusList.size(); i++) {
                                            for (int j = 0; j < xsipList.size(); j++) {
                                                if (xsipList.get(j).getClientCode().equalsIgnoreCase(paymentStatusList.get(i).getUCC()) && xsipList.get(j).getChildOrderNumber() != null &&
                                                        xsipList.get(j).getChildOrderNumber().equalsIgnoreCase(paymentStatusList.get(i).getExchangeReferenceNo())) {
                                                    xsipListForBuy.add(xsipList.get(j));
                                                }
                                            }
                                        }
                                    }

                                }
                                // The dialog decision also runs after other statuses, exceptions
                                // and network failures, using whatever the lists hold at that
                                // point.
                                showPaymentDialog(message,isXSIP);
                            } else {
                                Toast.makeText(getActivity(), "Something's wrong", Toast.LENGTH_LONG).show();
                                showPaymentDialog(message,isXSIP);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Something's wrong", Toast.LENGTH_LONG).show();
                            showPaymentDialog(message,isXSIP);
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        dismissprogress();

                        try {
                            showPaymentDialog(message,isXSIP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if(isBuy){
                    fetchXSIPData(message,isXSIP);
                }else{
                    showPaymentDialog(message,isXSIP);
                }

            }

        } else {
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Keeps the context used for toasts and colours, and requires the host to implement
     * OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Reads launch arguments: 'firstCall' into cartAnimationShown, 'for' into mCallScreen and,
     * when 'FROM' is present, the origin and notification ID that onCreateView and initValues use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            cartAnimationShown = getArguments().getBoolean("firstCall",false);
            mCallScreen = getArguments().getString("for", "");
        }

        if(getArguments()!=null) if (getArguments().getString("FROM") != null) {
            from = getArguments().getString("FROM");
            notificationId= getArguments().getString("NOTIFICATION_ID");
        }
    }


    /**
     * Routes every registered view. Bottom tabs close the fan menu if it is open, otherwise reset
     * the tab colours, then tint themselves and add their screen. Fan buttons and quick cards open
     * invest screens, most behind an access check with '8' for MF and '9' for FD. Product tiles
     * open a product's transactions when its flag is set and otherwise log it as unavailable.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnInvestNow:
                showFABMenu();
                break;
            case R.id.card1:
                open_mf_buy();
                break;

            case R.id.card2:
                open_mf_sip();
                break;
            case R.id.card3:
                open_mf_swp();
                break;
            case R.id.card4:
                open_fd();
                break;
            case R.id.card5:
                open_ipo();
                break;
            case R.id.card6:
                open_otherproducts();
                break;

            case R.id.wealthhome:
                openwealth();
                break;

            case R.id.llPlus:
                // The plus tab toggles the fan menu using the static isCircularMenuOn flag.
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Investonline", "Investonline", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    showFABMenu();
                }
                break;

            case R.id.llReport:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Reports", "Reports", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    resetTabColors();
                }
                openNewActivity("report", "");
                break;
            case R.id.llIdeas:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Ideas", "Ideas", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    resetTabColors();
                }
                mTxtIdeas.setTextColor(getResources().getColor(R.color.red));
                mIvIdeas.setColorFilter(ContextCompat.getColor(getActivity(), R.color.red));
                Fragment fragment = new InvestmentIdeasFragment(new InvestmentIdeasFragment.OnDownloadListener() {
                    @Override
                    public void onDownloadClick(DashboardBanner objBanner) {
                        if (objBanner.getIsPDF().equalsIgnoreCase("true")) {
                            String filePath = objBanner.getPDFFilePath();
                            if (filePath != null && !filePath.isEmpty()) {
                                String downloadBannerUrl = NetworkConstants.IMAGE_PATH2GET + NetworkConstants.DashBoardBannerImageBasePath + filePath;
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    Utils.downloadFile(downloadBannerUrl, getActivity(), Boolean.FALSE);
                                    mDownloadUrl = downloadBannerUrl;
                                } else {
                                    requestPermissions(mBannerPermissionsRequired, 2002);
                                }
                            } else {
                                Toast.makeText(getActivity(), "Unable to find download link.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("bannerList", mBannerList);
                bundle.putBoolean("fromDashBoard", false);

                fragment.setArguments(bundle);
                addFragment(fragment);
                break;
            case R.id.llPacks:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Packs", "Packs", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    resetTabColors();
                }
                mTxtPacks.setTextColor(getResources().getColor(R.color.red));
                mIvPacks.setColorFilter(ContextCompat.getColor(getActivity(), R.color.red));
                Fragment InverstmentPacksFragment = new InverstmentPacksFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("from", "dashboard");
                InverstmentPacksFragment.setArguments(bundle1);
                addFragment(InverstmentPacksFragment);
                break;
            case R.id.llTrans:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Transactions", "Transactions", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    resetTabColors();
                }
                mTxtTrans.setTextColor(getResources().getColor(R.color.red));
                mIvTrans.setColorFilter(ContextCompat.getColor(getActivity(), R.color.red));
                // An empty list hands on null, which the transactions screen leaves unapplied.
                Fragment transactionsFragment = TransactionsFragment.newInstance(top5TransactionList, allTransactionList.isEmpty() ? null : allTransactionList.get(0), inProgressAllTransactions.isEmpty() ? null : inProgressAllTransactions.get(0));
                addFragment(transactionsFragment);
                break;
            case R.id.ivMFBuySell:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Cart", "Cart", mUserPref);
                // The cart click rebuilds lstClient but reads the buy, XSIP and sell lists filled
                // by the last cart check, so it shows pending items only when a check has filled
                // them since the last clear.
                getClients();
                showUCCSelectionAsPerSelectedClientAndRecordAvailability();
                break;
            case R.id.ivProfile:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Profile", "Profile", mUserPref);
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.fab1:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Mf-Buy", "Mf-Buy", mUserPref);
                // fab1 and fab2 close the menu whether or not access is granted; fab3 does the
                // same around the FD check, and fab4 opens IPO without a check.
                if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow")) {
                    openNewActivity("mf_buy", "");
                    closeFABMenu();
                } else
                    closeFABMenu();
                break;
            case R.id.fab2:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Mf_Sip", "Mf_Sip", mUserPref);
                if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow")) {
                    openNewActivity("mf_xsip", "");
                    closeFABMenu();
                } else
                    closeFABMenu();

                break;
            case R.id.fab3:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_FD", "FD", mUserPref);
                if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "9", fragmentManager, "FDInvestNow")) {
                    openNewActivity("FD", "");
                }
                closeFABMenu();
                break;
            case R.id.fab4:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Ipo", "Ipo", mUserPref);
                openNewActivity("IPO", "");
                closeFABMenu();
                break;
            case R.id.fab5:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Other_Product", "Other_Product", mUserPref);
                closeFABMenu();
                String clientType = Utils.checkAccess(selectedClient);
                IfdDetail ifdDetail = new IfdDetail();
                if (ifdDetails != null && ifdDetails.size() > 0) {
                    if (ifdDetails.get(0) != null)
                        ifdDetail = ifdDetails.get(0);
                }
                // Clients reported as 'NO_UCC' get a dialog naming the first stored IFD's name,
                // e-mail and mobile, or an empty IfdDetail when none is stored; other clients open
                // the other-products screen.
                if ((clientType.equalsIgnoreCase("NO_UCC"))) {
                    otherProductDialog = OtherProductDialogFragment.newInstance("Currently, You do not have UCC. Kindly contact your " + ifdDetail.getIFDNAME() + " ( " + ifdDetail.getEMAIL() + " & " + ifdDetail.getMOBILE() + ")  to open your online account.",
                            "OK", "", true, false, true,
                            new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickPositiveButton(View view) {
                                    otherProductDialog.dismiss();
                                }

                                @Override
                                public void onClickNegativeButton(View view) {
                                    otherProductDialog.dismiss();
                                }
                            });
                    otherProductDialog.show(fragmentManager, "fragment_alert_msg");
                } else {
                    Fragment deals = new OtherProductFragment();
                    addFragment(deals);
                }
                break;
            case R.id.ivProfileSel:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Notifications", "Notifications", mUserPref);
                showFamilySelectionWindow();
                break;
            case R.id.fdLayout:
                // Tiles with a positive invested amount open their holdings; otherwise FD runs the
                // access check before opening FD investing, while FI and MF only log the tab
                // visit.
                if (objDashboardData != null && Double.parseDouble(objDashboardData.getFDInv()) > 0) {
                    openNewActivity("FDHolding", "");
                } else {
                    boolean proceed = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "9", fragmentManager, "FDTab");
                    if (proceed) {
                        openNewActivity("FD", "");
                    }
                }
                break;
            case R.id.fiLayout:
                if (objDashboardData != null && Double.parseDouble(objDashboardData.getFIInv()) > 0) {
                    openNewActivity("FIHolding", "");
                } else {
                    Utils.callLogCaptureAPI(getActivity(), "1", fragmentManager, "FITab");
                }
                break;
            case R.id.mfLayout:
                if (objDashboardData != null && Double.parseDouble(objDashboardData.getMFInv()) > 0) {
                    Fragment mfsipContainerFragment = MFSIPContainerFragment.newInstance(objDashboardData);
                    addFragment(mfsipContainerFragment);
                } else {
                    Utils.callLogCaptureAPI(getActivity(), "8", fragmentManager, "MFTab");
                }
                break;
            case R.id.llBonds:
                if (isBonds) {
                    openNewActivity("myTransaction", "FI");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "1", fragmentManager, "AllTrxnTotal");
                }
                break;
            case R.id.llIPO:
                if (isIPO) {
                    openNewActivity("myTransaction", "IPO");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "8", fragmentManager, "AllTrxnTotal");
                }
                break;
            case R.id.llFD:
                if (isFD) {
                    openNewActivity("myTransaction", "FD");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "9", fragmentManager, "AllTrxnTotal");
                }
                break;
            case R.id.llLAS:
                Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "5", fragmentManager, "AllTrxnTotal");
                break;
            case R.id.llEquityTrading:
                Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "7", fragmentManager, "AllTrxnTotal");
                break;
            case R.id.llMF:
                // The MF tile's target depends on the category label: 'Total' opens MF
                // transactions, and the in-progress label opens the order book.
                if (mTxtTransCategory.getText().toString().equalsIgnoreCase("Total")) {
                    if (isMF) {
                        openNewActivity("myTransaction", "MF");
                    } else {
                        Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "8", fragmentManager, "AllTrxnTotal");
                    }
                } else {
                    if (isMF) {
                        openNewActivity("orderbook_h", "MF");
                    } else {
                        Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "8", fragmentManager, "AllTrxnTotal");
                    }
                }
                break;
            case R.id.llMLD:
                Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "3", fragmentManager, "AllTrxnTotal");
                break;
            case R.id.llPMS:
                if (isPMS) {
                    openNewActivity("myTransaction", "PMS");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "4", fragmentManager, "AllTrxnTotal");
                }
                break;
            case R.id.llSecDebt:
                if (isSecDebt) {
                    openNewActivity("myTransaction", "SD");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "2", fragmentManager, "AllTrxnTotal");
                }
                break;
            case R.id.txtLast5Transactions:
                if (llTransactions.getVisibility() == View.VISIBLE) {
                    txtLast5Transactions.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    Common.collapse(llTransactions);
                } else {
                    txtLast5Transactions.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    Common.expand(llTransactions);
                }
                break;
            case R.id.txtTransCategory:
                PopupMenu popup = new PopupMenu(getActivity(), view);
                popup.getMenu().add("Total");
                popup.getMenu().add("In Progress");
                popup.show();
                // Choosing a category relabels the selector and reapplies the tile flags from the
                // first total or in-progress row; an empty list keeps the tiles as they were.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        mTxtTransCategory.setText(item.getTitle());
                        if (item.getTitle().equals("Total")) {
                            if (allTransactionList.size() > 0) {
                                setTotalTransactionViews(allTransactionList.get(0));
                            }
                        } else if (item.getTitle().equals("In Progress")) {
                            if (inProgressAllTransactions.size() > 0) {
                                setInprogressTransactionViews(inProgressAllTransactions.get(0));
                            }
                        }
                        return false;
                    }
                });

                break;
            case R.id.flNotification:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Notifications", "Notifications", mUserPref);
                // Screen width comes from the host activity's display, and the notification popup
                // is given that width.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int swidth = metrics.widthPixels;
                Utils.showNotificationPopup(context, mFlNotification, swidth);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout and runs initView, initValues and initListner in that order. When
        // opened from a notification, it looks that notification up by ID and, after a 500 ms
        // delay, shows its details popup and taps the notification icon.
        rootView = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
        initView();
        initValues();
        initListner();


        String startDate = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        /*************** Get Current Date ****************************/
        Calendar cal1 = Calendar.getInstance();
        Date date = new Date();
        cal1.setTime(date);
        String endDate = String.valueOf(dateFormat.format(date));
        // ******************Calculate one day before Date
        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DATE, -1);
        startDate = String.valueOf(dateFormat.format(cal2.getTime()));

        if (from.equalsIgnoreCase("Notification")) {
            final NotificationFCM notification = mDbHelper.getFCMNotificationById(Utils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss"), notificationId);
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showNotificationDetailsPopup(notification, getActivity(), mFlNotification, mDbHelper);
                    mFlNotification.performClick();
                }
            }, 500L);
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a HUD still on screen so it does not outlive the fragment.
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        // Shows the activity's own FAB menu icon, which onResume hides again, and clears the cart
        // lists.
        super.onPause();
        DashboardNewActivity.ivAppFabMenu.setVisibility(View.VISIBLE);
        clearMfBuySellXsipLists();
    }

    @Override
    public void onRefresh() {
        // Rebuilds all cached data for the current client: sets the category label to 'Total' so
        // it matches the total flags the transaction reload applies, starts the merged SIP chain
        // and the Sensex and Nifty requests, and runs the cart check unless the popup flow still
        // owns it. The swipe spinner stops as soon as the requests are started; with no network
        // only a message is shown.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            mTxtTransCategory.setText("Total");
            callMFSipTransactionsApi();
            setSensexData();
            if (!cartAnimationShown) {
                callToDetermineCartAnimation();
            }
            mSwipeRefresh.setRefreshing(false);
        } else {
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getFragmentManager());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles request code 2002 from every download path. If the first result (write storage)
        // is granted, mDownloadUrl is downloaded when set. If not, a rationale dialog with Grant
        // and Cancel appears when the system wants a rationale for write storage and read storage
        // was also denied; otherwise a toast reports the failure.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage permission request
        if (requestCode == 2002 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mDownloadUrl != null && !mDownloadUrl.isEmpty()) {
                    Utils.downloadFile(mDownloadUrl, getActivity(), false);
                }
            } else {
                if (shouldShowRequestPermissionRationale(mBannerPermissionsRequired[0])
                        && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Need Storage Access Permissions");
                        builder.setMessage("You cannot download without required permissions If you click do not ask again , you will have to manually provide storage permissions from Settings in the future.");
                        builder.setPositiveButton("Grant", (dialog, which) -> cancelAndRequestPermissions(dialog, which));
                        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                        builder.show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Marks the start of the visible period for the screen log, refreshes Sensex and Nifty,
        // hides the activity's FAB icon and counts current notifications from the database. The
        // cart check runs here only once cartAnimationShown is false, after the popup flow has
        // handed it over or when the fragment never started that flow.
        super.onResume();
        Log.e(">>>>>>", ">>>>>>>inside onResume");
        lastClickTime = System.currentTimeMillis();
        setSensexData();
        DashboardNewActivity.ivAppFabMenu.setVisibility(View.GONE);

        ArrayList<NotificationFCM> notificationFCMList = mDbHelper.getAllFCMNotification(Utils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss"));
        txtNotificationCnt.setText("" + Utils.getNotificationCount(notificationFCMList));

        if (!cartAnimationShown) {
            callToDetermineCartAnimation();
        }

    }


    @Override
    public void onStop() {
        // Logs the dashboard view with its start and end times; requireActivity throws if the
        // fragment is no longer attached.
        lastRefreshTime = System.currentTimeMillis();
        Common.insertScreenViewLog(mDbHelper, "Dashboard", lastClickTime, lastRefreshTime, requireActivity());
        super.onStop();
    }

    /**
     * Quick-card actions mirror the fan buttons without closing the menu: FD and the three MF
     * actions pass access checks ('9' for FD, '8' for MF) before opening their screen, and IPO
     * opens without a check.
     */
    public void open_fd() {
        boolean isGuestTradingAccess = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "9", fragmentManager, "FDInvestNow");
        if (isGuestTradingAccess) {
            openNewActivity("FD", "");
        }
    }


    public void open_ipo() {
        openNewActivity("IPO", "");
    }

    public void open_mf_buy() {
        boolean isGuestTradingAccess = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow");

        if (isGuestTradingAccess) {
            openNewActivity("mf_buy", "");
        }
    }

    public void open_mf_sip() {
        boolean isGuestTradingAccess = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow");

        if (isGuestTradingAccess) {
            openNewActivity("mf_xsip", "");
        }
    }

    public void open_mf_swp() {
        boolean isGuestTradingAccess = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow");

        if (isGuestTradingAccess) {
            openNewActivity("mf_swp", "");
        }
    }

    /**
     * Same UCC check and dialog as the fab5 case in onClick, for the quick card.
     */
    public void open_otherproducts() {
        String uccFlag = Utils.checkAccess(selectedClient);
        IfdDetail ifdData = new IfdDetail();

        if (ifdDetails != null && ifdDetails.size() > 0 && ifdDetails.get(0) != null) {
            ifdData = ifdDetails.get(0);
        }

        if (uccFlag.equalsIgnoreCase("NO_UCC")) {
            otherProductDialog = OtherProductDialogFragment.
                    newInstance(
                            "Currently, You do not have UCC. Kindly contact your " + ifdData.getIFDNAME() + " ( " + ifdData.getEMAIL() + " & " + ifdData.getMOBILE() + ") " + " to open your online account.",
                            "OK",
                            "",
                            true,
                            false,
                            true,
                            new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View v) {
                                    otherProductDialog.dismiss();
                                }

                                @Override
                                public void onClickPositiveButton(View v) {
                                    otherProductDialog.dismiss();
                                }
                            });
            otherProductDialog.show(fragmentManager, "fragment_alert_msg");
        } else {
            addFragment(new OtherProductFragment());
        }


    }

    /**
     * Launches the wealth app, trying the first package name and then the second; with neither
     * installed, a toast says so.
     */
    public void openwealth() {
        String packageName1 = "com.milevik.wealthtracker";
        String packageName2 = "com.milevik.wealthtracker.uat";
        PackageManager pm = getActivity().getPackageManager();

        if (isPackageInstalled(packageName1, pm)) {
            Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(packageName1);
            startActivity(i);
        } else if (isPackageInstalled(packageName2, pm)) {
            Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(packageName2);
            startActivity(i);
        } else {
            Toast.makeText(getActivity(), "Wealth app is not available", Toast.LENGTH_SHORT).show();
        }
    }

    // Step of the Rx chains (RetroData*Function, RetroPassthrough*, SensexNifty*Function): passes
    // its response on unchanged.
    static MyRetro passOn(MyRetro retro) { return retro; }
    /**
     * Overload used by the Sensex and Nifty chains.
     */
    static SensexNiftyAPI passOn(SensexNiftyAPI data) { return data; }
}
