/*
 * Shows STP and SWP due entries for the clients picked in MainActivity. The data comes from a
 * remote API over Retrofit, and the request fields are encrypted. setData builds the request from
 * the selected client codes and the fromDate/toDate range, which defaults to today through one
 * month ahead. It merges the STP and SWP lists from the reply into stpDueList, sorts them by
 * client code and binds them to a sticky-header list of folding cells. A filter dialog opened from
 * dummyFilterLayout sends a new date range back through ApplyFilter, which calls setData again.
 * When the page becomes visible, setUserVisibleHint starts the timer for the screen-view log
 * written in onStop and registers the refresh and sort listeners, so those callbacks reach this
 * fragment only after it has been shown.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.STPDueAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.STPDueReport;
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
 * Implements OnClickListener only for the filter trigger; onClick's switch handles
 * dummyFilterLayout alone.
 */
public class STP_SWPDueReportFragment extends Fragment implements View.OnClickListener {

    View rootView;
    STPDueAdapter adapter;
    ProgressHUD progressHud;
    /**
     * After a reply, stpDueList holds both STP and SWP rows, while swpDueList keeps only the raw
     * SWP part.
     */
    ArrayList<STPDueReport> stpDueList, swpDueList;  //stp as well as swp data
    private StickyListHeadersListView stpDueRecyclerView;
    TextView noDataView;
    EditText searchEditText;
    MessageDialogFragment messageDialog;
    private Interface_methods.refreshReportData refreshReportListener;
    private Interface_methods.setClickObject sortClickListener;
    /**
     * List position of the currently unfolded cell, or -1 after it is closed; it is only read
     * while expandedCell is non-null.
     */
    int selectedPosition;

    /**
     * Kept in "dd MMM yyyy" display form; when null or empty, setData sends its default range and
     * writes that range back here.
     */
    String fromDate = "", toDate = "";
    /**
     * When filterMode is above zero, the search watcher uses filteredList as its base list instead
     * of stpDueList; filterApplyCount counts the reloads started by ApplyFilter.
     */
    int filterMode = 0, filterApplyCount = 0;
    ArrayList<STPDueReport> filteredList = new ArrayList<>();
    View expandedCell = null;
    /**
     * Static, and reassigned from the newly inflated layout on every onCreateView.
     */
    public static LinearLayout dummyFilterLayout;

    /**
     * screenStartTime stays 0 until the page has been made visible, and onStop writes no log while
     * it is 0.
     */
    long screenStartTime = 0, screenEndTime = 0;

    /**
     * Each flag holds the direction the next tap on that sort key will use; a tap on one key
     * resets the other two to ascending.
     */
    boolean amountAscending = true, schemeAscending = true, dueDateAscending = true;


    /**
     * Reloads only when both dates are present; otherwise it just clears the range, so the next
     * setData falls back to the default range.
     */
    private void ApplyFilter(HashMap<String, String> filterMap) {

        if (filterMap.get("fromDate") != null && filterMap.get("toDate") != null) {

            try {


                fromDate = filterMap.get("fromDate");
                toDate = filterMap.get("toDate");
                // setData runs before the counter goes up, so an exception thrown by setData
                // leaves filterApplyCount unchanged.
                setData();
                filterApplyCount ++;

            } catch (Exception e ) { e.printStackTrace();             }


        }
        else {

            // Setting the dates to null triggers no reload; setData treats null and empty the same
            // way later.
            fromDate = null; toDate = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.dummyFilterLayout:

                // Passes the current range so the dialog can show it; before the first setData
                // these values are still empty strings.
                HashMap<String, String> filterMap = new HashMap<>();
                filterMap.put("fromDate", fromDate);
                filterMap.put("toDate", toDate);

                // The dialog hands the chosen range back through setObject as a HashMap of
                // fromDate and toDate.
                STP_SWPDueReportFilterFragment.newInstance(filterMap, new Interface_methods.setClickObject() {
                    @Override
                    public void setObject(Object object) {
                        HashMap<String, String> selecedFilterData = (HashMap<String, String>) object;
                        ApplyFilter(selecedFilterData);
                    }

                    @Override
                    public void setDtObject(Object object) {

                    }
                }).show(getActivity().getSupportFragmentManager(), "sipDtFragment");

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xsip_due_report, container, false);
        int totalPageCount = 0, selectedPage = 0;
        if (getArguments() != null) {
            totalPageCount = getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT, 0);
            selectedPage = getArguments().getInt(Common.INTENT_PAGE_SELECTION, 0);
        }

        dummyFilterLayout = rootView.findViewById(R.id.dummyFilterLayout);
        noDataView = rootView.findViewById(R.id.nodata);
        stpDueRecyclerView = rootView.findViewById(R.id.xsip_due_recycler_view);
        searchEditText = rootView.findViewById(R.id.search);
        // Starts as an empty list so code that reads it before the first reply sees an empty list,
        // not null.
        stpDueList = new ArrayList<>();

        dummyFilterLayout.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Typing does nothing until a reply has created the adapter.
                if ( adapter != null ) {

                    // Resets the adapter to the full base list before filtering, so each query
                    // starts from all rows. For example, deleting "AB" back to "A" brings back
                    // every row that matches "A".
                    if (s != null && !s.toString().isEmpty()) {

                        adapter.updateData(filterMode > 0 ? filteredList : stpDueList);
                        adapter.notifyDataSetChanged();

                        adapter.filter(s.toString());

                    } else {

                        // An empty query restores the unfiltered base list.
                        if (filterMode > 0) {

                            adapter.updateData(filteredList);
                            adapter.notifyDataSetChanged();

                        } else {

                            adapter.notifyDataSetChanged();
                            adapter.updateData(stpDueList);
                        }
                    }

                    // The no-data label follows the row count left after filtering.
                    noDataView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);

                }
            }
        });


        // When offline, the layout is still returned, and the dialog's OK button leaves the screen
        // through a back press.
        if(NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            setData();
        }
        else {

            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK",
                    "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View v) {
                            messageDialog.dismiss();
                            try {getActivity().onBackPressed();} catch (Exception e) { e.printStackTrace(); };
                        }

                        @Override
                        public void onClickNegativeButton(View v) {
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

        searchEditText.clearFocus();

        if ( getActivity() != null )
            AnalyticsFirebase.setFirebaseScreens( "MF_STP_SWP_Due_Registration_Report", getClass().getSimpleName());

    }

    @Override
    public void onStop() {

        super.onStop();
        // Logs only for a page that was actually made visible.
        if ( screenStartTime > 0 ) {

            screenEndTime = System.currentTimeMillis();

            ClientAppDbHelper clientAppDbHelper = new ClientAppDbHelper(requireActivity());
            Common.insertScreenViewLog(clientAppDbHelper, "STP/SWP Due Report", screenStartTime,screenEndTime, requireActivity());
        }
    }

    // loads the STP and SWP due data for the selected clients
    public void setData() {

        // When offline, nothing happens: no dialog is shown and the list keeps its previous rows.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {

            progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            Map<String, String> map = new HashMap<>();

            EncryptionDecryption enc = new EncryptionDecryption();
            // set multiple client code
            ArrayList<GroupMemberUCCAccess> reportClient = MainActivity.getReportSelectedClient();
            // Joins the selected UCCs with commas and then drops the trailing comma. For example,
            // "A1" and "B2" become "A1,B2", and an empty selection gives an empty string.
            String sClientCode = "";
            for (int i = 0; i < reportClient.size(); i++) {
                sClientCode += reportClient.get(i).getUCC() + ",";
            }
            sClientCode = !sClientCode.isEmpty() ? sClientCode.substring(0, sClientCode.length() - 1) : sClientCode;

            // Encryption or date-conversion failures are only logged; the request is still sent
            // with whatever fields were added before the failure.
            try {

                map.put("ClientCode", enc.encryptAsBase64(sClientCode));
                map.put("RequestedBy", enc.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));

                // The default range runs from today to the same day next month, such as 15 Mar to
                // 15 Apr. Calendar clamps short months, so 31 Jan moves to the last day of
                // February.
                Calendar c = Calendar.getInstance();
                Date currentDate = new Date();

                //move to next month
                c.setTime(currentDate); // Now use today date.
                c.add(Calendar.MONTH, 1); // Adding 1 month
                Date nextMonth = c.getTime();

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String startDateOfCurrentMonth = formatter.format(currentDate);
                String endDateOfCurrentMonth = formatter.format(nextMonth);

                // Stores the default range in display form so the filter dialog shows it, while
                // the API receives the yyyy-MM-dd strings.
                if ( fromDate == null || toDate == null || fromDate.isEmpty() || toDate.isEmpty()) {

                    fromDate = Common.convertDate(new Date(), "dd MMM yyyy");
                    toDate = Common.convertDate(nextMonth, "dd MMM yyyy");

                    map.put("FromDate", enc.encryptAsBase64(startDateOfCurrentMonth));
                    map.put("ToDate", enc.encryptAsBase64(endDateOfCurrentMonth));
                }
                else {
                    // A range chosen by the user is converted from display form with
                    // Common.convertDateForAPI before it is encrypted.
                    map.put("FromDate", enc.encryptAsBase64(Common.convertDateForAPI(fromDate, Common.dateFormat_ddMMyyyy)));
                    map.put("ToDate", enc.encryptAsBase64(Common.convertDateForAPI(toDate, Common.dateFormat_ddMMyyyy)));
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            NetworkConstants.logtimber("/api/Clientapp/GetSTPSWPDueReport","STP_SWPDuetReportFragment");

            // A new Retrofit instance is built for every load, using the header-adding client from
            // Common.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.getSTPDueReport stpDueReport = retrofit.create(Interface_methods.getSTPDueReport.class);
            Call<MyRetro> call = stpDueReport.getAllData(map);

            call.enqueue(new Callback<MyRetro>() {

                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                    // Closes the progress HUD first, so it also closes on every early return
                    // below.
                    if ( progressHud != null && progressHud.isShowing()){
                        progressHud.dismiss();
                    }

                    if (response.isSuccessful()) {
                        MyRetro myRetro = response.body();
                        // Only status "s" reaches the list code; an unsuccessful HTTP reply or any
                        // other status falls through to the no-data view.
                        if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                            // Returns without touching the adapter or the no-data view, so earlier
                            // rows stay on screen. An empty but non-null STP list does not return
                            // here; it goes on and ends at the no-data view.
                            if (myRetro.getData().getSTPDueReport() == null && (myRetro.getData().getSWPDueReport() == null || myRetro.getData().getSWPDueReport().isEmpty())) {
                                //Data Not Found
                                return;
                            }

                            stpDueList = myRetro.getData().getSTPDueReport();
                            swpDueList = myRetro.getData().getSWPDueReport();

                            // SWP rows are appended into the STP list object itself, creating that
                            // list if the reply had none.
                            if ( swpDueList != null && swpDueList.size() > 0 ) {
                                if ( stpDueList == null ) { stpDueList = new ArrayList<>(); }
                                stpDueList.addAll(swpDueList);
                            }

                            // Ordering by client code keeps each client's rows next to each other.
                            Collections.sort( stpDueList,STPDueReport.clientCodeComparatorAsc );

                            // A fresh adapter is created for every successful load.
                            adapter = new STPDueAdapter(stpDueList, R.layout.row_stp_due_report, getActivity());
                            stpDueRecyclerView.setAdapter(adapter);
                            adapter.updateData(stpDueList);

                            // Keeps at most one cell unfolded. Tapping 2 opens it; then tapping 5
                            // folds 2 and opens 5; tapping 5 again folds it and resets
                            // selectedPosition to -1.
                            stpDueRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // getting selected cell
                                    if (expandedCell != null) {
                                        if (selectedPosition == position) {
                                            // close opened cell
                                            ((FoldingCell) expandedCell).fold(false);
                                            expandedCell = null;
                                            selectedPosition = -1;
                                            // Each fold or unfold is reported to the adapter so
                                            // its per-position state matches the views.
                                            adapter.registerToggle(position);
                                            return;
                                        } else {
                                            // close opened cell
                                            ((FoldingCell) expandedCell).fold(true);
                                            adapter.registerToggle(selectedPosition);
                                        }
                                    }
                                    // toggle clicked cell state
                                    ((FoldingCell) view).toggle(false);

                                    // register in adapter that state for selected cell is toggled
                                    adapter.registerToggle(position);
                                    expandedCell = view;
                                    selectedPosition = position;

                                }
                            });

                            if (stpDueList != null && stpDueList.size() > 0) {

                                noDataView.setVisibility(View.GONE);

                                // Re-applies search text typed before or during the reload.
                                if (searchEditText.getText().toString() != null && !searchEditText.getText().toString().isEmpty()) {
                                    adapter.filter(searchEditText.getText().toString());
                                }

                                return;
                            }
                        }
                    }

                    // Reached on an HTTP error, a status other than "s", or an empty merged list.
                    noDataView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {

                    // On network failure the code only logs and closes the HUD; the list and the
                    // no-data view keep their previous state.
                    Log.e("Failure", String.valueOf(t.getMessage()));

                    if ( progressHud != null && progressHud.isShowing()){
                        progressHud.dismiss();
                    }
                }
            });
        }
    }

    public void setListnerForSorting() {

        // Registers through ReportListingFragment's static setter, replacing any listener set
        // earlier, and also keeps the listener in sortClickListener.
        ReportListingFragment.setListener(sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object obj) {
                Log.e("Sorting", "=>" + obj.toString());
                // Keys are matched without regard to case, and each tap flips the direction. The
                // first AMOUNT tap sorts ascending and sets amountAscending false, so the next tap
                // sorts descending.
                if (obj.toString().equalsIgnoreCase("AMOUNT")) {
                    schemeAscending = true;
                    dueDateAscending = true;
                    if (amountAscending) {
                        Collections.sort(stpDueList, STPDueReport.amountComparatorAsc);
                        amountAscending = false;
                    } else {
                        Collections.sort(stpDueList, STPDueReport.amountComparatorDesc);
                        amountAscending = true;
                    }
                } else if (obj.toString().equalsIgnoreCase("SCHEME")) {
                    dueDateAscending = true;
                    amountAscending = true;
                    if (schemeAscending) {
                        Collections.sort(stpDueList, STPDueReport.schemeComparatorAsc);
                        schemeAscending = false;
                    } else {
                        Collections.sort(stpDueList, STPDueReport.schemeComparatorDesc);
                        schemeAscending = true;
                    }
                } else if (obj.toString().equalsIgnoreCase("DueDate")) {
                    schemeAscending = true;
                    amountAscending = true;
                    if (dueDateAscending) {
                        Collections.sort(stpDueList, STPDueReport.dueDateComparatorAsc);
                        dueDateAscending = false;
                    } else {
                        Collections.sort(stpDueList, STPDueReport.dueDateComparatorDesc);
                        dueDateAscending = true;
                    }
                }

                // Collections.sort is stable, so this final sort by client code keeps the chosen
                // key's order within each client. For example, client A with amounts 300 and 100,
                // after AMOUNT ascending, shows 100 then 300.
                Collections.sort(stpDueList, STPDueReport.clientCodeComparatorAsc);

                // The guard skips the update before the first reply and for an empty list;
                // otherwise any active search text is applied again.
                if (adapter != null && stpDueList != null && stpDueList.size() > 0) {
                    adapter.updateData(stpDueList);

                    if(!searchEditText.getText().toString().isEmpty()){
                        adapter.filter(searchEditText.getText().toString());
                    }
                }


            }

            @Override
            public void setDtObject(Object object) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the timer restarts and the shared refresh and sort
        // listeners are pointed at this fragment, replacing those of other pages.
        if (isVisibleToUser) {
            screenStartTime = System.currentTimeMillis();
            MainActivity.setRefreshReportListener(refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    setData();
                }
            });
            setListnerForSorting();
        }
    }
}
