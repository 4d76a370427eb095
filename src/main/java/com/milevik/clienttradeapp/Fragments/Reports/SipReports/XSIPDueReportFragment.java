/*
 * Loads the SIP instalments falling due for the clients chosen in MainActivity and shows them in a
 * sticky-header list of foldable rows that can be searched, date-filtered and sorted. setData
 * builds an encrypted request from the client codes and a date window, calls the due-report API
 * through Retrofit, then sorts the result and binds a new XSIPDueReportAdapter. The filter dialog
 * passes dates back through ApplyFilter, which reloads the report. The search box gives the
 * adapter its source list again before filtering it by text. Each time the page becomes visible it
 * registers refresh and sort listeners with MainActivity and ReportListingFragment and starts the
 * screen timer that onStop logs.
 */
package com.milevik.clienttradeapp.Fragments.Reports.SipReports;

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
import com.milevik.clienttradeapp.Adapter.Reports.XSIPDueReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.XSIPDue;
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

public class XSIPDueReportFragment extends Fragment implements View.OnClickListener {
    private StickyListHeadersListView xsipRecyclerView;
    View rootView;
    /**
     * Report rows from the last successful response. Each reload replaces this list rather than
     * merging into it, and the sort callback reorders it in place.
     */
    ArrayList<XSIPDue> dueList;
    TextView noDataTextView;
    /**
     * Selected date window in the Common.dateFormat_ddMMyyyy form. When either is empty or null,
     * setData falls back to today through one month ahead and writes those bounds back here.
     */
    String fromDate = "", toDate = "";
    XSIPDueReportAdapter reportAdapter;
    EditText searchEditText;
    ProgressHUD progressHud;
    MessageDialogFragment messageDialog;
    /**
     * Static, so it can be reached without the fragment instance; it is reassigned on every
     * onCreateView.
     */
    public static LinearLayout dummyFilterLayout;
    /**
     * Set when the refresh callback that MainActivity holds reloads this page.
     */
    public static boolean isDueReportReloaded;
    String frequencyType;

    /**
     * Chooses the search source: when this is above zero the adapter is given filteredDueList,
     * otherwise dueList.
     */
    int filterCount = 0;
    ArrayList<XSIPDue> filteredDueList = new ArrayList<>();

    /**
     * Position and view of the row currently unfolded; the click handler keeps at most one row
     * open, and the view is null when none is.
     */
    int toggledPosition;
    View toggledView = null;

    //Screen View
    long screenStartTime = 0;
    /**
     * Stamped when the page becomes visible; onStop logs a view only when the start time is above
     * zero.
     */
    long screenEndTime = 0;
    /**
     * A flag that is true means the next tap on that column sorts ascending. A tap on one column
     * resets the other two flags to true, so switching columns always starts ascending.
     */
    boolean amountAscending = true,schemeAscending = true, dateAscending = true;
    private Interface_methods.refreshReportData refreshReportListener;
    private Interface_methods.setClickObject sortClickListener;

    //Applies the filter data returned by the filter fragment
    private void ApplyFilter(HashMap<String, String> filterData) {
        // The filtered list is emptied on every apply, whether or not dates came back.
        filteredDueList.clear();
        // Both dates must be present to reload. Otherwise both are nulled, and the next setData
        // call falls back to the default one-month window.
        if (filterData.get("fromDate") != null && filterData.get("toDate") != null) {
            try {
                fromDate = filterData.get("fromDate");
                toDate = filterData.get("toDate");
                // Reloads at once with the new window; the catch keeps a failure from escaping the
                // dialog callback.
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fromDate = null;
            toDate = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.dummyFilterLayout:
                // The current frequency and dates are passed in so the dialog opens on the active
                // selection. Its result comes back through setObject as a map read with the same
                // fromDate and toDate keys.
                HashMap<String,String> filterMap = new HashMap<>();
                filterMap.put("FrequencyType", frequencyType);
                filterMap.put("fromDate", fromDate);
                filterMap.put("toDate", toDate);
                XSIPDueReportFilterFragment.newInstance(filterMap, new Interface_methods.setClickObject() {
                    @Override
                    public void setObject(Object ob) {
                        HashMap<String,String> filterData = (HashMap<String, String>) ob;
                        ApplyFilter(filterData);
                    }

                    @Override
                    public void setDtObject(Object ob) {

                    }
                }).show(getActivity().getSupportFragmentManager(),"sipDtFragment");
                break;
        }
    }

    public XSIPDueReportFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xsip_due_report, container, false);

        if (getArguments() != null) {
             getArguments().getBoolean("isHistoryOrder", false);
             getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT, 0);
             getArguments().getInt(Common.INTENT_PAGE_SELECTION, 0);
        }

        dummyFilterLayout = rootView.findViewById(R.id.dummyFilterLayout);
        noDataTextView = rootView.findViewById(R.id.nodata);

        xsipRecyclerView = rootView.findViewById(R.id.xsip_due_recycler_view);
        searchEditText=rootView.findViewById(R.id.search);

        dueList = new ArrayList<>();

        dummyFilterLayout.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Does nothing until the first successful response has created the adapter.
                if ( reportAdapter != null) {
                    // Non-empty text: the adapter is given the whole source list before filter is
                    // called with the text.
                    if (s.toString() != null && !s.toString().isEmpty()) {
                        if(filterCount > 0) {
                            reportAdapter.updateData(filteredDueList);
                }else {
                            reportAdapter.updateData(dueList);
                        }
                        reportAdapter.notifyDataSetChanged();
                        reportAdapter.filter(s.toString());
                    }
                    else
                    {
                        // Empty text, including the clear that setData performs, restores the
                        // unfiltered source list.
                        if (filterCount > 0) {
                            reportAdapter.updateData(filteredDueList);
                            reportAdapter.notifyDataSetChanged();
                        } else {
                            reportAdapter.notifyDataSetChanged();
                            reportAdapter.updateData(dueList);
                }
                    }
                    // The empty-state label follows the adapter's count after filtering, so a
                    // search that matches no row shows it.
                    if(reportAdapter.getCount() >0)
                    {
                        noDataTextView.setVisibility(View.GONE);
                }
                    else
                {

                        noDataTextView.setVisibility(View.VISIBLE);
                }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //If Network Available, then Fetch details
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            // The first load uses the default window, because both dates start empty.
            setData();
        } else {
            // Offline: OK closes the dialog and leaves the screen via a back press; the other
            // button only closes the dialog.
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickPositiveButton(View view) {
                    messageDialog.dismiss();
                    if (getActivity() != null) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onClickNegativeButton(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
        dummyFilterLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops focus from the search box whenever the page resumes.
        searchEditText.clearFocus();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("MF_XSIP_Due_Report", getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the visible span only after setUserVisibleHint has stamped a start time.
        if (screenStartTime > 0) {
            screenEndTime = System.currentTimeMillis();
            Common.insertScreenViewLog(new ClientAppDbHelper(requireActivity()), "XSIP Due Report", screenStartTime, screenEndTime, requireActivity());
        }
    }

    //Fetches the SIP due report and binds it to the list
    public void setData() {
        // Without a connection nothing is requested and the current list stays as it is.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            // Clearing the search box fires onTextChanged with empty text, which resets an
            // existing adapter to its unfiltered source.
            searchEditText.setText("");
            // Shown before the request and dismissed in both onResponse and onFailure.
            progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);  /*Progress HUD Start*/
            Map<String, String> data = new HashMap<String, String>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

            // Joins the selected clients' UCCs with commas, then drops the trailing comma: UCCs C1
            // and C2 give "C1," then "C1,C2," then "C1,C2". An empty selection leaves an empty
            // string.
            String Uccs = "";
            ArrayList<GroupMemberUCCAccess> selectedClientArrayList = MainActivity.getReportSelectedClient();
            for (int i = 0; i < selectedClientArrayList.size(); i++) {
                Uccs += selectedClientArrayList.get(i).getUCC() + ",";
            }
            if (!Uccs.isEmpty()) {
                Uccs = Uccs.substring(0, Uccs.length() - 1);
            }
            try {
                // Each request value is encrypted with encryptAsBase64. If any step throws, the
                // catch prints it and the request is still sent with the entries put so far.
                data.put("ClientCode", encryptionDecryption.encryptAsBase64(Uccs));
                data.put("RequestedBy", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));
                Calendar cal = Calendar.getInstance();

                cal.setTime(new Date());
                // The calendar now holds the date one month ahead, the default upper bound.
                cal.add(Calendar.MONTH, 1);
                Date nextMonth = cal.getTime();
                // The default ToDate is formatted here as yyyy-MM-dd and is kept unless a
                // user-selected range replaces it.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                String toDateEncry = sd.format(nextMonth);

                // A user range is converted from the Common.dateFormat_ddMMyyyy form with
                // convertDateForAPI. Otherwise the window runs from today to the same day next
                // month.
                if ((fromDate != null && !fromDate.isEmpty()) && (toDate != null && !toDate.isEmpty())) {
                    String fromDateEncry = Common.convertDateForAPI(fromDate, Common.dateFormat_ddMMyyyy);
                    data.put("FromDate", encryptionDecryption.encryptAsBase64(fromDateEncry));
                    toDateEncry = Common.convertDateForAPI(toDate, Common.dateFormat_ddMMyyyy);
                    data.put("ToDate", encryptionDecryption.encryptAsBase64(toDateEncry));
                } else {
                    // Writes the default bounds back in display form, so the filter dialog opens
                    // on the window that was actually requested.
                    fromDate = Common.convertDate(new Date(), Common.dateFormat_ddMMyyyy);
                    toDate = Common.convertDate(nextMonth, Common.dateFormat_ddMMyyyy);

                    String fromDateEncry = Common.convertDate(new Date(), "yyyy-MM-dd");
                    data.put("FromDate", encryptionDecryption.encryptAsBase64(fromDateEncry));
                    data.put("ToDate", encryptionDecryption.encryptAsBase64(toDateEncry));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Logging the API request
            NetworkConstants.logtimber("/api/Clientapp/GetSIPDueReport","XSIPDuetReportFragment");

            //Retrofit Object
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            //Getting Data from API
            Interface_methods.getSIPDueReport getForms = retrofit.create(Interface_methods.getSIPDueReport.class);
            Call<MyRetro> call = getForms.getAllData(data);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                    // The HUD is dismissed before anything else, so it closes on every response,
                    // successful or not.
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss(); /*Progress HUD Stop*/
                    }
                    if (response.isSuccessful()) {
                        MyRetro usersList = response.body();
                        // Only status "s" replaces the list; any other status, or an unsuccessful
                        // HTTP response, shows the empty-state label.
                        if (usersList.getMyStatus().equalsIgnoreCase("s")) {
                            // A null report list under status "s" leaves the old adapter and label
                            // untouched.
                            if (usersList.getData().getSIPDueReport() != null) {
                                dueList = usersList.getData().getSIPDueReport();

                                // Collections.sort is stable, so sorting by date descending and
                                // then by client code ascending groups rows by client, latest due
                                // date first. For example, (B, 5th), (A, 10th), (A, 2nd) becomes
                                // (A, 10th), (B, 5th), (A, 2nd) after the first sort and (A,
                                // 10th), (A, 2nd), (B, 5th) after the second.
                                Collections.sort(dueList, XSIPDue.dateComparatorDesc);
                                Collections.sort(dueList, XSIPDue.clientCodeComparatorAsc);

                                //Set Data to Adapter
                                reportAdapter = new XSIPDueReportAdapter(dueList, R.layout.row_xsip_due_report, getActivity());
                                xsipRecyclerView.setAdapter(reportAdapter);
                                reportAdapter.updateData(dueList);

                                //Expandable List Item
                                xsipRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                        // Tapping the unfolded row folds it and clears the
                                        // tracking fields. Tapping a different row first folds the
                                        // open one, then unfolds the tapped one. Each position
                                        // whose fold state changes is reported to the adapter
                                        // through registerToggle.
                                        if (toggledView != null) {
                                            if (toggledPosition == pos) {
                                                ((FoldingCell) toggledView).fold(false);
                                                toggledView = null;
                                                // -1 marks that no row is unfolded, and the adapter
                                                // is told of the folded row.
                                                toggledPosition = -1;
                                                reportAdapter.registerToggle(pos);
                                                return;
                                            } else {
                                                ((FoldingCell) toggledView).fold(true);
                                                reportAdapter.registerToggle(toggledPosition);
                                            }
                                        }
                                        ((FoldingCell) view).toggle(false);
                                        reportAdapter.registerToggle(pos);
                                        toggledView = view;
                                        toggledPosition = pos;
                                    }
                                });

                                if (dueList != null && dueList.size() > 0) {
                                    noDataTextView.setVisibility(View.GONE);
                                    // setData cleared the box before sending, so any text here was
                                    // typed while the request was in flight, and it is applied to
                                    // the new adapter.
                                    if (searchEditText.getText().toString() != null) {
                                        if (!searchEditText.getText().toString().isEmpty()) {
                                            reportAdapter.filter(searchEditText.getText().toString());
                                        }
                                    }
                                } else {
                                    noDataTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            noDataTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataTextView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // On failure only the HUD is closed; the list and the empty-state label keep
                    // their previous state.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss(); /*Progress HUD Stop*/
                    }
                }
            });
        }
    }

    /**
     * Registers with ReportListingFragment a callback that sorts dueList by the column name it
     * receives (AMOUNT, SCHEME or DueDate, matched ignoring case) and reverses the direction on
     * each repeated tap.
     */
    public void setListnerForSorting()
    {
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object ob) {

            }

            @Override
            public void setObject(Object ob) {
                Log.e("Sorting","=>"+ob.toString());
                // For example, tapping AMOUNT twice sorts ascending and then descending, which
                // leaves amountAscending true again for a third tap.
                if(ob.toString().equalsIgnoreCase("AMOUNT"))
                {
                    dateAscending=true;
                    schemeAscending=true;

                    if(amountAscending){
                        Collections.sort(dueList, XSIPDue.amountComparatorAsc);
                        amountAscending=false;
                    }
                    else
                    {
                        Collections.sort(dueList, XSIPDue.amountComparatorDesc);
                        amountAscending=true;
                    }
                }else if(ob.toString().equalsIgnoreCase("SCHEME"))
                {
                    dateAscending=true;
                    amountAscending=true;

                    if(schemeAscending){
                        Collections.sort(dueList, XSIPDue.schemeNameComparatorAsc);
                        schemeAscending=false;
                    }
                    else
                    {
                        Collections.sort(dueList, XSIPDue.schemeNameComparatorDesc);
                        schemeAscending=true;
                    }
                }
                else if(ob.toString().equalsIgnoreCase("DueDate"))
                {
                    amountAscending=true;
                    schemeAscending=true;

                    if(dateAscending){
                        Collections.sort(dueList, XSIPDue.dateComparatorAsc);
                        dateAscending=false;
                    }
                    else
                    {
                        Collections.sort(dueList, XSIPDue.dateComparatorDesc);
                        dateAscending=true;
                    }
                }
                // The final stable sort by client code keeps rows grouped by client and keeps the
                // chosen column's order inside each group. An unrecognised name therefore only
                // regroups the rows by client.
                Collections.sort(dueList, XSIPDue.clientCodeComparatorAsc);

                if(reportAdapter!=null)
                {
                    // Gives the adapter the reordered list and applies any active search text
                    // again, so the filtered rows follow the new order.
                    if(dueList != null && dueList.size()> 0) {
                        reportAdapter.updateData(dueList);
                        if(!searchEditText.getText().toString().isEmpty()){
                            reportAdapter.filter(searchEditText.getText().toString());
                        }

                    }
}
}
        };

ReportListingFragment.setListener(sortClickListener);
}



    //Screen View
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Starts the screen timer that onStop turns into a view log.
            screenStartTime = System.currentTimeMillis();
            Log.d("Call:", "Xsip Due");
            if (dueList != null) {
                if (reportAdapter != null) {
                    // Restores the default order (client code ascending, latest date first within
                    // each client), undoing any column sort made while the page was away.
                    Collections.sort(dueList, XSIPDue.dateComparatorDesc);
                    Collections.sort(dueList, XSIPDue.clientCodeComparatorAsc);
                    reportAdapter.updateData(dueList);
                    reportAdapter.notifyDataSetChanged();
                }
            }
            // A reload flagged by XSipRegReportFragment is carried out here and the flag is
            // cleared, so the reload happens only once.
            if (XSipRegReportFragment.isRegReportReloaded) {
                setData();
                XSipRegReportFragment.isRegReportReloaded = false;
            }
            // A refresh request from MainActivity sets isDueReportReloaded and reloads this page.
            // Registering this callback, and the sort callback below, on each visibility change
            // routes both to the page being shown.
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    isDueReportReloaded = true;
                    setData();
                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
            setListnerForSorting();
        }
    }
}
