/*
 * Loads the current day's order book for the clients chosen in MainActivity's report selection and
 * shows it in a sticky-header list of folding cells, with search, sort, filter and web-page
 * actions. setData sends an encrypted request. On success it sorts the rows, calls
 * getPaymentStatus to ask for the payment state of qualifying unpaid orders, and binds an
 * OrderBookListAdapter whose two click callbacks open WebViewPaymentActivity. The orderBooks list
 * is shared state: the sort listener, the payment-status callback and setUserVisibleHint all
 * re-sort it or write into it, then push it to the adapter with setFilterData. When the page
 * becomes visible, setUserVisibleHint registers the refresh and sort listeners and starts the
 * timer that onStop writes to the screen-view log.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.OrderBookReportFilterActivity;
import com.milevik.clienttradeapp.Activities.WebViewPaymentActivity;
import com.milevik.clienttradeapp.Adapter.Reports.OrderBookListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.PaymentStatus;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.ramotion.foldingcell.FoldingCell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OrderBookReportFragment extends Fragment
{
    /**
     * setData, callSellLink and getPaymentStatus all reuse this one HUD reference. Each call site
     * dismisses it only if it is showing, so a newer HUD replaces the reference to an older one.
     */
    ProgressHUD progressHud;
    /**
     * Holds the row last passed to an adapter click callback; its client code is read straight
     * away for the sell-link request.
     */
    private OrderBook orderObj;
    View rootView;
    TextView noDataView;
    OrderBookListAdapter orderBookAdapter;
    StickyListHeadersListView orderListView;
    MessageDialogFragment messageDialog;
    /**
     * The full list from the server. It starts empty in onCreateView and is replaced wholesale by
     * the response's report table.
     */
    ArrayList<OrderBook> orderBooks;
    EditText searchEditText;
    //filter variable declaration
    boolean amountSortAscending,typeSortAscending,statusSortAscending;
    /**
     * Filter choices returned by OrderBookReportFilterActivity. They stay empty until that screen
     * answers, and are sent back to it each time it is reopened.
     */
    String statusFilter="", txnTypeFilter="", fromDateFilter="", toDateFilter ="";
    private Interface_methods.setClickObject sortClickListener;
    private Interface_methods.refreshReportData refreshReportListener;
    /**
     * These two views are static, so every instance shares them; they point at the views from the
     * most recent onCreateView call.
     */
    public static LinearLayout dummyFilterLayout;
    public static TextView mDummyFilterCount;
    /**
     * screenStartTime is set when the page becomes visible, and onStop writes a log entry only
     * when it is above zero.
     */
    long screenStartTime,screenEndTime ;
    /**
     * Set in onAttach only when the context is an Activity; the filter click and the cut-off Toast
     * use it.
     */
    Context attachedActivity;
    //Constructor
    public OrderBookReportFragment()
    {
        // 00 is an octal zero literal. Both times start at 0, so onStop logs nothing until the
        // page has been shown once.
        screenStartTime = 00;
        screenEndTime = 00;
        amountSortAscending = true;
        typeSortAscending = true;
        statusSortAscending =true;
    }
    /**
     * One request code serves two screens: the filter activity and the WebViewPaymentActivity
     * opened from the adapter's first callback. onActivityResult tells them apart only by
     * resultCode.
     */
    private final int request = 1002;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.attachedActivity = context;
        }
    }

    //On Creation of Fragment
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_orderbookreport, container, false);
        orderListView = rootView.findViewById(R.id.lstOrderView);
        noDataView = rootView.findViewById(R.id.noData);
        searchEditText = rootView.findViewById(R.id.txtsearch);

        //Initialising variables for Filter

        dummyFilterLayout = rootView.findViewById(R.id.dummyFilterLayout);
        mDummyFilterCount = rootView.findViewById(R.id.dummyFilterCount);

        if(getArguments() != null)
        {
            getArguments().getBoolean("isHistoryOrder",false);
            getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT,0);
            getArguments().getInt(Common.INTENT_PAGE_SELECTION,0);

        }
        // An empty list, not null, is assigned so that the sort and visibility handlers have a
        // list before the first response arrives.
        orderBooks = new ArrayList<>();
        //doing all the binding work and necessary preparation work
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity()))
        {
            // The load starts only when a connection is available; otherwise a dialog appears, and
            // its OK button leaves the screen.
            setData();
        }
        else
        {
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton()
            {
                @Override
                public void onClickNegativeButton(View view)
                {
                    messageDialog.dismiss();
                }

                @Override
                public void onClickPositiveButton(View view)
                {
                    messageDialog.dismiss();
                    try
                    {
                        // The try guards onBackPressed, because getActivity returns null once the
                        // fragment is detached; the exception is printed and ignored.
                        getActivity().onBackPressed();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }

        //Setting the listener
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The tapped row's details flag is flipped on every tap. Status comparisons ignore
                // case, and getStatus must not be null.
                final OrderBook adapter = (OrderBook) orderBookAdapter.getItem(position);
                if (adapter.isMoreDetailsDisp())
                    adapter.setMoreDetailsDisp(false);
                else
                    adapter.setMoreDetailsDisp(true);

                // Rows in these three statuses get no change beyond the details flag; only a
                // "rejected" row also flips its remark flag.
                if(adapter.getStatus().equalsIgnoreCase("INPROCESS") || adapter.getStatus().equalsIgnoreCase("ACCEPTED") || adapter.getStatus().equalsIgnoreCase("AMO"))
                {

                }
                else if(adapter.getStatus().equalsIgnoreCase("rejected"))
                {
                    if (adapter.isRemarkDisp())
                        adapter.setRemarkDisp(false);
                    else
                        adapter.setRemarkDisp(true);
                }

                // Only one cell stays open, tracked by expandedView and expandedPosition. Example:
                // cell 2 is open and cell 5 is tapped, so cell 2 folds with its animation skipped,
                // its position is registered with the adapter, and cell 5 unfolds and becomes the
                // expanded one. Tapping cell 5 again folds it with animation, resets the position
                // to -1 and returns early.
                FoldingCell fc = (FoldingCell) view;
                if (expandedView != null)
                {
                    FoldingCell expandedFc = (FoldingCell) expandedView;
                    if (expandedPosition == position)
                    {
                        expandedFc.fold(false);
                        expandedView = null;
                        expandedPosition = -1;
                        // The adapter is told about every position whose cell changes state: the
                        // tapped one here, and the folded one in the else branch.
                        orderBookAdapter.registerToggle(position);
                        return;
                    }
                    else {
                        expandedFc.fold(true);
                        orderBookAdapter.registerToggle(expandedPosition);
                    }
                }

                fc.toggle(false);
                orderBookAdapter.registerToggle(position);

                expandedView = view;
                expandedPosition = position;
            }
        });

        // A tap opens the filter screen pre-filled with the current filter values. Its answer
        // comes back through onActivityResult under the same request code.
        if (dummyFilterLayout != null)
        {
            dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // attachedActivity is only set for Activity contexts; without one, no
                        // intent is started.
                        if(attachedActivity != null)
                        {
                            Intent intent = new Intent(attachedActivity, OrderBookReportFilterActivity.class);
                            intent.putExtra("status", statusFilter);
                            intent.putExtra("txnType", txnTypeFilter);
                            intent.putExtra("fromDate", fromDateFilter);
                            intent.putExtra("toDate", toDateFilter);
                            startActivityForResult(intent, request);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //Search Listener on searchEditTex
        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each change passes the whole search text to adapter.filter. Before the first
                // successful response the adapter is null, so typing does nothing.
                if (s.toString() != null)
                    if (orderBookAdapter != null)
                        orderBookAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        return rootView;
    }

    //OnResume of fragment
    @Override
    public void onResume() {
        super.onResume();
        Log.d(">>>>>",">>>>>>Inside onResume....Order Book report");
        // The analytics screen name is recorded on every resume while the fragment is attached to
        // an activity.
        if(getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("MF_Order_Book_Report" , getClass().getSimpleName());

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The log entry is written only after setUserVisibleHint has set a start time.
        // requireActivity throws if the fragment is no longer attached.
        if(screenStartTime>0){
            screenEndTime = System.currentTimeMillis();
            ClientAppDbHelper clientAppDbHelper = new ClientAppDbHelper(requireActivity());
            Common.insertScreenViewLog(clientAppDbHelper,"Order Book report" , screenStartTime, screenEndTime, requireActivity());

        }
    }

    //Initially setting the data to the adapter
    public void setData()
    {
        // Clearing the text fires the TextWatcher, which runs filter("") on the old adapter, so no
        // stale search applies while new data loads.
        searchEditText.setText("");
        ArrayList<GroupMemberUCCAccess> selectedClients = MainActivity.getReportSelectedClient();
        // Builds a comma-joined list of the selected clients' UCC values. Example: A1 and B2
        // selected gives "A1,B2,", and the trailing comma is then cut to give "A1,B2". With none
        // selected, an empty string is sent.
        String ucc ="";
        for (int i =0; i<selectedClients.size();i++)
        {
            if(selectedClients.get(i).isSelected())
                ucc += selectedClients.get(i).getUCC()+",";

        }
        if(!ucc.isEmpty())
            ucc = ucc.substring(0,ucc.length()-1);

        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

        Map<String, String> strJson = new HashMap<>();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

        UserPreference userPref=new UserPreference(getActivity());

        // Every request value is encrypted and Base64-encoded by EncryptionDecryption before it
        // goes into the map.
        strJson.put("TokenID", encryptionDecryption.encryptAsBase64(userPref.getToken()));
        strJson.put("UserID", encryptionDecryption.encryptAsBase64(userPref.getUserID()));
        strJson.put("DeviceType", encryptionDecryption.encryptAsBase64("Android"));
        strJson.put("AppVersion", encryptionDecryption.encryptAsBase64(Common.getAppVersion(getActivity())));

        //Calendar,Date and SimpleDateFormat to get system date

        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String d = sdf.format(date);

        strJson.put("FromDate", encryptionDecryption.encryptAsBase64(d));
        strJson.put("ToDate", encryptionDecryption.encryptAsBase64(d));
        strJson.put("Status", encryptionDecryption.encryptAsBase64("-1"));
        strJson.put("RequestedBy", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));
        strJson.put("ClientCode", encryptionDecryption.encryptAsBase64(ucc));
        NetworkConstants.logtimber("/api/Clientapp/GetOrderBook","OrderBookReportFragment");
        // A new Retrofit instance is built for each request, using the shared base URL and the
        // OkHttp client from Common.getRequestHeader.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface_methods.getOrderBookReport replyCall = retrofit.create(Interface_methods.getOrderBookReport.class);
        Call<MyRetro> myStatusCall = replyCall.getAllData(strJson);
        // enqueue runs the call in the background; on Android, Retrofit delivers these callbacks
        // on the main thread.
        myStatusCall.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
                if (response.isSuccessful())
                {
                    MyRetro mMessagePayload = response.body();
                    // The body is assumed non-null here; a status of "s" in either case counts as
                    // success.
                    if (mMessagePayload.getMyStatus().equalsIgnoreCase("s"))
                    {
                        if (mMessagePayload.getData().getReportTable() != null && mMessagePayload.getData().getReportTable().size() > 0) {
                            // Collections.sort is stable, so sorting by date and then by client
                            // code groups rows by client while keeping dateComparator's order
                            // within each client.
                            orderBooks = mMessagePayload.getData().getReportTable();
                            Collections.sort(orderBooks, OrderBook.dateComparator);
                            Collections.sort(orderBooks, OrderBook.clientCodeComparatorAsc);
                            // getPaymentStatus runs before the adapter exists. Its response
                            // callback, which uses orderBookAdapter, is also posted to the main
                            // thread, so it cannot run until this method has assigned the adapter
                            // below.
                            getPaymentStatus();
                            // First callback: a non-null row opens WebViewPaymentActivity with its
                            // client code under "txtProduct", for a result; a null row shows the
                            // cut-off-time Toast instead.
                            orderBookAdapter = new OrderBookListAdapter(getActivity(), orderBooks, new Interface_methods.setClickObject()
                            {
                                    @Override
                                    public void setObject(Object obj)
                                    {
                                        if(obj != null)
                                        {
                                            orderObj = (OrderBook) obj;
                                            String sellLinkUCCPassing = orderObj.getClientCode();
                                            /*passing client to get sell link*/
                                            Intent mGetSellLink = new Intent(getActivity(), WebViewPaymentActivity.class)
                                                    .putExtra("txtProduct",sellLinkUCCPassing);
                                            startActivityForResult(mGetSellLink,request);

                                        }else{
                                            Toast.makeText(attachedActivity, getActivity().getResources().getString(R.string.sell_link_cut_off_time), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                @Override
                                public void setDtObject(Object obj) {

                                }


                            }, new Interface_methods.setClickObject()
                            {
                                @Override
                                public void setObject(Object obj)
                                {

                                        // Second callback: obj is cast straight to OrderBook, and
                                        // its client code is sent to callSellLink.
                                        orderObj = (OrderBook) obj;
                                        String sellLinkUCCPassing = orderObj.getClientCode();
                                        callSellLink(sellLinkUCCPassing);


                                }

                                @Override
                                public void setDtObject(Object obj) { }

                            });
                            orderListView.setAdapter(orderBookAdapter);
                            orderListView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);

                        } else {
                            // With an empty table only the no-data view is shown; the list's
                            // visibility is left as it was.
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        orderListView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-2xx response shows a dialog whose OK button leaves the screen. The
                    // dialog is shown only while an activity is attached.
                    messageDialog = MessageDialogFragment.newInstance("FAIL" + String.valueOf(response.body()), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View v) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View v) {
                            messageDialog.dismiss();
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (getActivity() != null)
                        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // This path covers network errors and response-conversion failures. The dialog is
                // shown before the HUD is dismissed.
                messageDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View v) {
                        messageDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View v) {
                        messageDialog.dismiss();
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                Log.e("Failure", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
            }
        });
    }


    /**
     * Builds the listener that ReportListingFragment calls with a sort key: AMOUNT, TYPE or
     * STATUS. Example: tapping AMOUNT twice sorts ascending and then descending, and each AMOUNT
     * tap resets the TYPE and STATUS flags to ascending.
     */
    public void setListnerForSorting()
    {
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object myObject)
            {
                // myObject must not be null, because toString is called on it for the log and for
                // each comparison.
                Log.e("Sorting","=>"+myObject.toString());
                if(myObject.toString().equalsIgnoreCase("AMOUNT"))
                {
                    statusSortAscending = true;
                    typeSortAscending = true;
                    if(amountSortAscending)
                    {
                        Collections.sort(orderBooks, OrderBook.amountComparatorAsc);
                        amountSortAscending = false;
                    }
                    else {
                        Collections.sort(orderBooks, OrderBook.amountComparatorDesc);
                        amountSortAscending = true;
                    }
                }
                else if(myObject.toString().equalsIgnoreCase("TYPE"))
                {
                    amountSortAscending = true;
                    statusSortAscending = true;
                    if(typeSortAscending)
                    {
                        Collections.sort(orderBooks, OrderBook.typeComparatorAsc);
                        typeSortAscending = false;
                    }
                    else
                    {
                        Collections.sort(orderBooks, OrderBook.typeComparatorDesc);
                        typeSortAscending = true;
                    }
                }
                else if(myObject.toString().equalsIgnoreCase("STATUS"))
                {
                    amountSortAscending = true;
                    typeSortAscending = true;
                    if(statusSortAscending)
                    {
                        Collections.sort(orderBooks, OrderBook.statusComparatorAsc);
                        statusSortAscending = false;
                    }
                    else {
                        Collections.sort(orderBooks, OrderBook.statusComparatorDesc);
                        statusSortAscending = true;
                    }
                }

                // The final stable sort by client code keeps the chosen order inside each client
                // group, matching the grouping setData applies.
                Collections.sort(orderBooks, OrderBook.clientCodeComparatorAsc);
                if(orderBookAdapter != null && orderBooks != null) {
                    orderBookAdapter.setFilterData(orderBooks);
                    // The current search text is applied again, because setFilterData replaces the
                    // adapter's rows.
                    if(!searchEditText.getText().toString().isEmpty())
                        orderBookAdapter.filter(searchEditText.getText().toString());
                }
            }

            @Override
            public void setDtObject(Object myObject) {

            }
        };
        // The listener is handed over through a static setter each time this page becomes visible.
        ReportListingFragment.setListener(sortClickListener);
    }
    /**
     * Tracks the single open folding cell; -1 means none is open.
     */
    View expandedView = null;
    int expandedPosition = -1;


    /**
     * Sends the row's UCC to the sell-link service. A success status with a non-empty file URL
     * opens WebViewPaymentActivity with that URL under "urlForSell", without asking for a result.
     * When offline, only a message is shown.
     */
    private void callSellLink(String sellLinkUCCPassing)
    {
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity()))
        {
            Map<String, String> strJson = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            strJson.put("UCC", encryptionDecryption.encryptAsBase64(sellLinkUCCPassing));

            NetworkConstants.logtimber("/api/Clientapp/GetBSELink","OrderBookReportFragment");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            final Interface_methods.getSellLink replyCall = retrofit.create(Interface_methods.getSellLink.class);
            final Call<MyRetro> myStatusCall = replyCall.getAllData(strJson);
            myStatusCall.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();

                    if (response.isSuccessful())
                    {
                        MyRetro mMessagePayload = response.body();


                        // The body is checked for null before its status is read; a success status
                        // with no URL opens nothing.
                        if (mMessagePayload != null && mMessagePayload.getMyStatus().equalsIgnoreCase("s")) {
                            if(mMessagePayload.getFileUrl() != null && !mMessagePayload.getFileUrl().isEmpty()){
                                String urlForSell = mMessagePayload.getFileUrl();
                                /*passing url to get sell link*/
                                Intent mGetSellLink = new Intent(getActivity(), WebViewPaymentActivity.class)
                                        .putExtra("urlForSell",urlForSell);



                                startActivity(mGetSellLink);
                            }


                        } else {

                            Log.e("STATUS", "=>" + mMessagePayload.getMyStatus() + mMessagePayload.getMessage());
                        }


                        // The status and message are logged for every successful HTTP response,
                        // after either branch above.
                        Log.e("STATUS", "=>" + mMessagePayload.getMyStatus() + mMessagePayload.getMessage());
                    } else
                    {
                        // For a non-2xx response the HUD is already dismissed, and only a Toast is
                        // shown.
                        Toast.makeText(getActivity(), "Something's wrong", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // A failed call is only logged, and the HUD dismissed; no dialog is shown.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null && progressHud.isShowing())
                        progressHud.dismiss();
                }
            });
        }
        else
        {
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection),getActivity().getSupportFragmentManager());
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, when orderBooks is still null, hence the null
        // checks.
        if (isVisibleToUser) {

            // Starts the visible-time interval that onStop writes to the screen-view log.
            screenStartTime = System.currentTimeMillis();
            if(orderBooks != null && orderBookAdapter != null) {
                // The list is re-sorted by client code and pushed to the adapter again, so each
                // page shows it grouped by client.
                Collections.sort(orderBooks, OrderBook.clientCodeComparatorAsc);
                orderBookAdapter.setFilterData(orderBooks);
            }

            // Whenever MainActivity triggers a refresh, the list is reloaded through setData.
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    setData();
                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
            setListnerForSorting();
        }
    }

    /**
     * Collects the rows that need a payment check as "client~exchangeRef" pairs joined by "|".
     * Example: qualifying rows C1/R1 and C2/R2 build "C1~R1|C2~R2|", and the trailing pipe is cut.
     * With no qualifying rows, no request is made.
     */
    public void getPaymentStatus() {
        // Dismissing the HUD first also covers the onActivityResult path, where no HUD from
        // setData is involved.
        if (progressHud != null && progressHud.isShowing())
            progressHud.dismiss();
        Map<String, String> strJson = new HashMap<>();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
        String data = "";
        for (int index = 0; index < orderBooks.size(); index++) {
            if(orderBooks.get(index).getExchangeRefNo() != null) {

                // A row qualifies when it has an exchange reference, is not already "paid", has
                // short type FP, AP or XSIP, and has status Accepted or Ordered. Those getters
                // must not return null on rows that have an exchange reference.
                if (!orderBooks.get(index).getPaymentStatus().equalsIgnoreCase("paid")) {
                    if (orderBooks.get(index).getShortTxnType().equalsIgnoreCase("FP")
                            || orderBooks.get(index).getShortTxnType().equalsIgnoreCase("AP") || orderBooks.get(index).getShortTxnType().equalsIgnoreCase("XSIP")) {
                        if (orderBooks.get(index).getStatus().equalsIgnoreCase("Accepted") || orderBooks.get(index).getStatus().equalsIgnoreCase("Ordered")) {
                            data = data + orderBooks.get(index).getClientCode() + "~" + orderBooks.get(index).getExchangeRefNo() + "|";

                        }
                    }

                }
            }

        }
        if(data.length()>0) {
            data = data.substring(0, data.length()-1);
            progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            strJson.put("Data", encryptionDecryption.encryptAsBase64(data));
            strJson.put("TokenID", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getToken()));
            strJson.put("IMEI", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getImei()));
            NetworkConstants.logtimber("/api/Clientapp/GetPaymentStatus", "OrderBookReportFragment");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            final Interface_methods.getPaymentStatus replyCall = retrofit.create(Interface_methods.getPaymentStatus.class);
            final Call<MyRetro> myStatusCall = replyCall.getAllData(strJson);
            // only the keys are logged, the values carry the session token
            Log.e("PaymentStatus", "=>" + strJson.keySet().toString());
            myStatusCall.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (progressHud != null && progressHud.isShowing())
                        progressHud.dismiss();
                    if (response.isSuccessful()) {
                        MyRetro mMessagePayload = response.body();
                        if (mMessagePayload.getMyStatus().equalsIgnoreCase("s")) {
                            if (mMessagePayload.getData().getPaymentStatus() != null && mMessagePayload.getData().getPaymentStatus().size() > 0) {
                                ArrayList<PaymentStatus> paymentStatuses = mMessagePayload.getData().getPaymentStatus();
                                // Each returned status is matched to rows by client code and
                                // exchange reference, ignoring case. AWAITING is tested first, so
                                // a status containing both words becomes PROCESSING. Example:
                                // "Approved" upper-cased contains APPROVED and becomes PAID; any
                                // other text becomes UNPAID.
                                for (int i = 0; i < paymentStatuses.size(); i++) {

                                    for (int j = 0; j < orderBooks.size(); j++) {
                                        if (orderBooks.get(j).getClientCode().equalsIgnoreCase(paymentStatuses.get(i).getUCC()) && paymentStatuses.get(i).getExchangeReferenceNo().equalsIgnoreCase(orderBooks.get(j).getExchangeRefNo())) {
                                            if (paymentStatuses.get(i).getStatus().toUpperCase().contains("AWAITING")) {
                                                orderBooks.get(j).setPaymentStatus("PROCESSING");
                                            } else if (paymentStatuses.get(i).getStatus().toUpperCase().contains("APPROVED")) {
                                                orderBooks.get(j).setPaymentStatus("PAID");
                                            } else {
                                                orderBooks.get(j).setPaymentStatus("UNPAID");

                                            }
                                        }
                                    }

                                }


                                // The adapter is refreshed only when statuses come back;
                                // orderBookAdapter must already be set.
                                orderBookAdapter.setFilterData(orderBooks);


                            }

                        } else {

                            Log.e("STATUS", "=>" + mMessagePayload.getMyStatus() + mMessagePayload.getMessage());
                        }


                        // The status and message are logged for every successful HTTP response; a
                        // non-2xx response only dismisses the HUD.
                        Log.e("STATUS", "=>" + mMessagePayload.getMyStatus() + mMessagePayload.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // A failed call is only logged; rows keep the payment status they had.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null && progressHud.isShowing())
                        progressHud.dismiss();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment status is fetched again even when the other screen was cancelled. Only the
        // filter screen answers with 1002; its choices are kept so that it reopens with them.
        if (requestCode == request)
        {
            if (resultCode == 1002 && data != null)
            {
                // getStringExtra returns null for an absent extra, so a missing key leaves that
                // filter field null rather than empty.
                statusFilter = data.getStringExtra("status");
                txnTypeFilter = data.getStringExtra("txnType");
                fromDateFilter = data.getStringExtra("fromDate");
                toDateFilter = data.getStringExtra("toDate");
            }
            // The existing orderBooks are read. If no data has loaded, the list is empty and no
            // request goes out.
            getPaymentStatus();
        }

    }

}
