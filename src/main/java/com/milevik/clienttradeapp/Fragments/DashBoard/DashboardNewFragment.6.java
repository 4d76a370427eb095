package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Last5TransactionsAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.DashBoardPopup;
import com.milevik.clienttradeapp.Models.InpreogressAllTrnView;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.SensexNiftyAPI;
import com.milevik.clienttradeapp.Models.Top5Transaction;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NativeClass;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * This dashboard screen shows the product tiles, the last five transactions and index data. It
 * also builds the sell and switch order list from today's order book.
 */
public class DashboardNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    ProgressBar pbNifty;
    private RecyclerView rvTop5Transaction;
    private LinearLayout llMF, llFD, llBonds, llIPO, llSecDebt, llPMS;
    private TextView txtMF, txtFD, txtBonds, txtIPO, txtSecDebt, txtPMS;
    private ImageView mIvMfBuySell, ivMF, ivFD, ivBonds, ivIPO, ivSecDebt, ivPMS;

    private boolean isMF;
    private boolean isFD;
    private boolean isBonds;
    private boolean isIPO;
    private boolean isSecDebt;
    private boolean isPMS;


    private String mDownloadUrl = "";
    private MessageDialogFragment mAlertDialog;
    private ArrayList<OrderBook> orderList;
    private ArrayList<OrderBook> orderListForSellSwitch = new ArrayList<>();
    private DashBoardPopup mDashBoardPopup;
    private UserPreference mUserPref;
    private ProgressHUD mProgressHUD;
    private String[] mBannerPermissionsRequired;


    /**
     * The 2002 request code matches downloadDashboardPdf, so both requests reach the same
     * permission result.
     */
    private void cancelAndRequestPermissions(final DialogInterface dialog, int which) {
        dialog.cancel();
        requestPermissions(mBannerPermissionsRequired, 2002);
    }


    /**
     * This restarts MainActivity as the only task, because CLEAR_TASK drops the current back
     * stack. subProduct must be non-null. An empty subProduct sends only the "for" extra.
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
            // PMS, SD and MF all open under product "MF", while subProduct keeps the original
            // value. Any other code is passed through unchanged as the product.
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
     * This plays a circular reveal or hide on the popup root. The root must already be laid out,
     * because a zero width and height give a radius of 0.
     */
    private void revealShow(View view, boolean reveal, final Dialog dialog) {
        final View root = view.findViewById(R.id.ll_popup_root);
        int w = root.getWidth();
        int h = root.getHeight();
        // The radius is the diagonal, so the circle covers the whole root from any center. For
        // example, w=300 and h=400 give a radius of 500.
        int maxRadius = (int) Math.hypot(w, h);

        // The circle is centered horizontally on mIvMfBuySell. Its center sits 56 pixels below the
        // bottom edge of mIvMfBuySell.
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
     * This does nothing while the fragment is detached. mDashBoardPopup must be set before
     * calling. Without read permission, only the permission request is made, and this call does
     * not download afterwards.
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



    private void setInprogressTransactionViews(InpreogressAllTrnView inpreogressAllTrnView) {
        if (inpreogressAllTrnView != null) {
            // The MF flag starts false, while the others are copied from the model. The MF view is
            // set by fetchMFFlagData for the given date range. A null model leaves all flags and
            // views unchanged.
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


    private void setLast5Transactions(ArrayList<Top5Transaction> top5TransactionList) {
        // Each call installs a new adapter and layout manager, which replaces any earlier list.
        Last5TransactionsAdapter adapter = new Last5TransactionsAdapter(top5TransactionList, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvTop5Transaction.setLayoutManager(layoutManager);
        rvTop5Transaction.setAdapter(adapter);
    }


    /**
     * This subscribes once to update on the main thread and then returns the same Observable. Each
     * extra subscription to the returned Observable sends another request. Errors are ignored.
     */
    private Observable<SensexNiftyAPI> setNiftyData() {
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
        // The network call runs on the io scheduler, and its results are delivered on the main
        // thread.
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(sensexNiftyAPI -> sensexNiftyAPI)
                .subscribe(new DisposableObserver<SensexNiftyAPI>() {
                    @Override
                    public void onNext(@NonNull SensexNiftyAPI sensexNiftyAPI) {
                        apinifty[0] = sensexNiftyAPI;
                        Log.e("Calling api", "" + sensexNiftyAPI.toString());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });


        return allData;
    }


    /**
     * This loads today's order book for clientCode, keeps the matching switch and redemption
     * orders in orderListForSellSwitch, and then goes on to payment status or XSIP data. Nothing
     * is sent without a connection.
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
                // FromDate and ToDate are both today's date, so only a single day is requested.
                // Each header value is encrypted and Base64-encoded before sending.
                headers.put("FromDate", encryption.encryptAsBase64(sdf.format(date)));
                headers.put("ToDate", encryption.encryptAsBase64(sdf.format(date)));
                // A Status of "-1" is sent as-is, encrypted like the other headers.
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
                        // The HUD is dismissed before the body is parsed, so it never stays up
                        // while a dialog is shown. In onFailure it is dismissed only after the
                        // dialog.
                        dismissprogress();

                        try {
                            if (response.isSuccessful()) {

                                MyRetro itemDtlsValue = response.body();
                                // A null body throws here. The outer catch then shows the "FAIL"
                                // dialog instead of stopping the callback.
                                if (itemDtlsValue.getMyStatus().equalsIgnoreCase("s")) {
                                    if (itemDtlsValue.getData().getReportTable() != null && itemDtlsValue.getData().getReportTable().size() > 0) {
                                        // This replaces the list reference with the one from the
                                        // response, so the clear() above only emptied the previous
                                        // list.
                                        orderList = itemDtlsValue.getData().getReportTable();

                                        for (int i = 0; i < orderList.size(); i++) {
                                            // Only switch and "R" orders with an exchange
                                            // reference that are Accepted or Ordered are checked
                                            // further. getShortTxnType() and getStatus() must be
                                            // non-null here, or the outer catch shows the "FAIL"
                                            // dialog.
                                            if (orderList.get(i).getExchangeRefNo() != null && (orderList.get(i).getShortTxnType().equalsIgnoreCase("SWITCH") || orderList.get(i).getShortTxnType().equalsIgnoreCase("R")) && (orderList.get(i).getStatus().equalsIgnoreCase("Accepted") || orderList.get(i).getStatus().equalsIgnoreCase("Ordered"))) {

                                                if (orderList.get(i).getTxnDate() != null && !orderList.get(i).getTxnDate().isEmpty()) {

                                                    Common.convertDate(orderList.get(i).getTxnDate(), Common.dateFormat_ddMMyyyy_FD);
                                                    String todayDate = Common.getCurrentDateTime();
                                                    String yesterdayDate = Common.getYesterdayDate();


                                                    SimpleDateFormat inputFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD, Locale.ENGLISH);
                                                    // A ParseException here is not caught locally. It
                                                    // goes to the outer catch, which stops the loop,
                                                    // skips getPaymentStatus and shows the "FAIL"
                                                    // dialog.
                                                    java.util.Date date = inputFormat.parse(orderList.get(i).getTxnDate());
                                                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                                    String outputText = outputFormat.format(date);


                                                    // Today's orders go through two checks. If
                                                    // Common.checktimings rejects the order time, the
                                                    // order is always kept. Otherwise it is kept only
                                                    // when Common.isTimeBeyond3Pm() returns false.
                                                    if (outputText.equals(todayDate)) {
                                                        try {
                                                            // The date is parsed a second time so that its time
                                                            // part can be read. A failure here only prints the
                                                            // trace, and the loop goes on with the next order.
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

                                                        // Yesterday's orders skip the checktimings step.
                                                        // They are kept only while Common.isTimeBeyond3Pm()
                                                        // returns false. Orders with any other date are
                                                        // never kept.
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

                                        // The next step depends on the report. A non-empty report
                                        // always leads to getPaymentStatus, even when no order was
                                        // kept. An empty or missing report, or a status other than
                                        // "s", goes to fetchXSIPData instead.
                                        getPaymentStatus(clientCode, true, checkStatus);

                                    } else {
                                        fetchXSIPData(clientCode, checkStatus);
                                    }
                                } else {
                                    fetchXSIPData(clientCode, checkStatus);
                                }
                            } else {
                                // The fragment manager is null once the fragment is detached. In
                                // that case the error dialog is skipped silently.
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
            // getActivity() must be non-null here. This branch runs only when there is no network
            // connection.
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());

        }
    }




}
