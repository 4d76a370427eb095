/*
 * Fetches a report of fixed-deposit client entries for the clients selected in MainActivity and
 * shows them in a sticky-header list with folding rows. The user can search, sort, filter by date
 * range, download a file or open a detail. onCreateView builds an encrypted request from the
 * selected UCCs and a one-day range, then calls setData, which posts it and installs a new adapter
 * when it succeeds. Sort taps from ReportListingFragment, refresh calls from MainActivity and the
 * filter dialog all rebuild the same request and go back through setData, sharing fromDate and
 * toDate as the current range. A row's detail action calls getFDData, which checks the user's
 * access for the matching client and then starts the buy calculator.
 */
package com.milevik.clienttradeapp.Fragments.FDFI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.FDClientviewReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.Models.FDClientView;
import com.milevik.clienttradeapp.Models.FdDetail;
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
import java.text.ParseException;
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
 * Acts as its own click listener for the filter layout, and keeps the loaded list, the chosen
 * range and the sort state between requests.
 */
public class FDClientviewReportFragment extends Fragment implements View.OnClickListener {

    View rootView;
    private StickyListHeadersListView clientViewRecyclerView;
    TextView noDataView;
    /**
     * fromDate and toDate hold the current range as strings in Common.dateFormat_ddMMyyyy_FD.
     * onCreateView seeds them, the filter dialog replaces them, and refreshes reuse them
     * unchanged.
     */
    String fromDate = "";
    String toDate = "";
    FDClientviewReportAdapter adapter;
    ProgressHUD progressHud;
    EditText searchEditText;
    private String[] mPermissionsRequired;
    /**
     * Holds the latest server list. setData replaces the reference on each success, and sorting
     * and the empty-search case feed this list back into the adapter.
     */
    ArrayList<FDClientView> fdClientViews;
    private Interface_methods.setClickObject sortClickListener;
    private Interface_methods.refreshReportData refreshReportListener;
    ClientAppDbHelper dbHelper;
    MessageDialogFragment messageDialog;
    Context context;
    /**
     * When above zero, the search watcher uses filteredViews as its source instead of
     * fdClientViews. onActivityResult resets it to zero.
     */
    int filterMode = 0;
    int defaultLimit = 100;
    ArrayList<FDClientView> filteredViews = new ArrayList<>();
    /**
     * Static, so each onCreateView overwrites it with the newest view. setData makes this fragment
     * its click listener, and that click opens the date filter.
     */
    public static LinearLayout dummyFilterLayout;
    /**
     * The folding row that is open and its list position. At most one row is tracked as open, and
     * -1 means none.
     */
    View expandedView = null;
    int expandedPosition = -1;
    /**
     * Wall-clock milliseconds set in onResume and onStop and passed together to the screen view
     * log.
     */
    long resumeTime = 0;
    long stopTime = 0;
    /**
     * Each flag says whether the next tap on its column sorts ascending. It flips after every
     * sort, and sorting one column resets the other to true, so switching columns starts
     * ascending.
     */
    boolean companySortAscending = true;
    boolean statusSortAscending = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept only when it is an Activity. Later code casts it to FragmentActivity
        // to get a fragment manager.
        if (context instanceof Activity) {
            this.context = context;
        }
    }

    public FDClientviewReportFragment() {
    }

    /**
     * Wires the views, the search and the first request, then registers the sort handler. The list
     * fills later, when the asynchronous request returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_fdclientview_registration_report, container, false);
        noDataView = rootView.findViewById(R.id.nodata);
        clientViewRecyclerView =  rootView.findViewById(R.id.recycler_view);
        searchEditText = rootView.findViewById(R.id.search);
        dummyFilterLayout = rootView.findViewById(R.id.dummyFilterLayout);
        // Both storage permissions are requested together under code 1001.
        // onRequestPermissionsResult reads the results at index 0 and 1 in this order.
        mPermissionsRequired = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        };

        fdClientViews = new ArrayList<>();
        // Used later to look up the client's or family's access rights before the buy flow opens.
        dbHelper = ClientAppDbHelper.getInstance(context);

        // Every change first restores the adapter's data from its source list. Each new query
        // therefore runs over the whole source, not over the previous filter result.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (adapter != null) {

                    // For non-empty text the source list is put back and then narrowed by filter.
                    // For empty text only the source list is restored, which clears any earlier
                    // filter.
                    if (s.toString() != null && !s.toString().isEmpty()) {

                        if (filterMode > 0) {
                            adapter.updateData(filteredViews);
                        } else {
                            adapter.updateData(fdClientViews);
                        }

                        adapter.notifyDataSetChanged();
                        adapter.filter(s.toString());

                    } else {

                        if (filterMode > 0) {
                            adapter.updateData(filteredViews);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            adapter.updateData(fdClientViews);
                        }
                    }

                    // The no-data view follows the count after filtering. A query matching nothing
                    // shows it even when rows were loaded.
                    if (adapter.getCount() > 0) {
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

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption decryption = new EncryptionDecryption();

        ArrayList<GroupMemberUCCAccess> data = MainActivity.getReportSelectedClient();
        // Joins the selected clients' UCC values with commas: for A, B and C the loop builds
        // "A,B,C," and the trailing comma is cut to give "A,B,C". With no selected clients the
        // string stays empty, and the placeholder "-1" is sent instead.
        String clientCodes = "";

        for (int i = 0; i < data.size(); i++) {
            clientCodes = clientCodes + data.get(i).getUCC() + ",";
        }

        if (!clientCodes.isEmpty()) {
            clientCodes = clientCodes.substring(0, clientCodes.length() - 1);
        }

        if (clientCodes.isEmpty()) {
            clientCodes = "-1";
        }

        // The default range ends today and starts a day earlier. The calendar is formatted as
        // toDate first and only then moved back one day for fromDate, so these steps must stay in
        // this order.
        Calendar calendar = Calendar.getInstance();
        Date date1 = calendar.getTime();
        SimpleDateFormat formSimpDf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD);
        toDate = formSimpDf.format(date1);
        calendar.add(Calendar.DATE, -1);
        fromDate = formSimpDf.format(calendar.getTime());

        // Each field is encrypted and Base64-encoded before sending. If encryption throws, the
        // exception is swallowed and setData still runs with the fields put so far.
        try {
            map.put("ClientCode", decryption.encryptAsBase64(clientCodes));
            map.put("RequestedBy", decryption.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));
            map.put("FromDate", decryption.encryptAsBase64(fromDate));
            map.put("ToDate", decryption.encryptAsBase64(toDate));
        } catch (Exception e) {

        }

        setData(map);
        setListnerForSorting();

        return rootView;
    }

    /**
     * Builds the sort handler and hands it to ReportListingFragment through a static setter, so
     * the last fragment to call this receives sort taps. The object's string names the column and
     * is compared ignoring case.
     */
    public void setListnerForSorting() {
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                Log.e("Sorting", "=>" + object.toString());
                if (object.toString().equalsIgnoreCase("COMPANY")) {

                    statusSortAscending = true;
                    if (companySortAscending) {
                        Collections.sort(fdClientViews, FDClientView.companyComparatorAsc);
                        companySortAscending = false;
                    } else {
                        Collections.sort(fdClientViews, FDClientView.companyComparatorDesc);
                        companySortAscending = true;
                    }
                } else if (object.toString().equalsIgnoreCase("PIS")) {

                } else if (object.toString().equalsIgnoreCase("STATUS")) {

                    companySortAscending = true;
                    if (statusSortAscending) {
                        Collections.sort(fdClientViews, FDClientView.statusComparatorAsc);
                        statusSortAscending = false;
                    } else {
                        Collections.sort(fdClientViews, FDClientView.statusComparatorDesc);
                        statusSortAscending = true;
                    }
                }

                // Collections.sort is stable, so this final sort by UCC keeps the column order
                // inside each UCC group. For example, sorting by company and then by UCC gives
                // rows grouped by UCC, with companies ordered within each group. Any other label,
                // such as PIS, only reapplies the UCC grouping.
                Collections.sort(fdClientViews, FDClientView.uccComparatorAsc);

                if (adapter != null && fdClientViews != null) {
                    adapter.updateData(fdClientViews);
                    // The adapter gets the sorted full list, and then the current search text is
                    // reapplied so a sort keeps the user's query.
                    if (!searchEditText.getText().toString().isEmpty()) {
                        adapter.filter(searchEditText.getText().toString());
                    }
                }
            }

            @Override
            public void setDtObject(Object object) {

            }
        };

        ReportListingFragment.setListener(sortClickListener);
    }

    /**
     * Only a page made visible registers a refresh handler with MainActivity, so the activity's
     * refresh reaches the page the user sees. A hidden page leaves the previous handler in place.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {

                    Map<String, String> map = new HashMap<>();
                    EncryptionDecryption decryption = new EncryptionDecryption();

                    ArrayList<GroupMemberUCCAccess> data = MainActivity.getReportSelectedClient();
                    String clientCodes = "";

                    for (int i = 0; i < data.size(); i++) {
                        clientCodes = clientCodes + data.get(i).getUCC() + ",";
                    }

                    if (!clientCodes.isEmpty()) {
                        clientCodes = clientCodes.substring(0, clientCodes.length() - 1);
                    }

                    if (clientCodes.isEmpty()) {
                        clientCodes = "-1";
                    }

                    // Unlike onCreateView, the refresh keeps the current fromDate and toDate, so a
                    // range chosen in the filter survives a refresh.
                    try {
                        map.put("ClientCode", decryption.encryptAsBase64(clientCodes));
                        map.put("RequestedBy", decryption.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));
                        map.put("FromDate", decryption.encryptAsBase64(fromDate));
                        map.put("ToDate", decryption.encryptAsBase64(toDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setData(map);
                }
            };

            MainActivity.setRefreshReportListener(refreshReportListener);
        }
    }

    /**
     * Every load, refresh and filter ends in this one method. It sends the report request and, on
     * success, replaces the list and creates a new adapter.
     */
    public void setData(Map<String, String> requestParam) {

        // Clearing the search first fires the watcher, which restores the unfiltered source, so a
        // new load starts without a stale query.
        searchEditText.setText("");

        if (NetworkUtils.isNetworkConnectionAvailable(context)) {

            // The HUD is kept in a field and dismissed in both callbacks. A second call before the
            // first returns overwrites the field.
            progressHud = ProgressHUD.show(context, "Connecting", true, false, null);
            NetworkConstants.logtimber("/api/Clientapp/GetFDClientReport", "FDClientviewReportFragment");

            // A new Retrofit client is built for each call, using the shared header client from
            // Common and Gson to map the body into MyRetro.
            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.getFDOnlineReport getFDDetails = retrofit.create(Interface_methods.getFDOnlineReport.class);
            // enqueue runs the call in the background, and Retrofit on Android delivers the
            // callbacks on the main thread, so views are updated directly inside them.
            getFDDetails.getAllData(requestParam).enqueue(new Callback<MyRetro>() {
                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // On failure the HUD is closed and the message logged; the previous list and
                    // adapter stay as they were.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }

                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }

                    // Data is used only when the HTTP call succeeds, the status equals "s"
                    // ignoring case, and the FDClient list is not null. Every other outcome,
                    // including an empty list, falls through to the no-data view.
                    if (response.isSuccessful()) {
                        MyRetro myRetro = response.body();
                        if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                            if (myRetro.getData().getFDClient() != null) {

                                fdClientViews = myRetro.getData().getFDClient();
                                // Two stable sorts give rows grouped by UCC with transaction-date
                                // order inside each group, because the later UCC sort keeps ties
                                // in date order.
                                Collections.sort(fdClientViews, FDClientView.transactionDateComparator);
                                Collections.sort(fdClientViews, FDClientView.uccComparatorAsc);

                                // A fresh adapter is built for every load. Its listener turns a
                                // detail request into an encrypted DetailID request for getFDData
                                // and routes file links to displayPDFAndExcel.
                                adapter = new FDClientviewReportAdapter(fdClientViews, R.layout.row_fdclientview_report, getActivity(), new Interface_methods.setFDDataListener() {
                                    @Override
                                    public void fDData(FDClientView fdClientView) {

                                        Map<String, String> map = new HashMap<>();
                                        EncryptionDecryption decryption = new EncryptionDecryption();

                                        map.put("DetailID", decryption.encryptAsBase64(fdClientView.getID()));

                                        getFDData(map);
                                    }

                                    @Override
                                    public void getPDF(String APIString, String header, String fileType) {
                                        displayPDFAndExcel(APIString,header,fileType);
                                    }
                                });
                                clientViewRecyclerView.setAdapter(adapter);

                                // Keeps one folding cell open and reports each cell that folds or
                                // unfolds to the adapter through registerToggle with its position.
                                clientViewRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (expandedView != null) {
                                            // Tapping the open row folds it and clears the state.
                                            // expandedPosition = -1 means no open row.
                                            if (expandedPosition == position) {
                                                ((FoldingCell) expandedView).fold(false);
                                                expandedView = null;
                                                expandedPosition = -1;

                                                adapter.registerToggle(position);
                                                return;
                                            } else {
                                                ((FoldingCell) expandedView).fold(true);
                                                // With row 2 open and a tap on row 5, registerToggle
                                                // gets 2 here and then 5 below, and expandedPosition
                                                // ends at 5.
                                                adapter.registerToggle(expandedPosition);
                                            }
                                        }

                                        ((FoldingCell) view).toggle(false);
                                        adapter.registerToggle(position);
                                        expandedView = view;
                                        expandedPosition = position;
                                    }
                                });

                                adapter.updateData(fdClientViews);

                                if (fdClientViews != null && fdClientViews.size() > 0) {
                                    noDataView.setVisibility(View.GONE);

                                    // Reapplies any text typed while the request was running,
                                    // since setData cleared the box before sending.
                                    if (searchEditText.getText().toString() != null && !searchEditText.getText().toString().isEmpty()) {
                                        adapter.filter(searchEditText.getText().toString());
                                    }

                                    // Returning here skips the no-data view, which is shown only
                                    // when the list is missing or empty.
                                    return;
                                }
                            }
                        }
                    }
                    // Reached on HTTP errors, a non-"s" status, a null list or an empty list
                    // alike.
                    noDataView.setVisibility(View.VISIBLE);
                }
            });


            // The filter tap is wired only when a request is sent, so the filter opens only after
            // an online load has been attempted.
            dummyFilterLayout.setOnClickListener(this);

        } else {
            // Without a network no request is sent. The dialog's OK dismisses it and goes back,
            // catching any exception from the back press.
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection),
                    "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();

                            try {
                                getActivity().onBackPressed();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
    }

    /**
     * Downloads only when both storage permissions are granted. Otherwise, on API 23 and later,
     * both are requested and this tap ends there.
     */
    private void displayPDFAndExcel(String APIString, String header, String fileType) {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(mPermissionsRequired, 1001);
            }
        } else {
            downloadfile(APIString,header,fileType);
        }
    }

    /**
     * Builds the download URL from IMAGE_PATH2GET plus the link, and a local path under
     * Downloads/ClientTrade named ClientView_ plus the header. The file ending, excel or pdf, is
     * chosen by fileType.
     */
    public void downloadfile(String APIString, String header, String fileType) {

        if (APIString != null && !APIString.isEmpty()) {
            String urlPath = NetworkConstants.IMAGE_PATH2GET + APIString;

            String fileName = "ClientView_" + header;

            String path;
            if (fileType.equals(Common.EXCEL_FILE_TYPE)) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                        + "/ClientTrade/" + fileName + ".excel";
            } else {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                        + "/ClientTrade/" + fileName + ".pdf";
            }

            // Any existing file at that path is deleted before the download starts, so an older
            // copy with the same name does not remain.
            File pdffile = new File(path);
            if (pdffile.exists()) {
                pdffile.delete();
            }

            if (NetworkUtils.isNetworkConnectionAvailable(context)) {
                Utils.downloadFile(urlPath, context, true);

            } else {
                Common.showDialog(context.getResources().getString(R.string.no_internetconnection), ((FragmentActivity) context).getSupportFragmentManager());
            }
        } else {
            // A null or empty link only shows a toast.
            Toast.makeText(context, "Unable to find download link.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches one deposit's detail by DetailID and, if the user may act for that client, opens the
     * buy calculator with it.
     */
    public void getFDData(Map<String, String> requestParam) {

        if (NetworkUtils.isNetworkConnectionAvailable(context)) {

            progressHud = ProgressHUD.show(context, "Connecting", true, false, null);
            NetworkConstants.logtimber("/api/Clientapp/GetFDDetailByID", "FDClientViewReportFragment");

            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.getFDDetailsByID getFDDetails = retrofit.create(Interface_methods.getFDDetailsByID.class);
            getFDDetails.getFDDetails(requestParam).enqueue(new Callback<MyRetro>() {
                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }

                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }

                    if (response.isSuccessful()) {
                        MyRetro myRetro = response.body();
                        if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                            // Only the first detail entry is used. A null or empty list returns
                            // with no message, while an HTTP error or a non-"s" status shows
                            // response.message() in a dialog.
                            if (myRetro.getData().getFDDetail() != null) {

                                ArrayList<FdDetail> array = myRetro.getData().getFDDetail();

                                if(array.size()>0) {
                                    FdDetail data = array.get(0);

                                    // Maps the detail's UCC to a client ID through the selected
                                    // clients, matching ignoring case. If none match, clientID
                                    // stays empty and the lookup runs with it.
                                    String clientID = "";
                                    ArrayList<GroupMemberUCCAccess> groupClientUcc = MainActivity.getReportSelectedClient();
                                    //finding client ID from ucc from getFDDetail
                                    for (int i = 0; i < groupClientUcc.size(); i++) {
                                        if (data.getUCC() != null && data.getUCC().equalsIgnoreCase(groupClientUcc.get(i).getUCC())) {
                                            clientID = groupClientUcc.get(i).getClientID();
                                            break;
                                        }
                                    }


                                    // Access rights are looked up for a client first and, when
                                    // that returns null, for a family.
                                    ClientFamilySelection accessDetails = dbHelper.getClientAccessDetails(clientID);
                                    if (accessDetails == null) {
                                        accessDetails = dbHelper.getFamilyAccessDetails(clientID);
                                    }

                                    // createFDObj runs only when Utils.checkAccessAndCaptureLogs
                                    // returns true. The arguments 0, "9" and the FDInvestNow tag
                                    // are passed as given.
                                    boolean flag = Utils.checkAccessAndCaptureLogs(context, accessDetails, 0, "9", ((FragmentActivity) context).getSupportFragmentManager(), "FDInvestNow");

                                    if (flag) {
                                        createFDObj(data);
                                    }

                                    return;
                                }
                            }

                            return;
                        }
                    }

                    Common.showDialog(response.message(),context);

                }
            });

        } else {

            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection),
                    "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();

                            try {
                                getActivity().onBackPressed();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }

    }

    /**
     * The company code becomes the FD's name. The code field gets the shared company constant only
     * when that code equals the single name checked, ignoring case, and stays empty otherwise.
     */
    private void createFDObj(FdDetail fdDetailObj) {

        String code = "";
        if (fdDetailObj.getCompanyCode().equalsIgnoreCase("Mahindra")) {
            code = Common.MAHINDRA_COMPANY_CODE;
        }

        FD fdobj = new FD();
        fdobj.setCompanyName(fdDetailObj.getCompanyCode());
        fdobj.setCompanyCode(code);

        // Starts MainActivity with extras that select the buy flow and its calculator screen and
        // carry both objects. putExtra accepts them only as Parcelable or Serializable values.
        startActivity(new Intent(context, MainActivity.class)
                .putExtra("for", "fd_buy").putExtra("fdObj", fdobj)
                .putExtra("fdDetailsObj", fdDetailObj)
                .putExtra("callFragment", "calculator"));
    }

    /**
     * Opens the date filter dialog with the current range. A non-empty result rebuilds the request
     * with the new range and reloads through setData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dummyFilterLayout:

                String fromDates = fromDate;
                String toDates = toDate;

                HashMap<String, String> obj = new HashMap<>();
                obj.put("fromfilterDate", fromDates);
                obj.put("tofilterDate", toDates);

                ClientViewListFilterFragment clientFragment = ClientViewListFilterFragment.newInstance(obj, new Interface_methods.setClickObject() {
                    @Override
                    public void setObject(Object object) {
                        // The dialog returns a HashMap with toDate and fromDate. An empty map
                        // leaves the range unchanged and nothing is reloaded.
                        HashMap<String, String> map = (HashMap<String, String>) object;
                        if (map.size() > 0) {
                            toDate = map.get("toDate");
                            fromDate = map.get("fromDate");

                            Map<String, String> map1 = new HashMap<>();
                            EncryptionDecryption decryption = new EncryptionDecryption();

                            ArrayList<GroupMemberUCCAccess> data = MainActivity.getReportSelectedClient();
                            String clientCodes = "";

                            for (int i = 0; i < data.size(); i++) {
                                clientCodes = clientCodes + data.get(i).getUCC() + ",";
                            }

                            if (!clientCodes.isEmpty()) {
                                clientCodes = clientCodes.substring(0, clientCodes.length() - 1);
                            }

                            // Each date is parsed and reformatted with the same pattern, which
                            // normalises it. If parsing fails, the value is kept as received and
                            // the exception is only printed.
                            SimpleDateFormat formSimpDf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD);
                            try {
                                Date date1 = formSimpDf.parse(toDate);
                                toDate = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD).format(date1);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            try {
                                Date date1 = formSimpDf.parse(fromDate);
                                fromDate = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD).format(date1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Same UCC join and "-1" placeholder as in onCreateView.
                            if (clientCodes.isEmpty()) {
                                clientCodes = "-1";
                            }

                            try {
                                map1.put("ClientCode", decryption.encryptAsBase64(clientCodes));
                                map1.put("RequestedBy", decryption.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));
                                map1.put("FromDate", decryption.encryptAsBase64(fromDate));
                                map1.put("ToDate", decryption.encryptAsBase64(toDate));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            setData(map1);
                        }
                    }

                    @Override
                    public void setDtObject(Object object) {

                    }
                });

                clientFragment.show(getActivity().getSupportFragmentManager(), "clientViewFragment");

                break;
        }
    }

    /**
     * Handles code 1001. If either storage permission is denied and neither can be asked again, a
     * toast is shown. Otherwise a dialog explains the need, and Grant requests both again. A
     * granted result does not start the download by itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED) {

                if (!shouldShowRequestPermissionRationale(permissions[0]) &&
                        !shouldShowRequestPermissionRationale(permissions[1])) {

                    Toast.makeText(getActivity(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Need Storage Access Permissions");
                    builder.setMessage("You cannot view file without required permissions If you click do not ask again , you will have to manually provide Storage permissions from Settings in the future.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            requestPermissions(mPermissionsRequired, 1001);

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resets filterMode so the search watcher uses the full list again.
        filterMode = 0;
        int limit = defaultLimit;


    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of the visible period for the screen view log written in onStop.
        resumeTime = System.currentTimeMillis();

        // Clears focus and hides the keyboard so the search box does not bring up the keyboard on
        // return.
        searchEditText.clearFocus();

        Common.hideKeyboard(getActivity());


        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("FD_Transaction_Report",
                    getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTime = System.currentTimeMillis();

        // Writes the screen view with the times from onResume and onStop through a new
        // ClientAppDbHelper. requireActivity throws if the fragment is not attached.
        Common.insertScreenViewLog(new ClientAppDbHelper(requireActivity()), "FD Transaction Report", resumeTime, stopTime, requireActivity());
    }
}
