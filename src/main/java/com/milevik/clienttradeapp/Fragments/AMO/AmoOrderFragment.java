/*
 * Fetches the AMO order report for the clients selected in MainActivity and shows it in a
 * sticky-header list whose rows are folding cells. The list can be narrowed by search text and by
 * transaction types chosen in AmoOrderFilterActivity, and sorted through a listener registered
 * with ReportListingFragment. `orders` holds the full sorted response and `filteredOrders` the
 * subset that matches the type filter. filterCount decides which of the two feeds the adapter, and
 * search text is then applied on top by the adapter's filter. The filter round trip runs from
 * onClick through the activity to onActivityResult, which rebuilds the subset and updates the
 * badge counts here and in ReportListingFragment. setData performs the request; MainActivity's
 * refresh calls it again while this page is visible.
 */
package com.milevik.clienttradeapp.Fragments.AMO;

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

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.AmoOrderAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AmoOrderFragment extends Fragment implements View.OnClickListener{
    private StickyListHeadersListView amoOrderRecyclerView;
    AmoOrderAdapter orderAdapter;
    /**
     * orders is the full list from the last successful response. filteredOrders is the
     * type-filtered subset, kept in the same order as orders after each sort.
     */
    ArrayList<AMOOrder> orders, filteredOrders;
    View rootView;
    TextView noDataText;
    /**
     * The comma-joined types last returned by the filter screen, or "" once cleared. It is null
     * until the first result and is sent back to the screen as the pre-selection.
     */
    String transactionTypeFilter;
    MessageDialogFragment messageDialog;
    ProgressHUD progressDialog;
    private Interface_methods.refreshReportData refreshReportListener;
    private Interface_methods.setClickObject sortClickListener;
    EditText searchEdit;
    Intent filterIntent;
    /**
     * Static, and reassigned each time the view is created, so they point at the latest view.
     */
    public static LinearLayout dummyFilterLayout;
    public static TextView mDummyFilterCount;
    /**
     * filterCount counts active filters; only the type filter exists, so it is 0 or 1. requestCode
     * tags the filter screen launch.
     */
    int filterCount = 0, requestCode = 100;
    /**
     * Tracks the one unfolded cell so a click elsewhere can fold it first; -1 means none is open.
     */
    View selectedView = null;
    int selectedPosition = -1;
    /**
     * Kept so the same click handler can be reattached when the view is recreated without
     * refetching.
     */
    AdapterView.OnItemClickListener itemClickListener;
    long resumeTimeMillis = 0L,stopTimeMillis = 0L;
    /**
     * Each flag being true means the next tap on that key sorts ascending.
     */
    boolean amountAscending = true, schemeAscending = true, typeAscending = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Recomputed from scratch for every result, so the badge reflects only the latest returned
        // filter.
        filterCount = 0;

        if (requestCode == this.requestCode) {
            if(data != null) {
                filteredOrders.clear();

                // A non-empty string means the type filter is active.
                if (data.getStringExtra("TransactionType") != null && !data.getStringExtra("TransactionType").equalsIgnoreCase("")) {
                    transactionTypeFilter = data.getStringExtra("TransactionType");
                    filterCount++;

                    // Both sides are uppercased, so the match ignores case. For example,
                    // "Redeem,XSIP" becomes [REDEEM, XSIP] and keeps an order whose txnType is
                    // "redeem". The subset keeps the order of `orders`.
                    String[] filterOptions = transactionTypeFilter.split(",");
                    ArrayList<String> filterList = new ArrayList<>();
                    for (int j = 0; j < filterOptions.length; j++) {
                        filterList.add(filterOptions[j].toUpperCase());
                    }

                    for (int i = 0; i < orders.size(); i++) {
                        if (filterList.contains(orders.get(i).getTxnType().toUpperCase())) {
                            filteredOrders.add(orders.get(i));
                        }
                    }

                    if (filteredOrders != null && filteredOrders.size() > 0) {
                        orderAdapter.updateData(filteredOrders);
                        noDataText.setVisibility(View.GONE);
                        if (searchEdit.getText().toString() != null && !searchEdit.getText().toString().isEmpty())
                            orderAdapter.filter(searchEdit.getText().toString());
                    } else {
                        orderAdapter.updateData(filteredOrders);
                        noDataText.setVisibility(View.VISIBLE);
                    }

                    // Checked after the search text has been applied, so the no-data message
                    // follows what is actually shown.
                    if (orderAdapter.getCount() > 0) {
                        noDataText.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    // With the filter cleared, the full list is restored and any search text is
                    // reapplied.
                    transactionTypeFilter = "";
                    if (orderAdapter != null) {
                        orderAdapter.updateData(orders);
                        if (!searchEdit.getText().toString().isEmpty())
                            orderAdapter.filter(searchEdit.getText().toString());
                        noDataText.setVisibility(orderAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }

        // Updates the badge in both this fragment and ReportListingFragment so the two agree.
        if(filterCount > 0)
            ReportListingFragment.mFilterCount.setVisibility(View.VISIBLE);
        else
            ReportListingFragment.mFilterCount.setVisibility(View.GONE);

        mDummyFilterCount.setText(String.valueOf(filterCount));
        ReportListingFragment.mFilterCount.setText(String.valueOf(filterCount));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dummyFilterLayout)
        {
            filterIntent = new Intent(getActivity(), AmoOrderFilterActivity.class);
            // Sends the current selection so the filter screen can pre-check it; on the first open
            // this is null and the screen skips parsing.
            filterIntent.putExtra("TransactionType", transactionTypeFilter);
            startActivityForResult(filterIntent, requestCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_amo_order, container, false);

        dummyFilterLayout = rootView.findViewById(R.id.dummyFilterLayout);
        mDummyFilterCount = rootView.findViewById(R.id.dummyFilterCount);

        if (getArguments() != null){
            getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT,0);
            getArguments().getInt(Common.INTENT_PAGE_SELECTION,0);
        }

        noDataText = rootView.findViewById(R.id.nodata);
        amoOrderRecyclerView = rootView.findViewById(R.id.amo_order_recycler_view);
        searchEdit = rootView.findViewById(R.id.search);

        // Instance fields outlive the view, so data fetched earlier is kept when the view is
        // recreated.
        if (this.orders == null)
            this.orders = new ArrayList<>();

        // On each change, the adapter is reset to its base list (filteredOrders if a type filter
        // is active, otherwise orders) and then filtered by the new text. Empty text just restores
        // the base list.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (orderAdapter != null) {
                    if (s.toString() != null && !s.toString().isEmpty()) {
                        if(filterCount > 0)
                            orderAdapter.updateData(filteredOrders);
                        else
                            orderAdapter.updateData(orders);
                        orderAdapter.notifyDataSetChanged();
                        orderAdapter.filter(s.toString());
                    } else {
                        if(filterCount > 0) {
                            orderAdapter.updateData(filteredOrders);
                            orderAdapter.notifyDataSetChanged();
                        }
                        else {
                            orderAdapter.notifyDataSetChanged();
                            orderAdapter.updateData(orders);
                        }
                    }

                    if (orderAdapter.getCount() > 0) {
                        noDataText.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (filteredOrders == null)
            filteredOrders = new ArrayList<>();

        // Without an active filter the report is fetched again. With one, the existing adapter,
        // click handler and filteredOrders are reattached instead, so the filter survives a
        // recreated view.
        if(filterCount == 0) {
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity()))
                setData();
            else
            {
                // With no connection, a dialog is shown whose OK button sends the host activity
                // back; any exception from that is printed.
                messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View v) {
                        messageDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View v) {
                        messageDialog.dismiss();
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                });
                messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }
        }
        else{
            if(orderAdapter != null) {
                amoOrderRecyclerView.setAdapter(orderAdapter);
                amoOrderRecyclerView.setOnItemClickListener(itemClickListener);
                orderAdapter.updateData(filteredOrders);
                orderAdapter.notifyDataSetChanged();
                if (filteredOrders != null && filteredOrders.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    if (searchEdit.getText().toString() != null && !searchEdit.getText().toString().isEmpty())
                        orderAdapter.filter(searchEdit.getText().toString());
                } else
                    noDataText.setVisibility(View.VISIBLE);
                if (orderAdapter.getCount() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        }

        dummyFilterLayout.setOnClickListener(this);

        // The sort listener is re-registered on every view creation so ReportListingFragment
        // always holds this view's handler.
        setListnerForSorting();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start of the viewing interval that onStop logs.
        resumeTimeMillis = System.currentTimeMillis();

        searchEdit.clearFocus();

        if(getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("MF_AMO_Order_Report", this.getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the time from the last resume to this stop as a screen view in the local database.
        stopTimeMillis = System.currentTimeMillis();
        ClientAppDbHelper clientAppDbHelper = new ClientAppDbHelper(requireActivity());
        Common.insertScreenViewLog(clientAppDbHelper, "AMO Order report", resumeTimeMillis, stopTimeMillis, requireActivity());
    }

    public void setData() {
        String clientcodes = "";

        // Clearing the search runs the TextWatcher, which resets an existing adapter to its base
        // list before new data arrives.
        searchEdit.setText("");

        progressDialog = ProgressHUD.show(getActivity(), "Connecting", true, false, null);


        Map<String, String> params = new HashMap<>();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

        ArrayList<GroupMemberUCCAccess> clients =  MainActivity.getReportSelectedClient();
        // Joins the selected clients' UCC codes with commas. For example, A1 and B2 give "A1,B2";
        // with no clients the string stays "" and is not trimmed.
        for(int i = 0;i < clients.size();i++)
        {
            clientcodes += clients.get(i).getUCC() + ",";
        }
        if(!clientcodes.isEmpty())
        {
            int len = clientcodes.length();
            clientcodes = clientcodes.substring(0,len-1);
        }
        // Both request values are sent as encryptAsBase64 output rather than plain text.
        params.put("ClientCode",encryptionDecryption.encryptAsBase64(clientcodes));
        params.put("RequestedBy",encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));

        String url = "/api/Clientapp/GetAMOOrderReport";
        NetworkConstants.logtimber(url,"AmoOrderFragment");
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        Interface_methods.getAMOOrderReport loginService = retrofit.create(Interface_methods.getAMOOrderReport.class);
        Call<MyRetro> myRetroCall = loginService.getAllData(params);
        Log.e("AMO Params","=>"+params.toString());
        myRetroCall.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    MyRetro json = response.body();

                    // Data is used only when the status is "s" (case-insensitive) and the report
                    // list is present; any other outcome shows the no-data message.
                    if(json.getMyStatus().equalsIgnoreCase("s") && json.getData().getAMOOrderReport() != null){
                        orders = json.getData().getAMOOrderReport();
                        // Collections.sort is stable, so sorting by date and then by client code
                        // groups rows by client while keeping date order within each group.
                        Collections.sort(orders, AMOOrder.dateComparator);
                        Collections.sort(orders, AMOOrder.clientCodeComparatorAsc);
                        // A new adapter replaces the previous one on every successful fetch.
                        orderAdapter = new AmoOrderAdapter(orders,R.layout.row_amo_order,getActivity());
                        amoOrderRecyclerView.setAdapter(orderAdapter);
                        orderAdapter.updateData(orders);
                        // Keeps at most one cell unfolded. With none open, the clicked cell
                        // unfolds; clicking the open cell folds it and clears the selection;
                        // clicking another folds the old cell and unfolds the new one. The adapter
                        // is told of each position whose fold state changed.
                        amoOrderRecyclerView.setOnItemClickListener(itemClickListener = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // toggle clicked cell state
                                if (selectedView == null) {
                                    ((FoldingCell) view).toggle(false);
                                    orderAdapter.registerToggle(position);
                                    selectedView = view;
                                    selectedPosition = position;
                                } else {
                                    if (selectedPosition == position) {
                                        FoldingCell fc = ((FoldingCell) selectedView);
                                        fc.fold(false);
                                        selectedView = null;
                                        selectedPosition = -1;
                                        orderAdapter.registerToggle(position);
                                    } else {
                                        FoldingCell fc = ((FoldingCell) selectedView);
                                        fc.fold(true);
                                        orderAdapter.registerToggle(selectedPosition);
                                        ((FoldingCell) view).toggle(false);
                                        orderAdapter.registerToggle(position);
                                        selectedView = view;
                                        selectedPosition = position;
                                    }
                                }
                            }
                        });

                        if(orders != null && orders.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            if(searchEdit.getText().toString() != null && !searchEdit.getText().toString().isEmpty())
                                orderAdapter.filter(searchEdit.getText().toString());
                        }
                        else
                            noDataText.setVisibility(View.VISIBLE);
                    }
                    else{
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    noDataText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure","=>"+t.getMessage());
                showDialog("Failed.  "+t.getMessage());

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });
    }

    /**
     * Each key (AMOUNT, SCHEME, TYPE) alternates ascending and descending on repeated taps;
     * picking a key resets the other two to ascending. For example, AMOUNT, AMOUNT, SCHEME gives
     * amount ascending, then amount descending, then scheme ascending.
     */
    public void setListnerForSorting(){
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                Log.e("Sorting","=>"+object.toString());
                if (object.toString().equalsIgnoreCase("AMOUNT")) {
                    schemeAscending = true;
                    typeAscending = true;
                    if(amountAscending) {
                        Collections.sort(orders, AMOOrder.amountComparatorAsc);
                        amountAscending = false;
                    }
                    else {
                        Collections.sort(orders, AMOOrder.amountComparatorDesc);
                        amountAscending = true;
                    }
                }
                else if(object.toString().equalsIgnoreCase("SCHEME")) {
                    amountAscending = true;
                    typeAscending = true;
                    if(schemeAscending) {
                        Collections.sort(orders, AMOOrder.schemeComparatorAsc);
                        schemeAscending = false;
                    }
                    else {
                        Collections.sort(orders, AMOOrder.schemeComparatorDesc);
                        schemeAscending = true;
                    }
                }
                else if(object.toString().equalsIgnoreCase("TYPE")) {
                    schemeAscending = true;
                    amountAscending = true;
                    if(typeAscending) {
                        Collections.sort(orders, AMOOrder.txnTypeComparatorAsc);
                        typeAscending = false;
                    }
                    else {
                        Collections.sort(orders, AMOOrder.txnTypeComparatorDesc);
                        typeAscending = true;
                    }
                }

                // A stable final sort by client code keeps the chosen key's order within each
                // client group.
                Collections.sort(orders, AMOOrder.clientCodeComparatorAsc);

                if(orderAdapter != null) {

                    if (orders != null && orders.size() > 0) {
                        if (filterCount > 0) {
                            // Rebuilds filteredOrders in the new order by keeping, from a copy of
                            // the sorted full list, only elements found in the old subset;
                            // retainAll relies on AMOOrder equality.
                            ArrayList<AMOOrder> sorted = new ArrayList<>(orders);
                            sorted.retainAll(filteredOrders);
                            filteredOrders.clear();
                            filteredOrders.addAll(sorted);
                            orderAdapter.updateData(filteredOrders);
                        } else
                            orderAdapter.updateData(orders);
                        // The search text is reapplied because updateData resets the adapter to
                        // the unsearched list.
                        if(!searchEdit.getText().toString().isEmpty())
                            orderAdapter.filter(searchEdit.getText().toString());
                    }

                }
            }

            @Override
            public void setDtObject(Object object) {

            }

        };

        // The listener is held statically by ReportListingFragment, so sort taps reach whichever
        // fragment registered last.
        ReportListingFragment.setListener(sortClickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registers the refresh handler only when this page becomes visible, so MainActivity's
        // refresh reloads the page on screen.
        if(isVisibleToUser) {
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    setData();
                }
            };

            MainActivity.setRefreshReportListener(refreshReportListener);
        }
    }
    /**
     * Shows a single-button message dialog whose OK only dismisses it.
     */
    public void showDialog(String msg)
    {
        messageDialog = MessageDialogFragment.newInstance(msg, "Ok", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View v) {
            }

            @Override
            public void onClickPositiveButton(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show(getActivity().getSupportFragmentManager(), "alert");
    }

}
