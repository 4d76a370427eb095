package com.milevik.clienttradeapp.Fragments.DashBoard;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.DashBoardPopup;
import com.milevik.clienttradeapp.Models.DashboardData;
import com.milevik.clienttradeapp.Models.DefaultDashboard;
import com.milevik.clienttradeapp.Models.InpreogressAllTrnView;
import com.milevik.clienttradeapp.Models.SensexNifty;
import com.milevik.clienttradeapp.Models.SensexNiftyAPI;
import com.milevik.clienttradeapp.Models.Top5Transaction;
import com.milevik.clienttradeapp.Models.TotalAllTrnView;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.NativeClass;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import java.util.ArrayList;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dashboard screen. It shows the portfolio pie chart and the empty-investment card from the local
 * database, recent transactions, and the live Sensex and Nifty figures. It also shows a banner
 * popup.
 */
public class DashboardNewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    Context context;
    ArrayList<TotalAllTrnView> allTransactionList = new ArrayList<>();
    ArrayList<Top5Transaction> top5TransactionList = new ArrayList<>();
    ArrayList<InpreogressAllTrnView> inProgressAllTransactions = new ArrayList<>();

    ArrayList<DashboardData> dashboardDataList = new ArrayList<>();
    ArrayList<DefaultDashboard> defaultDashboardList = new ArrayList<>();
    private DashboardData objDashboardData;
    double amount = 0;
    private TextView mTxtSensex;
    private TextView mTxtSensexChg;
    private TextView mTxtSensexPerc;
    private ProgressBar pbSensex;

    private LinearLayout mLlPieChart;
    private CardView mCardViewNoInvestment;
    private TextView mTxtNoInvestmentMsg,txtMF,txtFD,txtBonds,txtIPO,txtSecDebt,txtPMS;

    private DashBoardPopup mDashBoardPopup;
    private PopupWindow mPopupWindow;
    private View rootView;

    private boolean isBonds;
    private boolean isFD;
    private boolean isIPO;
    private boolean isMF;
    private boolean isPMS;
    private boolean isSecDebt;
    private ImageView ivBonds;
    private ImageView ivFD;
    private ImageView ivIPO;
    private ImageView ivMF;
    private ImageView ivPMS;
    private ImageView ivSecDebt;
    private LinearLayout llBonds;
    private LinearLayout llFD;
    private LinearLayout llIPO;
    private LinearLayout llMF;
    private LinearLayout llPMS;
    private LinearLayout llSecDebt;
    private ContentLoadingProgressBar mDashProgress;
    private ClientAppDbHelper mDbHelper;
    private Disposable mDisposable;
    private PieChart pcInvestments;
    private TextView txtAllocationPerBonds;
    private TextView txtAllocationPerFD;
    private TextView txtAllocationPerMF;
    private TextView txtInvestmentValueBonds;
    private TextView txtInvestmentValueFD;
    private TextView txtInvestmentValueMF;
    private TextView txtMarketValueBonds;
    private TextView txtMarketValueFD;
    private TextView txtMarketValueMF;

    /**
     * Fills the portfolio card from the first rows of the local dashboard tables. The pie chart is
     * built only when the parsed total value is above zero.
     */
    private void setPieData() {
        dashboardDataList = mDbHelper.getDashboardData();
        defaultDashboardList = mDbHelper.getDefaultDashboard();

        String invVal = "0";
        if (dashboardDataList.size() > 0) {
            invVal = defaultDashboardList.get(0).getInvVal();
        }

        // With no dashboard rows, a blank DashboardData is used, so the total-value parse below
        // works on that empty object.
        DashboardData obj = new DashboardData();
        if (dashboardDataList.size() > 0) {
            obj = dashboardDataList.get(0);
        }
        mDashProgress.setVisibility(View.GONE);
        objDashboardData = obj;

        try {
            // If parsing fails, amount keeps the value from the previous call (0 on the first
            // call), because the field is not reset here.
            amount = Double.parseDouble(obj.getTotalValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A total of zero or below hides the chart and shows the no-investment card with its HTML
        // message instead.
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
            pcInvestments.setHoleRadius(70f);
            // The transparent circle must be wider than the 70% hole to show at all. Here it shows
            // as a 5% ring.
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
            // Entry order MF, FD, FI decides which colour from dashboard_pie_color each slice
            // takes.
            entries.add(new PieEntry(Float.parseFloat(obj.getMFPer()), ""));
            entries.add(new PieEntry(Float.parseFloat(obj.getFDPer()), ""));
            entries.add(new PieEntry(Float.parseFloat(obj.getFIPer()), ""));


            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(1f);
            dataSet.setSelectionShift(5f);
            // Colours are assigned in entry order and reused from the start if the array has fewer
            // colours than entries.
            dataSet.setColors(getResources().getIntArray(R.array.dashboard_pie_color));
            dataSet.setValueLinePart1Length(0.2f);
            dataSet.setValueLinePart2Length(0.2f);
            dataSet.setValueLineWidth(2f);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            // The transparent value lines and the zero text size below mean no labels are drawn
            // around the slices. Only the centre text carries a value.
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
     * Loads Sensex and Nifty in parallel and shows whichever response arrives last. On error or a
     * malformed response the fields fall back to zero.
     */
    private void setSensexData() {
        pbSensex.setVisibility(View.VISIBLE);
        Log.e("Calling", "Sensex api");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new NativeClass().getLiveBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getRequestHeader())
                .build();

        InterfaceMethodsParallel.getSensexData sensexCall = retrofit.create(InterfaceMethodsParallel.getSensexData.class);
        Observable<SensexNiftyAPI> call = sensexCall.getAllData();
        // A one-element array lets the anonymous observer replace the captured final reference. It
        // starts as an empty response.
        final SensexNiftyAPI[] responses = {new SensexNiftyAPI()};

        // observeOn comes before mergeWith, so Nifty emissions are not moved to the main thread.
        // This is why onComplete and onError post their UI work through runOnUiThread.
        call.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                map(SensexNiftySecondFunction.INSTANCE).
                mergeWith(setNiftyData()).
                        subscribeOn(Schedulers.io()).
                subscribe
                        (
                                new Observer<SensexNiftyAPI>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // The subscription is kept so the error path can dispose
                                        // of it.
                                        mDisposable = d;
                                    }

                                    // Keep the last emitted response; it is shown once the merged stream completes
                                    @Override
                                    public void onNext(SensexNiftyAPI responseTemp) {

                                        responses[0] = responseTemp;
                                    }

                                    @Override
                                    public void onError(final Throwable e) {
                                        Log.e("Error", "Sensex Api");
                                        // When the fragment is detached, getActivity() is null and
                                        // no UI is touched.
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
                                                    
                                                    // With a connection, the toast shows the exception
                                                    // message. Without one, it shows a fixed
                                                    // connection-lost text.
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

                                                            if (sensexNiftyAPI.getResponse() != null && sensexNiftyAPI.getResponse().data.getCompanylist() != null) {
                                                                ArrayList<SensexNifty> companyList = sensexNiftyAPI.getResponse().data.getCompanylist().getCompany();
                                                                // Only the last company in the list is shown. That
                                                                // list comes from whichever of the two merged
                                                                // responses emitted last.
                                                                int index = companyList.size() - 1;
                                                                double val = Double.parseDouble(companyList.get(index).getCurrprice());
                                                                double prevVal = Double.parseDouble(companyList.get(index).getPrevclose());

                                                                mTxtSensex.setText("" + val);
                                                                double valChange = val - prevVal;
                                                                // With val 100 and prevVal 98, valChange is 2 and
                                                                // perChange is about 2.0408.
                                                                double perChange = (valChange / prevVal) * 100;

                                                                if (perChange < 0)
                                                                    mTxtSensexPerc.setTextColor(context.getResources().getColor(R.color.donut_1));
                                                                else
                                                                    mTxtSensexPerc.setTextColor(context.getResources().getColor(R.color.green));

                                                                // "##.##" rounds to at most two decimals and drops
                                                                // trailing zeros, so 2.0408 shows as "2.04" and 3.0
                                                                // as "3". A negative value keeps its minus sign.
                                                                mTxtSensexPerc.setText(" (" + new DecimalFormat("##.##").format(perChange) + "%)");

                                                                mTxtSensexChg.setText("  " + new DecimalFormat("##.##").format(valChange));
                                                                if (valChange < 0)
                                                                    mTxtSensexChg.setTextColor(context.getResources().getColor(R.color.donut_1));
                                                                else
                                                                    mTxtSensexChg.setTextColor(context.getResources().getColor(R.color.green));
                                                                // Returning here skips the zero reset below, which
                                                                // every other path reaches.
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
     * Stores each product flag and enables or disables the matching tile. A null row leaves both
     * the flags and the tiles unchanged.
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
     * Only the first summary row drives the tiles. Empty lists leave the existing tile and
     * recent-transaction views unchanged.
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
     * Shows the banner image for imageId 1 or 2. Any other id leaves imgUri null, so no image is
     * requested, and a click shows the unavailable message.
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
                // mDashBoardPopup must already be set, because both the file name and the PDF
                // flags are read from it.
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

            // A click opens the PDF only when the PDF for the shown image is active. Otherwise it
            // shows the unavailable message.
            ivImg.setOnClickListener(imageId==1&&mDashBoardPopup.isPdf1Active()?view -> downloadDashboardPdf(view):imageId==2&&mDashBoardPopup.isPdf2Active()?view -> downloadPdf(view):view-> showPdfUnavailableMessage(view));

            // Get the widgets reference from custom view
            ImageView ivClose = customView.findViewById(R.id.ivClose);

            // The id is passed along so the dismiss handler knows which banner was closed.
            ivClose.setOnClickListener(view -> onBannerPopupDismissed(imageId,view));

            mPopupWindow.setTouchable(true);
            mPopupWindow.setSplitTouchEnabled(false);
            // A non-focusable popup with outside touch off is not closed by touches outside it.
            // Here only the close icon or a failed image load closes it.
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(false);

            // rootView must already be inflated and contain rl_parent_layout, which anchors the
            // full-screen popup at the centre.
            mPopupWindow.showAtLocation(
                    rootView.findViewById(R.id.rl_parent_layout),
                    Gravity.CENTER,
                    0,
                    0
            );
        }
    }
}
