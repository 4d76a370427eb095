/*
 * Loads and shows the STP/SWP registration report for the clients picked in MainActivity. setData
 * builds an encrypted request from those client codes and a date range, calls the report API
 * through Retrofit, drops XSIP rows, sorts by client code and binds the result to a sticky-header
 * list whose rows are folding cells. The search box, the date filter dialog and the column-sort
 * callback all work on the shared reports list, adapter and fromDate/toDate fields.
 * setUserVisibleHint starts the screen timer and registers the refresh and sort listeners each
 * time the page is shown, and onStop writes a view-time log from that start time.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.app.Dialog;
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
import com.milevik.clienttradeapp.Adapter.Reports.STPSWPRegAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.STP_SWP_RegReport;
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

/**
 * Each row can be unfolded, and the fragment handles clicks on the filter row itself.
 */
public class STP_SWPRegFragment extends Fragment implements View.OnClickListener {
    View rootView;
    private StickyListHeadersListView stpSwpRecyclerView;
    STPSWPRegAdapter adapter ;
    ArrayList<STP_SWP_RegReport> reports;
    ProgressHUD progressHud;
    /**
     * The field is static, so every instance shares it, and each onCreateView replaces it with the
     * latest inflated layout.
     */
    public static LinearLayout dummyFilterLayout ;
    EditText searchField ;
    MessageDialogFragment messageDialog ;
    TextView noDataView ;
    private Interface_methods.refreshReportData refreshReportListener;
    private Interface_methods.setClickObject sortClickListener;
    /**
     * Empty or null dates make setData request today's date for both ends and then store today in
     * "dd MMM yyyy" form here.
     */
    String fromDate="",toDate="";
    /**
     * A value above zero makes the search start from filteredReports instead of reports.
     */
    int filterCount = 0;
    ArrayList<STP_SWP_RegReport> filteredReports = new ArrayList<>();
    /**
     * Together with expandedPosition this tracks the one unfolded cell; null and -1 mean no cell
     * is open.
     */
    View expandedView = null;
    int expandedPosition = -1;
    /**
     * Set when the page becomes visible; onStop logs a view only once this is above zero.
     */
    long screenStartTime = 0;
    long screenEndTime = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stp_swp_reg, container, false);

        if(getArguments() != null)
        {
            getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT,0);
            getArguments().getInt(Common.INTENT_PAGE_SELECTION,0);
        }

        dummyFilterLayout = rootView.findViewById(R.id.dummyFilterLayout);
        noDataView = rootView.findViewById(R.id.nodata);
        stpSwpRecyclerView=rootView.findViewById(R.id.lststp_swpreg);
        searchField=rootView.findViewById(R.id.search);
        reports = new ArrayList<>();

        dummyFilterLayout.setOnClickListener(this);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter is null until the first successful response, so typing before data
                // arrives changes nothing.
                if(adapter != null) {
                    if (charSequence.toString() != null && !charSequence.toString().isEmpty()) {

                        // The adapter gets the whole base list before filter runs, so each query
                        // is matched against all rows and not only the previous matches.
                        if (filterCount > 0) {
                            adapter.updateData(filteredReports);
                        } else {
                            adapter.updateData(reports);
                        }
                        adapter.notifyDataSetChanged();
                        adapter.filter(charSequence.toString());

                    } else {
                        // An empty query puts the unfiltered base list back in the adapter.
                        if (filterCount > 0) {
                            adapter.updateData(filteredReports);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            adapter.updateData(reports);
                        }
                    }
                    // The no-data label follows the adapter's count after either branch, so a
                    // search with no matches also shows it.
                    if(adapter.getCount() > 0) {
                        noDataView.setVisibility(View.GONE);
                    }
                    else
                    {
                        noDataView.setVisibility(View.VISIBLE);
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // With no connection nothing is requested, and pressing OK on the dialog also leaves the
        // screen through the activity's back handling.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity()))
        {
            setData();
        }
        else
        {
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickPositiveButton(View view) {
                    messageDialog.dismiss();
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClickNegativeButton(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clears focus from the search box so it does not keep focus when the page comes back.
        searchField.clearFocus();


        // The screen name is reported only while the fragment is attached to an activity.
        if(getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("MF_STP_SWP_Registration_Report",getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A zero start time means the page was never marked visible, so no view log is written.
        if (screenStartTime > 0) {
            screenEndTime = System.currentTimeMillis();
            Common.insertScreenViewLog(new ClientAppDbHelper(requireActivity()), "STP/SWP Registration Report",screenStartTime,screenEndTime,requireActivity());
        }
    }

    /**
     * Does nothing when offline. Otherwise it clears the search, shows a progress dialog and sends
     * the request asynchronously, and the callback replaces the list.
     */
    public void setData()
    {
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity()))
        {
            // Clearing the text fires the watcher, which resets the current adapter to its base
            // list before the new data arrives.
            searchField.setText("");
            progressHud = ProgressHUD.show(getActivity(),  "Connecting", true, false,null);

            Map<String,String> map = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

            // Joins the selected UCC values with commas, e.g. A1 and B2 give "A1,B2," and the
            // trailing comma is then cut to "A1,B2"; an empty selection sends "".
            ArrayList<GroupMemberUCCAccess> selectedMemberList = MainActivity.getReportSelectedClient();
            String member_id = "";
            for (int i=0;i<selectedMemberList.size();i++) {
                member_id = member_id + selectedMemberList.get(i).getUCC() + ",";
            }
            if (!member_id.isEmpty()){
                member_id = member_id.substring(0, member_id.length() - 1);
            }

            // Every value is encrypted as Base64. If anything throws, the exception is swallowed
            // and the request is still sent with whatever entries were already added.
            try
            {
                map.put("ClientCode",encryptionDecryption.encryptAsBase64(member_id));
                map.put("RequestedBy",encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));

                // Both dates must be present, or the request falls back to today's date for both
                // ends.
                if (fromDate!= null && toDate != null && !fromDate.isEmpty() && !toDate.isEmpty() )
                {
                    map.put("FromDate",encryptionDecryption.encryptAsBase64(Common.convertDateForAPI(fromDate,Common.dateFormat_ddMMyyyy)));
                    map.put("ToDate",encryptionDecryption.encryptAsBase64(Common.convertDateForAPI(toDate,Common.dateFormat_ddMMyyyy)));
                    Log.e("FromDate",fromDate);
                    Log.e("ToDt",toDate);
                }
                else
                {
                    // The API gets today as yyyy-MM-dd for both ends, while the fields keep "dd
                    // MMM yyyy". Later calls, such as a pull to refresh, therefore take the first
                    // branch with the same single-day range.
                    Calendar calendar = Calendar.getInstance();
                    Date today = new Date();
                    calendar.setTime(today);

                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String date  = inputFormat.format(today);
                    fromDate = Common.convertDate(new Date(),"dd MMM yyyy");
                    toDate = Common.convertDate(today,"dd MMM yyyy");

                    map.put("FromDate",encryptionDecryption.encryptAsBase64(date));
                    map.put("ToDate",encryptionDecryption.encryptAsBase64(date));
                }

            } catch (Exception ex) {

            }

            NetworkConstants.logtimber("/api/Clientapp/GetSTPSWPRegistrationReport","STP_SWPRegFragment");

            // A new Retrofit client is built on every call, using the headers supplied by
            // Common.getRequestHeader.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.getSTPSWPRegReport getSTPSWPRegReport = retrofit.create(Interface_methods.getSTPSWPRegReport.class);
            Call<MyRetro> c = getSTPSWPRegReport.getAllData(map);
            c.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {


                    // The progress dialog is dismissed for every response, successful or not.
                    if(progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }

                    if (response.isSuccessful()) {
                        MyRetro myRetro = response.body();
                        // Only a status of "s", in any case, counts as success; any other status,
                        // a null report list or an HTTP error shows the no-data label.
                        if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                            if (myRetro.getData().getSTPSWPRegistrationReport() != null) {
                                // reports now points at the list from the response, which is
                                // filtered and sorted in place below.
                                reports = myRetro.getData().getSTPSWPRegistrationReport();
                                ArrayList<STP_SWP_RegReport> stpSWPRegArrayList = new ArrayList<>();
                                //Remove XSIP
                                if (reports !=null && reports.size()> 0) {
                                    for (int i = 0; i < reports.size(); i++) {
                                        if (!reports.get(i).getTxnType().equalsIgnoreCase("XSIP")) {
                                            stpSWPRegArrayList.add(reports.get(i));
                                        }
                                    }
                                }

                                // The kept rows go through a separate list because reports is
                                // being read while they are chosen; clearing first and then
                                // refilling keeps the same list object.
                                reports.clear();
                                reports.addAll(stpSWPRegArrayList);

                                // Client-code order is the base order for the list, and the sort
                                // callback restores it after every column sort.
                                Collections.sort(reports,STP_SWP_RegReport.clientCodeComparatorAsc);
                                // Each load builds a new adapter around the same reports list that
                                // the search and sort code later update.
                                adapter = new STPSWPRegAdapter(reports,R.layout.row_stp_swp_reg_report,getActivity());
                                stpSwpRecyclerView.setAdapter(adapter);
                               adapter.updateData(reports);

                                if(reports != null && reports.size()  > 0 ) {
                                    noDataView.setVisibility(View.GONE);

                                    // Keeps at most one cell unfolded. With row 2 open, a tap on
                                    // row 5 folds 2, registers both toggles and records 5 as open.
                                    // A second tap on 5 folds it and resets the tracking to null
                                    // and -1.
                                    stpSwpRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (expandedView != null) {
                                                if (expandedPosition == position) {
                                                    ((FoldingCell) expandedView).fold(false);
                                                    expandedView = null;
                                                    expandedPosition = -1;
                                                    adapter.registerToggle(position);
                                                    // Returning here stops the toggle below from
                                                    // unfolding the row that was just folded.
                                                    return;
                                                }
                                                ((FoldingCell) expandedView).fold(true);
                                                adapter.registerToggle(expandedPosition);
                                            }

                                            // The cast expects every row view produced by the
                                            // adapter's row layout to be a FoldingCell.
                                            FoldingCell fc = (FoldingCell) view;
                                            fc.toggle(false);
                                            adapter.registerToggle(position);
                                            expandedView = view;
                                            expandedPosition = position;



                                        }
                                    });

                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // On failure the progress dialog is closed, and the list and no-data label
                    // keep their previous state.
                    Log.e("Failure", String.valueOf(t.getMessage()));

                    if(progressHud != null && progressHud.isShowing())
                    {
                        progressHud.dismiss();
                    }
                }
            });


        }

    }

    @Override
    public void onClick(View view) {
        // The filter dialog starts from the current dates. Its callback stores the chosen dates,
        // or nulls both if either key is missing so setData falls back to today, and then reloads
        // the report.
        if(view.getId() == R.id.dummyFilterLayout)
        {
            HashMap<String,String> map = new HashMap<>();
            map.put("fromDate",fromDate);
            map.put("toDate",toDate);
            STP_SWP_FilterFragment stp_swpFilterFragment = STP_SWP_FilterFragment.newInstance(map, new Interface_methods.setClickObject() {
                @Override
                public void setDtObject(Object dates) {

                }

                @Override
                public void setObject(Object data) {
                    HashMap<String,String> map = (HashMap<String, String>) data;

                    if (map.containsKey("fromDate") && map.containsKey("toDate")) {
                        try {
                            fromDate = map.get("fromDate");
                            toDate = map.get("toDate");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        fromDate = null;
                        toDate = null;
                    }

                    setData();
                }

            });
            stp_swpFilterFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
        }
    }

    /**
     * Each flag means the next tap on that column sorts ascending; a tap on one column resets the
     * other two to ascending.
     */
    boolean amountAscending = true; //USED FOR TOGGLE SORTING
    boolean statusAscending = true;
    boolean schemeAscending = true;

    /**
     * The listener goes into ReportListingFragment's shared slot, so the page that registered last
     * receives the sort taps.
     */
    public void setListnerForSorting() {
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object dates) {

            }

            @Override
            public void setObject(Object value) {

                Log.e("Sorting","=>"+value.toString());
                // E.g. AMOUNT tapped three times sorts ascending, descending, then ascending; a
                // STATUS tap in between resets AMOUNT so its next tap is ascending again.
                if (value.toString().equalsIgnoreCase("AMOUNT")) {
                    statusAscending=true;
                    schemeAscending=true;
                    if(amountAscending){
                        Collections.sort(reports,STP_SWP_RegReport.amountComparatorAsc);
                        amountAscending = false;

                    }else {
                        Collections.sort(reports,STP_SWP_RegReport.amountComparatorDesc);
                        amountAscending = true;
                    }
                }
                else if(value.toString().equalsIgnoreCase("STATUS")) {
                    schemeAscending=true;
                    amountAscending=true;
                    if(statusAscending){
                        Collections.sort(reports,STP_SWP_RegReport.statusComparatorAsc);
                        statusAscending = false;

                    }else {
                        Collections.sort(reports,STP_SWP_RegReport.statusComparatorDesc);
                        statusAscending = true;
                    }
                }
                else if(value.toString().equalsIgnoreCase("Scheme")) {
                    statusAscending=true;
                    amountAscending=true;
                    if(schemeAscending){
                        Collections.sort(reports,STP_SWP_RegReport.schemeComparatorAsc);
                        schemeAscending = false;

                    }else {
                        Collections.sort(reports,STP_SWP_RegReport.schemeComparatorDesc);
                        schemeAscending = true;
                    }
                }

                // Collections.sort is stable, so sorting by client code after the column sort
                // groups rows by client code while each group keeps the column order chosen above.
                Collections.sort(reports,STP_SWP_RegReport.clientCodeComparatorAsc);
                // The adapter gets the re-sorted list, and any text still in the search box is
                // applied again so the visible rows stay filtered.
                if (adapter != null) {
                    if(reports != null && reports.size() > 0) {
                        adapter.updateData(reports);
                        if (!searchField.getText().toString().isEmpty()) {
                            adapter.filter(searchField.getText().toString());
                        }
                    }
                }

            }

        };
        ReportListingFragment.setListener(sortClickListener);
    }


    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);

        if (isFragmentVisible) {
            screenStartTime = System.currentTimeMillis();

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
}
