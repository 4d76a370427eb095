/*
 * Shows the fixed-deposit holdings report for the clients currently selected in MainActivity,
 * fetched from the server through Retrofit. onCreateView builds a request map of encrypted values:
 * the comma-joined client IDs, the requesting client ID and the from/to dates. setData posts that
 * map and binds the returned list to FDHoldingReportAdapter in a sticky-header list. Afterwards
 * the search field filters the adapter, the filter dialog changes the dates and requests again,
 * ReportListingFragment's sort callback re-sorts the list, and MainActivity's refresh callback
 * requests again. These paths share the holdings list, the date fields, the adapter and the
 * sort-direction flags.
 */
package com.milevik.clienttradeapp.Fragments.FDFI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.FDHoldingReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.FDHolding;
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
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FDHoldingReportFragment extends Fragment implements View.OnClickListener {
    FDHoldingReportAdapter reportAdapter;
    /**
     * Static, so it holds the filter view of the most recently created instance; it only gets this
     * fragment as click listener once setData has started a request with a network available.
     */
    public static LinearLayout dummyFilterLayout;
    TextView noDataView;
    EditText searchField;
    private Interface_methods.refreshReportData refreshReportListener;
    private Interface_methods.setClickObject sortClickListener;
    Context context;
    /**
     * Full list from the last successful response, also handed to the adapter; the sort callback
     * reorders it in place.
     */
    ArrayList<FDHolding> holdings;
    /**
     * Both start empty, so the first request sends the encryption of empty strings; the filter
     * dialog replaces them and later refreshes reuse them.
     */
    String fromDate = "", toDate = "";
    View rootView;
    ProgressHUD progressHud;
    /**
     * When above zero, the search watcher takes filteredHoldings as its base list instead of
     * holdings; onActivityResult sets it back to zero.
     */
    int filterCount = 0;
    MessageDialogFragment messageDialog;
    ArrayList<FDHolding> filteredHoldings;
    int pageSize = 100;
    private StickyListHeadersListView clientViewRecyclerView;
    long resumeTime = 0, stopTime = 0;
    /**
     * Each flag is true when the next tap on that column sorts ascending.
     */
    private boolean companySortAsc = true, amountSortAsc = true, dateSortAsc = true;
    ImageView pdfButton, excelButton;

    /**
     * Creating the list here means the search watcher never hands the adapter a null filtered
     * list.
     */
    public FDHoldingReportFragment() {
        filteredHoldings = new ArrayList<FDHolding>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dropping the count makes later searches work on the full holdings list again.
        filterCount = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Marks the report type while attached; onDetach switches it to FD_REPORT.
        Common.SelectedReportType = Common.BI_REPORT;

        // The context is kept only when it is an Activity; otherwise the field keeps its earlier
        // value, which is what updateTopBarCount receives.
        if (context instanceof Activity) {
            this.context = context;
        }
        MainActivity.updateTopBarCount(this.context, Common.BI_REPORT);
    }

    @Override
    public void onClick(View v) {
        // dummyFilterLayout is the only view given this fragment as click listener (in setData),
        // so this is the filter-button path.
        if (v.getId() == R.id.dummyFilterLayout) {
            // The current range goes to the dialog under these keys; the dialog answers with
            // "fromDate" and "toDate".
            HashMap<String, String> filterData = new HashMap<>();
            filterData.put("fromfilterDate", fromDate);
            filterData.put("tofilterDate", toDate);

            ClientViewListFilterFragment fragment = ClientViewListFilterFragment.newInstance(filterData, new Interface_methods.setClickObject() {
                @Override
                public void setObject(Object response) {
                    HashMap<String, String> data = (HashMap<String, String>) response;
                    // An empty map from the dialog leaves the dates unchanged and sends no
                    // request.
                    if (data.size() > 0) {
                        toDate = data.get("toDate");
                        fromDate = data.get("fromDate");
                        Map<String, String> maps = new HashMap<>();
                        EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
                        ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
                        String merge = "";
                        // Joins the codes with commas and trims the last comma: codes A1 and B2
                        // give "A1,B2," then "A1,B2"; an empty selection stays "".
                        for (int i = 0; i < clientList.size(); i++) {
                            merge = merge + clientList.get(i).getClientCode() + ",";
                        }
                        if (!merge.isEmpty()) {
                            merge = merge.substring(0, merge.length() - 1);
                        }
                        // If encryption throws partway, the keys not yet added are missing, yet
                        // setData is still called with the partial map.
                        try {
                            maps.put("ClientCode", encryptDecrypt.encryptAsBase64(merge));
                            maps.put("RequestedBy", encryptDecrypt.encryptAsBase64(new UserPreference(getActivity()).getClientID()));
                            maps.put("FromDate", encryptDecrypt.encryptAsBase64(fromDate));
                            maps.put("ToDate", encryptDecrypt.encryptAsBase64(toDate));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        setData(maps);
                    }
                }

                @Override
                public void setDtObject(Object response) {

                }
            });
            // Needs the fragment to be attached, since getActivity() is dereferenced directly.
            fragment.show(getActivity().getSupportFragmentManager(), "clientViewFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fdholding_registration_report, container, false);

        if (getArguments() != null) {
            int pageCount = getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT, 0);
            int pageCurrent = getArguments().getInt(Common.INTENT_PAGE_SELECTION, 0);
        }
        noDataView = rootView.findViewById(R.id.nodata);
        clientViewRecyclerView = rootView.findViewById(R.id.recycler_view);
        // Rows are FoldingCell views; the new fold state is recorded in the adapter by position
        // before the cell itself toggles.
        clientViewRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap unfolds the row (its Renew action lies in the unfolded part) or folds it back.
                if (((FoldingCell) view).isUnfolded()) {
                    reportAdapter.registerFold(position);
                } else {
                    reportAdapter.registerUnfold(position);
                }
                ((FoldingCell) view).toggle(false);
            }
        });
        searchField = rootView.findViewById(R.id.search);
        dummyFilterLayout = rootView.findViewById(R.id.dummyFilterLayout);
        pdfButton = rootView.findViewById(R.id.imgPdf);

        excelButton = rootView.findViewById(R.id.imgExcel);


        holdings = new ArrayList<>();

        // Each text change first resets the adapter to its base list and only then filters, so
        // every search runs on the whole base list rather than on the previous search result.
        // Before the first response creates reportAdapter, typing has no effect.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (reportAdapter != null) {
                    // Non-empty text: load the base list, then narrow it by the text.
                    if (s.toString() != null && !s.toString().isEmpty()) {
                        if (filterCount > 0) {
                            reportAdapter.updateData(filteredHoldings);
                        } else {
                            reportAdapter.updateData(holdings);
                        }
                        reportAdapter.notifyDataSetChanged();
                        reportAdapter.filter(s.toString());
                    } else {
                        // Empty text: just restore the base list with no filtering.
                        if (filterCount > 0) {
                            reportAdapter.updateData(filteredHoldings);
                            reportAdapter.notifyDataSetChanged();
                        } else {
                            reportAdapter.notifyDataSetChanged();
                            reportAdapter.updateData(holdings);
                        }
                    }
                    // The count is read after filtering, so a search with no matches shows the
                    // no-data view.
                    if (reportAdapter.getCount() > 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Builds the PDF request from the selected client IDs joined the same way, but with its
        // own fixed date range that ignores the fromDate and toDate fields.
        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPreference loginData = new UserPreference(getActivity());
                ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
                String merge = "";
                for (int i = 0; i < clientList.size(); i++) {
                    merge = merge + clientList.get(i).getClientID() + ",";
                }

                if (!merge.isEmpty()) {
                    merge = merge.substring(0, merge.length() - 1);
                }
                String fromDate = "Apr 01 1990";
                // Locale.US keeps the month abbreviation in English whatever the device language,
                // matching the "MMM dd yyyy" form of the start date.
                String toDate = new SimpleDateFormat("MMM dd yyyy", Locale.US).format(new Date());
                Utils.callURPPDFAPI(getActivity(), loginData.getUserID(), merge, fromDate, toDate, "~", loginData.getToken(), loginData.getImei(), "~", "~", "0", "~", "~", "FDTxnWise", "FD");
            }
        });

        excelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayPDFAndExcel("", "01", Common.EXCEL_FILE_TYPE);
            }
        });


        // Initial request with the default (empty) date range
        Map<String, String> maps = new HashMap<>();
        EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
        ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
        String merge = "";
        for (int i = 0; i < clientList.size(); i++) {
            merge = merge + clientList.get(i).getClientID() + ",";
        }

        if (!merge.isEmpty()) {
            merge = merge.substring(0, merge.length() - 1);
        }
        // An encryption failure is swallowed here, so the request goes out with whatever keys were
        // added before it.
        try {
            maps.put("ClientCode", encryptDecrypt.encryptAsBase64(merge));
            maps.put("RequestedBy", encryptDecrypt.encryptAsBase64(new UserPreference(getActivity()).getClientID()));
            maps.put("FromDate", encryptDecrypt.encryptAsBase64(fromDate));
            maps.put("ToDate", encryptDecrypt.encryptAsBase64(toDate));
        } catch (Exception e) {
        }
        // Starts the first fetch; the views it touches are already bound above, which this call
        // relies on.
        setData(maps);
        // Registers the sort callback with ReportListingFragment through a static setter,
        // replacing any callback registered earlier.
        setListnerForSorting();
        return rootView;
    }

    /**
     * Turns a server-relative path into a full URL by prefixing IMAGE_PATH2GET and names the local
     * file "FDHolding_" plus the id plus an extension picked by type: id "01" with the Excel type
     * gives FDHolding_01.xlsx in the external storage root. A null or empty path makes the method
     * do nothing.
     */
    private void displayPDFAndExcel(String urlPdf, String id, final String type) {

        if (urlPdf != null && urlPdf != null && !urlPdf.isEmpty()) {
            urlPdf = NetworkConstants.IMAGE_PATH2GET + urlPdf;

            String strDownloadFileName = "FDHolding_" + id;
            String fileType = "";
            if (type.equals(Common.EXCEL_FILE_TYPE)) {
                fileType = ".xlsx";

            } else {
                fileType = ".pdf";
            }
            String localDestination = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + strDownloadFileName + fileType;
            File pdfFile = new File(localDestination);

            // Removes a previous copy so the download writes a fresh file under the same name.
            if (pdfFile.exists()) {
                pdfFile.delete();
            }

            if (NetworkUtils.isNetworkConnectionAvailable(context)) {
                Common.downloadAndOpenPDF(context, urlPdf, pdfFile, type);
            } else {
                // Casts the context stored in onAttach to FragmentActivity to reach its fragment
                // manager for the dialog.
                Common.showDialog(context.getResources().getString(R.string.no_internetconnection), ((FragmentActivity) context).getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Switches the shared report type to FD_REPORT and refreshes the top-bar count to match.
        Common.SelectedReportType = Common.FD_REPORT;
        MainActivity.updateTopBarCount(context, Common.FD_REPORT);

    }

    @Override
    public void onResume() {
        super.onResume();
        searchField.clearFocus();
        // Paired with stopTime in onStop to log how long the screen was visible.
        resumeTime = System.currentTimeMillis();
        Common.hideKeyboard(getActivity());
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("FD_Holding_Report", getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTime = System.currentTimeMillis();
        ClientAppDbHelper clientAppDbHelper = new ClientAppDbHelper(requireActivity());
        // Writes the visible span from resumeTime to stopTime to the local screen-view log.
        Common.insertScreenViewLog(clientAppDbHelper, "FD Holdin Report", resumeTime, stopTime, requireActivity());
    }

    /**
     * Shows a progress HUD, builds a fresh Retrofit client on every call and sends the map
     * asynchronously; the callbacks update the list and the no-data view. Without a network, a
     * dialog is shown instead and no request is made.
     */
    public void setData(Map<String, String> maps) {
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            progressHud = ProgressHUD.show(context, "Connecting", true, false, null);
            NetworkConstants.logtimber("/api/Clientapp/GetFDHoldingReport", "FDHoldingReportFragment");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.getFDHolingReport orderApi = retrofit.create(Interface_methods.getFDHolingReport.class);
            Call<MyRetro> call = orderApi.getAllData(maps);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    // The HUD is dismissed on both the response and the failure path, so it never
                    // outlives the request.
                    if ((progressHud != null) && progressHud.isShowing())
                        progressHud.dismiss();


                    if (response.isSuccessful()) {
                        MyRetro myRetro = response.body();

                        // Only a status of "s" in any letter case counts as success; every other
                        // status falls through to the no-data view.
                        if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                            if (myRetro.getData().getFDHolding() != null) {
                                holdings = myRetro.getData().getFDHolding();
                                // Collections.sort is stable, so the second sort by
                                // clientIdComparatorAsc keeps the company order from the first
                                // sort among records it treats as equal.
                                Collections.sort(holdings, FDHolding.companyComparatorDesc);
                                Collections.sort(holdings, FDHolding.clientIdComparatorAsc);
                                // Each successful response gets a new adapter; the search and sort
                                // callbacks always use whichever adapter the field holds at that
                                // moment.
                                reportAdapter = new FDHoldingReportAdapter(holdings, R.layout.row_fdholding_report, getActivity());
                                clientViewRecyclerView.setAdapter(reportAdapter);
                                reportAdapter.updateData(holdings);
                                if (holdings != null && holdings.size() > 0) {
                                    noDataView.setVisibility(View.GONE);
                                    // Reapplies any search text typed before the data arrived.
                                    if (searchField.getText().toString() != null && !searchField.getText().toString().isEmpty()) {
                                        reportAdapter.filter(searchField.getText().toString());
                                    }

                                    // Returning here is the only way to skip showing the no-data
                                    // view below.
                                    return;
                                }
                            }

                        }
                    }
                    // Reached after an HTTP error, a non-"s" status, or a null or empty list.
                    noDataView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // A network failure only logs and hides the HUD; the list and the no-data view
                    // keep their previous state.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if ((progressHud != null) && progressHud.isShowing())
                        progressHud.dismiss();
                }
            });

            // The filter button becomes active only once a request has been sent.
            dummyFilterLayout.setOnClickListener(this);
        } else {
            // Without a network, OK closes the dialog and leaves the screen through onBackPressed,
            // while the other button just closes it.
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickPositiveButton(View v) {
                    messageDialog.dismiss();
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onClickNegativeButton(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
    }

    /**
     * Each call from ReportListingFragment with "COMPANY", "AMOUNT" or "DATE" flips that column's
     * direction. For example, COMPANY sorts ascending first, then descending, then ascending
     * again. Choosing COMPANY or AMOUNT resets the other two flags so their next tap starts
     * ascending, while DATE resets nothing. Other values reorder only by client.
     */
    public void setListnerForSorting() {
        sortClickListener = new Interface_methods.setClickObject() {

            @Override
            public void setObject(Object response) {
                Log.e("Sorting", "=>" + response.toString());
                if (response.toString().equalsIgnoreCase("COMPANY")) {
                    amountSortAsc = true;
                    dateSortAsc = true;
                    if (companySortAsc) {
                        Collections.sort(holdings, FDHolding.companyComparatorAsc);
                        companySortAsc = false;
                    } else {
                        Collections.sort(holdings, FDHolding.companyComparatorDesc);
                        companySortAsc = true;
                    }
                } else if (response.toString().equalsIgnoreCase("AMOUNT")) {
                    companySortAsc = true;
                    dateSortAsc = true;
                    if (amountSortAsc) {
                        Collections.sort(holdings, FDHolding.amountComparatorAsc);
                        amountSortAsc = false;
                    } else {
                        Collections.sort(holdings, FDHolding.amountComparatorDesc);
                        amountSortAsc = true;
                    }
                } else if (response.toString().equalsIgnoreCase("DATE")) {
                    if (dateSortAsc) {
                        Collections.sort(holdings, FDHolding.maturityDateComparatorAsc);
                        dateSortAsc = false;
                    } else {
                        Collections.sort(holdings, FDHolding.maturityDateComparatorDesc);
                        dateSortAsc = true;
                    }
                }

                // This last stable sort by client keeps rows grouped by client, with the chosen
                // column's order inside each group.
                Collections.sort(holdings, FDHolding.clientIdComparatorAsc);

                // Before the first response the adapter is null, so a sort reorders holdings but
                // shows nothing until data is bound.
                if (reportAdapter != null && holdings != null) {
                    reportAdapter.updateData(holdings);
                    // Reapplies the current search so a sort does not drop an active filter.
                    if (!searchField.getText().toString().isEmpty()) {
                        reportAdapter.filter(searchField.getText().toString());
                    }
                }
            }

            @Override
            public void setDtObject(Object response) {

            }
        };
        // The registration is static, so the most recently registered fragment is the one that
        // receives sort clicks.
        ReportListingFragment.setListener(sortClickListener);
    }

    /**
     * Each time the fragment becomes visible, it registers with MainActivity a refresh callback
     * that rebuilds the request from the client selection and the stored date range as they are at
     * refresh time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    Map<String, String> maps = new HashMap<>();
                    EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
                    ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
                    String merge = "";
                    // Same comma-join as above: IDs A1 and B2 give "A1,B2", and no selected
                    // clients leaves "".
                    for (int i = 0; i < clientList.size(); i++) {
                        merge = merge + clientList.get(i).getClientID() + ",";
                    }

                    if (!merge.isEmpty()) {
                        merge = merge.substring(0, merge.length() - 1);
                    }
                    try {
                        maps.put("ClientCode", encryptDecrypt.encryptAsBase64(merge));
                        maps.put("RequestedBy", encryptDecrypt.encryptAsBase64(new UserPreference(getActivity()).getClientID()));
                        maps.put("FromDate", encryptDecrypt.encryptAsBase64(fromDate));
                        maps.put("ToDate", encryptDecrypt.encryptAsBase64(toDate));
                    } catch (Exception ex) {
                        // As in the initial request, a failed encryption still lets setData run
                        // with a partial map.
                        ex.printStackTrace();
                    }
                    setData(maps);
                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
        }
    }
}
