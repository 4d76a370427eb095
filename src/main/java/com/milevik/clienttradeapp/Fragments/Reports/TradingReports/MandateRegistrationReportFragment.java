/*
 * Fetches and shows a mandate registration report for the clients currently selected in
 * MainActivity, listed as folding cells in a sticky-header list. setData builds a map of
 * Base64-encrypted parameters (client codes, requester code and a date range that defaults to the
 * last six months), sends it with Retrofit, sorts the reply and gives it to a new adapter. setData
 * is run when the view is created while online, by the filter dialog through ApplyFilter, and by
 * the refresh listener registered whenever the page becomes visible. The search box, column
 * sorting requested through ReportListingFragment and cell expansion all work on the shared
 * mandateList and reportAdapter fields. fromDate and toDate are kept between calls, so a chosen or
 * defaulted range is reused by later refreshes.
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

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.MandateRegistrationReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MandateRegistration;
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

public class MandateRegistrationReportFragment extends Fragment implements View.OnClickListener
{

    View rootView;
    MandateRegistrationReportAdapter reportAdapter;
    /**
     * Latest rows from the server; replaced on each successful response and re-sorted in place by
     * the sorting listener.
     */
    ArrayList<MandateRegistration> mandateList;
    ProgressHUD progressHud;
    EditText searchEditText;
    TextView noDataView;
    /**
     * Sent to the filter dialog under the "Status" key so it can prefill its status choice.
     */
    String statusFilter;
    MessageDialogFragment messageDialog;
    Context context;
    /**
     * Dates held as "dd MMM yyyy" text; null or empty means no range is chosen, and setData then
     * fills in the six-month default.
     */
    String fromDate = "", toDate = "";
    private StickyListHeadersListView xsipRecyclerView;
    /**
     * When above zero, the search box filters filteredMandates instead of mandateList;
     * onActivityResult resets it to zero.
     */
    int filterMode = 0;
    int pageSize = 100;
    /**
     * Cleared by ApplyFilter; used as the search source only while filterMode is above zero.
     */
    ArrayList<MandateRegistration> filteredMandates = new ArrayList<>();
    private Interface_methods.refreshReportData refreshReportListener;
    /**
     * The one folding cell currently open and its list position; null with -1 means no cell is
     * open.
     */
    View expandedCell = null;
    int expandedPosition = -1;
    private Interface_methods.setClickObject sortClickListener;
    /**
     * Start and end of the visible period, written to the local screen-view log in onStop.
     */
    long screenStartTime = 0;
    long screenEndTime = 0;

    /**
     * Each flag says the next tap on that column sorts ascending; tapping one column resets the
     * other two to true.
     */
    boolean amountAscending = true, bankNameAscending = true, statusAscending = true;
    /**
     * Static, so each onCreateView overwrites them with the views of the most recently inflated
     * layout.
     */
    public static LinearLayout dummyFilterLayout;
    public static TextView mDummyFilterCount;

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends search back to working over the full mandateList.
        filterMode = 0;

        int maxPageNo = pageSize;
    }

    /**
     * Callback from the filter dialog. Dates are taken only when both "fromDate" and "toDate" keys
     * are present; otherwise both are nulled so setData falls back to the six-month default. The
     * report is then fetched again, which also clears the search box.
     */
    public void ApplyFilter(HashMap<String, String> filtersList) {
        filteredMandates.clear();

        if (filtersList.containsKey("fromDate") && filtersList.containsKey("toDate")) {
            try {
                fromDate = filtersList.get("fromDate");
                toDate = filtersList.get("toDate");

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            fromDate = null;
            toDate = null;
        }

        setData();
    }

    /**
     * Fragments are recreated by the framework through a no-argument constructor, so it must stay
     * public and empty.
     */
    public MandateRegistrationReportFragment () {
        // Required empty public constructor
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        // Kept only when it is an Activity; setData uses it to show the progress dialog.
        if (context instanceof Activity)
            this.context = context;
    }

    @Override
    public void onClick (View v) {
        // Only the filter layout is handled here; its listener is attached at the end of setData.
        switch (v.getId()) {
            case R.id.dummyFilterLayout:
                // Passes the current status and date range so the dialog can show them; note these
                // keys differ from the "fromDate" and "toDate" keys ApplyFilter reads back.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Status", statusFilter);
                hashMap.put("fromfilterDate", fromDate);
                hashMap.put("tofilterDate", toDate);

                MandateListFilterFragment addPPRSFragment = MandateListFilterFragment.newInstance(hashMap, new Interface_methods.setClickObject() {
                    @Override
                    public void setObject (Object object) {
                        // Unchecked cast: the dialog must deliver a HashMap of strings, or this
                        // throws ClassCastException.
                        HashMap<String, String> filtersList = (HashMap<String, String>) object;
                        ApplyFilter(filtersList);
                    }

                    @Override
                    public void setDtObject (Object object) {

                    }
                });

                addPPRSFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
                break;
        }
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_mandate_registration_report, container, false);
        if (getArguments() != null) {

            int totalPages = getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT, 0);
            int selectedPages = getArguments().getInt(Common.INTENT_PAGE_SELECTION, 0);
        }
        noDataView = rootView.findViewById(R.id.nodata);
        xsipRecyclerView = (StickyListHeadersListView) rootView.findViewById(R.id.recycler_view);
        searchEditText = rootView.findViewById(R.id.search);
        dummyFilterLayout = rootView.findViewById(R.id.dummyFilterLayout);
        mDummyFilterCount = rootView.findViewById(R.id.dummyFilterCount);
        // Starts empty so the search watcher and the sorting listener have a list before the first
        // response arrives.
        mandateList = new ArrayList<>();

        // On every change the adapter is first reset to the whole source list and only then
        // filtered, so a shorter query widens the result instead of filtering the previous result
        // again. Example: typing "AB" then deleting back to "A" still shows rows that "AB" had
        // hidden.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                if (reportAdapter != null) {
                    if (s.toString() != null && !s.toString().isEmpty()) {
                        if (filterMode > 0) {
                            reportAdapter.updateData(filteredMandates);
                            reportAdapter.notifyDataSetChanged();
                        } else {
                            reportAdapter.updateData(mandateList);
                            reportAdapter.notifyDataSetChanged();
                        }

                        reportAdapter.filter(s.toString());
                    } else {
                        if (filterMode > 0) {
                            reportAdapter.updateData(filteredMandates);
                            reportAdapter.notifyDataSetChanged();
                        } else {
                            reportAdapter.notifyDataSetChanged();
                            reportAdapter.updateData(mandateList);
                        }

                    }
                    // Shows the no-data view whenever the search leaves no rows visible.
                    if (reportAdapter.getCount() > 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void afterTextChanged (Editable s) {

            }
        });

        // Without a network the report is not requested; the dialog's OK button dismisses it and
        // leaves the screen.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            setData();
        } else {
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK",
                    "", true, false,
                    new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton (View view) {
                            messageDialog.dismiss();
                            // Any exception while leaving the screen is printed and ignored.
                            try {
                                (getActivity()).onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClickNegativeButton (View view) {
                            messageDialog.dismiss();
                        }
                    });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

        }
        // Registered whether or not the request was made, so sort taps always reach this fragment.
        setListnerForSorting();
        return rootView;
    }

    @Override
    public void onResume () {
        super.onResume();
        // Clears focus and hides the keyboard so the search box does not open the keyboard on
        // return.
        searchEditText.clearFocus();
        screenStartTime = System.currentTimeMillis();
        Common.hideKeyboard(getActivity());
        if (getActivity() != null) {
            // Logs the screen to Firebase Analytics only while attached to an activity.
            AnalyticsFirebase.setFirebaseScreens("MF_Mandate_Registration_Report", getClass().getSimpleName());
        }
    }

    @Override
    public void onStop () {
        super.onStop();
        screenEndTime = System.currentTimeMillis();
        // requireActivity throws if the fragment is detached by this point.
        ClientAppDbHelper clientAppDbHelper = new ClientAppDbHelper(requireActivity());
        Common.insertScreenViewLog(clientAppDbHelper, "Mandate report", screenStartTime, screenEndTime, requireActivity());
    }

    /**
     * Runs the whole request cycle: clear search, show progress, build encrypted params, send,
     * then fill the list from the reply.
     */
    public void setData () {
        // Clearing the text fires the search watcher, which restores the full list when an adapter
        // already exists.
        searchEditText.setText("");
        // Stays up until onResponse or onFailure dismisses it.
        progressHud = ProgressHUD.show(context, "Connecting", true, false, null);

        Map<String, String> param = new HashMap<>();

        EncryptionDecryption crypt = new EncryptionDecryption();
        UserPreference pref = new UserPreference(getActivity());
        ArrayList<GroupMemberUCCAccess> uccObjects = MainActivity.getReportSelectedClient();
        String uccCodeList = "";
        // Joins the selected client codes with commas and then drops the trailing comma. Example:
        // "A1" and "B2" give "A1,B2," then "A1,B2"; an empty selection leaves "".
        for (int count = 0; count < uccObjects.size(); count++) {
            uccCodeList = uccCodeList + uccObjects.get(count).getUCC() + ",";
        }
        if (!uccCodeList.isEmpty()) {
            uccCodeList = uccCodeList.substring(0, uccCodeList.length() - 1);
        }

        // Every value is encrypted and Base64-encoded; if one throws, the error is printed and the
        // request still goes out with whatever entries were already added.
        try {
            param.put("ClientCode", crypt.encryptAsBase64(uccCodeList));
            param.put("RequestedBy", crypt.encryptAsBase64(pref.getIFDCode()));

            if (fromDate != null && toDate != null && !fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
                // A chosen range is converted from the "dd MMM yyyy" display form by
                // Common.convertDateForAPI.
                param.put("FromDate", crypt.encryptAsBase64(Common.convertDateForAPI(fromDate, "dd MMM yyyy")));
                param.put("ToDate", crypt.encryptAsBase64(Common.convertDateForAPI(toDate, "dd MMM yyyy")));
            } else {
                // Default range: the last six months
                Date startDate;
                // The range ends now and starts six calendar months earlier. It is also written
                // back to fromDate and toDate in display form, so the filter dialog shows it and
                // later calls take the branch above.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MONTH, -6);
                fromDate = Common.convertDate(calendar.getTime(), "dd MMM yyyy");
                toDate = Common.convertDate(new Date(), "dd MMM yyyy");

                startDate = new Date(calendar.getTimeInMillis());

                // This branch sends the dates formatted as "yyyy-MM-dd".
                String frmDate = Common.convertDate(startDate, "yyyy-MM-dd");
                String tDate = Common.convertDate(new Date(), "yyyy-MM-dd");

                param.put("FromDate", crypt.encryptAsBase64(frmDate));
                param.put("ToDate", crypt.encryptAsBase64(tDate));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String endURL = "/api/Clientapp/GetMandateRegistrationReport";

        NetworkConstants.logtimber(endURL, "MandateRegistrationReportFragment");

        // A new Retrofit client is built for each call, with the app's request headers and Gson
        // conversion.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface_methods.getMandateRegistrationReport service = retrofit.create(Interface_methods.getMandateRegistrationReport.class);
        Call<MyRetro> xsipReportCall = service.getAllData(param);
        // Asynchronous; on Android, Retrofit delivers these callbacks on the main thread, so the
        // views can be updated directly.
        xsipReportCall.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse (Call<MyRetro> call, Response<MyRetro> response) {
                // Dismissed first so the progress dialog closes on every outcome of a completed
                // response.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }

                if (response.isSuccessful()) {
                    MyRetro res = response.body();

                    // Only status "s" (any case) is treated as success; every other path shows the
                    // no-data view and keeps the previous list and adapter.
                    if (res.getMyStatus().equalsIgnoreCase("s")) {
                        if (res.getData().getMandateRegistration() != null) {
                            mandateList = res.getData().getMandateRegistration();

                            // Collections.sort is stable, so the later client-code sort groups
                            // rows by client while keeping newest-first date order inside each
                            // group.
                            Collections.sort(mandateList, MandateRegistration.dateComparatorDesc);

                            Collections.sort(mandateList, MandateRegistration.clientCodeComparatorAsc);

                            // A new adapter is built for each successful reply, replacing the old
                            // one.
                            reportAdapter = new MandateRegistrationReportAdapter(mandateList, R.layout.row_mandate_registration_report, getActivity());
                            xsipRecyclerView.setAdapter(reportAdapter);
                            // Keeps at most one cell open at a time, and reports each fold or
                            // unfold to the adapter through registerToggle.
                            xsipRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick (AdapterView<?> parent, View view, int itemPosition, long l) {
                                    // toggle clicked cell state
                                    if (expandedCell != null) {
                                        // Tapping the open cell closes it and clears the tracking
                                        // fields; the return skips reopening it below.
                                        if (expandedPosition == itemPosition) {
                                            ((FoldingCell) expandedCell).fold(false);
                                            expandedCell = null;
                                            expandedPosition = -1;
                                            reportAdapter.registerToggle(itemPosition);
                                            return;
                                        } else {
                                            ((FoldingCell) expandedCell).fold(true);
                                            reportAdapter.registerToggle(expandedPosition);
                                        }
                                    }

                                    ((FoldingCell) view).toggle(false);
                                    reportAdapter.registerToggle(itemPosition);
                                    expandedCell = view;
                                    expandedPosition = itemPosition;
                                }
                            });

                            // Reapplies any search text; setData cleared the box earlier, so only
                            // text typed while the request was running is used here.
                            reportAdapter.updateData(mandateList);
                            if (mandateList != null && mandateList.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                                if (searchEditText.getText().toString() != null && !searchEditText.getText().toString().isEmpty()) {
                                    reportAdapter.filter(searchEditText.getText().toString());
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
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure (Call<MyRetro> call, Throwable t) {

                Log.e("Failure", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }
        });

        // This is the only place the filter button gets its listener, so the button does nothing
        // until setData has run once.
        dummyFilterLayout.setOnClickListener(this);
    }

    /**
     * Registers a handler with ReportListingFragment that sorts by the column key it receives:
     * "AMOUNT", "BankName" or "STATUS", compared ignoring case. Repeated taps on one column
     * alternate the order. Example: AMOUNT sorts ascending, AMOUNT again sorts descending, then
     * BankName followed by AMOUNT gives ascending again because BankName reset the amount flag.
     */
    public void setListnerForSorting () {
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject (Object object) {
                Log.e("Sorting", "=>" + object.toString());
                if (object.toString().equalsIgnoreCase("AMOUNT")) {
                    bankNameAscending = true;
                    statusAscending = true;
                    if (amountAscending) {
                        Collections.sort(mandateList, MandateRegistration.amountComparatorAsc);
                        amountAscending = false;
                    } else {
                        Collections.sort(mandateList, MandateRegistration.amountComparatorDesc);
                        amountAscending = true;
                    }
                } else if (object.toString().equalsIgnoreCase("BankName")) {
                    amountAscending = true;
                    statusAscending = true;
                    if (bankNameAscending) {
                        Collections.sort(mandateList, MandateRegistration.bankNameComparatorAsc);
                        bankNameAscending = false;
                    } else {
                        Collections.sort(mandateList, MandateRegistration.bankNameComparatorDesc);
                        bankNameAscending = true;
                    }
                } else if (object.toString().equalsIgnoreCase("STATUS")) {
                    amountAscending = true;
                    bankNameAscending = true;
                    if (statusAscending) {
                        Collections.sort(mandateList, MandateRegistration.statusComparatorAsc);
                        statusAscending = false;
                    } else {
                        Collections.sort(mandateList, MandateRegistration.statusComparatorDesc);
                        statusAscending = true;
                    }
                }
                // Because the sort is stable, this final client-code sort groups rows by client
                // while keeping the chosen column's order inside each group.
                Collections.sort(mandateList, MandateRegistration.clientCodeComparatorAsc);
                // With no adapter or no rows, the list is still sorted but nothing is shown.
                if (reportAdapter != null && mandateList != null && mandateList.size() > 0) {
                    reportAdapter.updateData(mandateList);

                    // Filters again so the new order is shown without undoing the current search.
                    if (!searchEditText.getText().toString().isEmpty()) {
                        reportAdapter.filter(searchEditText.getText().toString());
                    }
                }
            }

            @Override
            public void setDtObject (Object dtobject) {

            }
        };
        ReportListingFragment.setListener(sortClickListener);
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            /* listner for refresh report */
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport () {
                    setData();
                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
        }
    }
}
