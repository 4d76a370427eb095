/*
 * Loads an order status report for the clients picked in MainActivity over a chosen date range and
 * shows it in a sticky-header list of folding cells. onCreateView binds the views, runs the first
 * fetchdata, then attaches the search watcher and the date-filter click handler. fetchdata sends
 * encrypted request fields through Retrofit, and its callback replaces lstdata, builds a new
 * adapter and wires the one-open-cell click logic. The filter dialog and the sort listener, which
 * is registered with ReportListingFragment whenever the page becomes visible, both work on the
 * shared fromDate/toDate and lstdata fields. The search text is reapplied after each sort.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.OrderStatusReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderStatusReport;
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

public class OrderStatusReportFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. fetchdata, setFilter and the sort listener all reach the
     * child views bound from it.
     */
    private View view;
    TextView noResultsText;
    private TextView txtsearch;
    ProgressHUD progressHud;
    MessageDialogFragment messageDialog;
    LinearLayout dataLayout;
    private StickyListHeadersListView rptlst;
    /**
     * The list last returned by the server, sorted in place. The adapter is built on it and
     * sorting hands it back to the adapter. It stays null until a response arrives, so sorting is
     * a no-op before then.
     */
    private ArrayList<OrderStatusReport> lstdata;
    OrderStatusReportAdapter adapter;
    /**
     * Date range for the request. When both are non-empty they go to the server; otherwise
     * fetchdata falls back to today and stores today here as "dd MMM yyyy". The filter dialog may
     * also set both to null.
     */
    String fromDate = "", toDate = "";
    /**
     * Static, so it holds the filter layout of the most recently created view of this fragment.
     */
    public static LinearLayout dummyFilterLayout;
    /**
     * Position of the currently expanded cell, with -1 meaning none. It pairs with oldView, which
     * holds that cell's view.
     */
    int selectedPosition = -1;
    private View oldView = null;
    /**
     * screenStartTime is set only when the page is reported visible. onStop uses it to decide
     * whether to log a screen-view entry.
     */
    long screenStartTime = 0, screenEndTime = 0;
    //sorting
    boolean amountSortAscending = true, typeSortAscending = true, schemeSortAscending = true;
    private Interface_methods.setClickObject sortClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orderstatus_report, container, false);

        // Reads the paging and history arguments when present and falls back to the defaults when
        // there are no arguments. This local selectedPosition is separate from the field of the
        // same name.
        boolean IsHistoryOrder = false;
        int selectedPosition = 0, pageCount = 0;
        if (getArguments() != null) {
            IsHistoryOrder = getArguments().getBoolean("isHistoryOrder", false);
            pageCount = getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT, 0);
            selectedPosition = getArguments().getInt(Common.INTENT_PAGE_SELECTION, 0);
        }

        rptlst = view.findViewById(R.id.rptlst);
        txtsearch = view.findViewById(R.id.txtsearch);
        dummyFilterLayout = view.findViewById(R.id.dummyFilterLayout);
        noResultsText = view.findViewById(R.id.txtnotfound);
        dataLayout = view.findViewById(R.id.datalayout);

        // Runs before the TextWatcher is attached, so the setText("") inside fetchdata does not
        // trigger filtering on the first load. On later reloads that call does fire the watcher
        // and filters the existing adapter with an empty string.
        fetchdata();

        txtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Filters by the box's current text and notifies the list. s holds the same
                    // text, so the second filter call passes the same query.
                    adapter.filter(txtsearch.getText().toString());
                    adapter.notifyDataSetChanged();
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setFilter();

        return view;
    }

    /**
     * Needs the views bound in onCreateView, because it clears the search box first. Without a
     * network connection it only shows a dialog and sends no request.
     */
    public void fetchdata() {
        //This function is used for loading the order status report.
        txtsearch.setText("");
        if (NetworkUtils.isNetworkConnectionAvailable(getContext())) {
            progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

            Map<String, String> userMap = new HashMap<String, String>();
            EncryptionDecryption encyDecy = new EncryptionDecryption();

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -30);

            ArrayList<GroupMemberUCCAccess> lstclient = MainActivity.getReportSelectedClient();
            String clients = "";
            // Joins the selected client codes with commas and then drops the trailing comma. For
            // example, codes A1 and B2 give "A1,B2," and then "A1,B2". An empty selection leaves
            // an empty string.
            for (int i = 0; i < lstclient.size(); i++) {
                clients += (lstclient.get(i).getUCC()) + ",";
            }
            clients = !clients.isEmpty() ? clients.substring(0, clients.length() - 1) : clients;

            // Every request value, dates included, goes through encryptAsBase64 before it is put
            // into the map.
            userMap.put("ClientCode", encyDecy.encryptAsBase64(clients));
            userMap.put("RequestedBy", encyDecy.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));

            // A user-chosen range is converted from Common.dateFormat_ddMMyyyy into the API
            // format. A null or empty value on either side sends today as both FromDate and
            // ToDate.
            if (fromDate != null && toDate != null && !fromDate.isEmpty() && !toDate.isEmpty()) {
                userMap.put("FromDate", encyDecy.encryptAsBase64(Common.convertDateForAPI(fromDate, Common.dateFormat_ddMMyyyy)));
                userMap.put("ToDate", encyDecy.encryptAsBase64(Common.convertDateForAPI(toDate, Common.dateFormat_ddMMyyyy)));
                Log.e("FromDate", fromDate);
                Log.e("ToDt", toDate);
            } else {
                Date dt = new Date();
                String outputPattern = "yyyy-MM-dd";
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
                String fromDt = outputFormat.format(dt);
                // Stores today in the fields so the filter dialog opens prefilled. The next fetch
                // then takes the first branch with these values.
                fromDate = Common.convertDate(new Date(), "dd MMM yyyy");
                toDate = Common.convertDate(new Date(), "dd MMM yyyy");
                userMap.put("FromDate", encyDecy.encryptAsBase64(fromDt));
                userMap.put("ToDate", encyDecy.encryptAsBase64(fromDt));
            }

            NetworkConstants.logtimber("/api/Clientapp/GetOrderStatusreport", "OrderstatusreportFragment");

            // A fresh Retrofit instance with the shared header client is built on every fetch.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.getOrderStatusList api = retrofit.create(Interface_methods.getOrderStatusList.class);
            Call<MyRetro> call = api.getAllData(userMap);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (response.isSuccessful()) {
                        // The progress HUD is dismissed on every completion path, whether success,
                        // HTTP error or network failure, so the spinner never stays up.
                        if (progressHud != null) {
                            if (progressHud.isShowing()) {
                                progressHud.dismiss();
                            }
                        }

                        Log.e("Order STATUS", "=>Success");

                        MyRetro myobj = response.body();
                        lstdata = new ArrayList<OrderStatusReport>();

                        // Only status "S" fills the list. Any other status shows the no-results
                        // text and hides the data layout.
                        if (myobj.getMyStatus().equalsIgnoreCase("S")) {
                            lstdata = myobj.getData().getOrderStatusreport();    //  To set the List
                            if (lstdata != null)
                                Log.e("Order STATUS", "=>Size : " + lstdata.size());

                            //  Try to populate the listView.
                            try {
                                if (lstdata != null && lstdata.size() > 0) {
                                    // Rows are ordered by client code ascending before the adapter
                                    // is built, which matches the final order the sort listener
                                    // produces.
                                    Collections.sort(lstdata, OrderStatusReport.clientCodeComparatorAsc);
                                    // A new adapter and a new click listener are built on each
                                    // successful fetch. oldView and selectedPosition are not reset
                                    // here, so they can still point at the previous list.
                                    adapter = new OrderStatusReportAdapter(getActivity(), lstdata);
                                    rptlst.setAdapter(adapter);
                                    noResultsText.setVisibility(View.GONE);
                                    dataLayout.setVisibility(View.VISIBLE);
                                    // Keeps at most one cell open. For example, with nothing open,
                                    // tapping row 2 unfolds it and records 2. Tapping row 2 again
                                    // folds it and clears the state. Tapping row 5 while row 2 is
                                    // open folds row 2 with the skip-animation flag set, reports 2
                                    // to the adapter, then unfolds row 5 and records 5.
                                    rptlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                                            // toggle clicked cell state
                                            if (oldView != null) {
                                                if (selectedPosition == pos) {
                                                    ((FoldingCell) oldView).fold(false);
                                                    oldView = null;
                                                    selectedPosition = -1;
                                                    // registerToggle receives the folded position.
                                                    adapter.registerToggle(pos);
                                                    return;
                                                } else {
                                                    ((FoldingCell) oldView).fold(true);
                                                    adapter.registerToggle(selectedPosition);
                                                }
                                            }
                                            ((FoldingCell) view).toggle(false);
                                            // Keeps the adapter's per-position open state in step
                                            // with the view, so recycled rows draw correctly.
                                            adapter.registerToggle(pos);
                                            oldView = view;
                                            selectedPosition = pos;
                                        }
                                    });
                                } else {
                                    noResultsText.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // An exception while filling the list leaves the previous list
                                // visible. The HUD was already dismissed above, so the dismiss
                                // here does nothing in that case.
                                e.printStackTrace();
                                if (progressHud != null) {
                                    if (progressHud.isShowing()) {
                                        progressHud.dismiss();
                                    }
                                }
                            }
                        } else {
                            Log.e("Fail", "===>");
                            noResultsText.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        }

                    } else {
                        if (progressHud != null) {
                            if (progressHud.isShowing()) {
                                progressHud.dismiss();
                            }
                        }
                        // A non-2xx response only logs. The list and the no-results text are left
                        // as they were.
                        Log.e("onResponse", "FAILURE" + response.body());
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null) {
                        if (progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                    }
                }
            });
        } else {
            // Both buttons just close the dialog, and no retry is made.
            messageDialog = MessageDialogFragment.newInstance(
                    "No Internet Connection", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View v) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View v) {
                            messageDialog.dismiss();
                        }
                    });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(">>>>>", ">>>>>>Inside onResume..  Historical Orders report");
        // Reports the screen name to analytics only while the fragment is attached to an activity.
        if (getActivity() != null)
            AnalyticsFirebase.setFirebaseScreens("MF_Historical_Order_Report", this.getClass().getSimpleName());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            screenStartTime = System.currentTimeMillis();
            setListnerForSorting();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nothing is logged if the page was never reported visible. Each stop measures from the
        // most recent visible start.
        if (screenStartTime > 0) {
            screenEndTime = System.currentTimeMillis();
            ClientAppDbHelper clientAppDbHelper = new ClientAppDbHelper(requireActivity());
            Common.insertScreenViewLog(clientAppDbHelper, "Historical Orders report", screenStartTime, screenEndTime, requireActivity());
        }
    }

    public void setFilter() {
        //This function opens the date filter and reloads the report with the chosen dates.
        if (dummyFilterLayout != null)
            dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dummyFilterLayout) {
                        HashMap<String, String> extras = new HashMap<>();
                        extras.put("fromDate", fromDate);
                        extras.put("toDate", toDate);

                        // Opens the date dialog prefilled with the current range. The callback
                        // then updates fromDate/toDate and reloads.
                        OrderStatusFilterFragment sipReportFilterFragment = OrderStatusFilterFragment.newInstance(extras, new Interface_methods.setClickObject() {
                            @Override
                            public void setObject(Object pfDtResult) {      //  Receives the selected from and to dates.
                                HashMap<String, String> result = (HashMap<String, String>) pfDtResult;
                                // A result without both keys sets both dates to null. fetchdata
                                // treats null as "use today".
                                if (result.containsKey("fromDate") && result.containsKey("toDate")) {
                                    try {
                                        fromDate = result.get("fromDate");
                                        toDate = result.get("toDate");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    fromDate = null;
                                    toDate = null;
                                }
                                // Refetches whether the dates changed or not, which also clears
                                // the search box and rebuilds the adapter.
                                fetchdata();
                            }

                            @Override
                            public void setDtObject(Object object) {

                            }
                        });
                        sipReportFilterFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
                    }
                }
            });
    }

    public void setListnerForSorting() {
        sortClickListener = new Interface_methods.setClickObject() {

            @Override
            public void setDtObject(Object object) {

            }

            @Override
            public void setObject(Object object) {
                // The key is compared case-insensitively with AMOUNT, TYPE and Scheme. Any other
                // key skips the column sort and only reapplies the client-code order.
                Log.e("Sorting", "=>" + object.toString());
                if (lstdata == null)
                    return;
                //Sorting
                if (object.toString().equalsIgnoreCase("AMOUNT")) {
                    typeSortAscending = true;
                    schemeSortAscending = true;
                    // First tap sorts ascending and flips the flag, and the next tap sorts
                    // descending. For example, AMOUNT, AMOUNT, TYPE gives amount ascending, then
                    // amount descending, then type ascending, because TYPE's flag was still true.
                    if (amountSortAscending) {
                        Collections.sort(lstdata, OrderStatusReport.amountComparatorAsc);
                        amountSortAscending = false;
                    } else {
                        Collections.sort(lstdata, OrderStatusReport.amountComparatorDesc);
                        amountSortAscending = true;
                    }
                } else if (object.toString().equalsIgnoreCase("TYPE")) {
                    amountSortAscending = true;
                    schemeSortAscending = true;
                    if (typeSortAscending) {
                        Collections.sort(lstdata, OrderStatusReport.typeComparatorAsc);
                        typeSortAscending = false;
                    } else {
                        Collections.sort(lstdata, OrderStatusReport.typeComparatorDesc);
                        typeSortAscending = true;
                    }
                } else if (object.toString().equalsIgnoreCase("Scheme")) {
                    typeSortAscending = true;
                    amountSortAscending = true;
                    if (schemeSortAscending) {
                        Collections.sort(lstdata, OrderStatusReport.schemeComparatorAsc);
                        schemeSortAscending = false;
                    } else {
                        Collections.sort(lstdata, OrderStatusReport.schemeComparatorDesc);
                        schemeSortAscending = true;
                    }
                }
                // Collections.sort is stable, so this second pass groups rows by client code while
                // keeping the column order chosen above inside each client.
                Collections.sort(lstdata, OrderStatusReport.clientCodeComparatorAsc);
                if (adapter != null && lstdata != null && lstdata.size() > 0) {
                    // Hands the re-sorted list to the adapter and, if the search box has text,
                    // filters again so the visible rows still match the query.
                    adapter.setFilterData(lstdata);
                    if (!txtsearch.getText().toString().isEmpty()) {
                        adapter.filter(txtsearch.getText().toString());
                    }
                }
            }
        };

        // Replaces any listener registered earlier, so the most recently visible report receives
        // the sort events.
        ReportListingFragment.setListener(sortClickListener);
    }
}
