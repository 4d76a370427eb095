/*
 * Loads fixed-income holdings for the clients selected in MainActivity and shows them as folding
 * rows in a sticky-header list. setData builds an encrypted parameter map and calls the report
 * endpoint through Retrofit. On success it keeps only rows whose product type is "Fixed Income",
 * sorts them, and gives them to a new adapter. The search box and the sort callback registered
 * with ReportListingFragment then reorder or filter that same holdings list through the adapter.
 * setUserVisibleHint hands MainActivity a callback that reruns setData. The lifecycle hooks switch
 * the shared report type between BI and FD and log how long the screen was shown.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.FIHoldingReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.FIHolding;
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

public class FIHoldingReportFragment extends Fragment implements View.OnClickListener {

    View rootView;
    FIHoldingReportAdapter reportAdapter;
    ArrayList<FIHolding> holdings;
    ProgressHUD progressHud;
    EditText searchInput;
    TextView noDataView;
    private StickyListHeadersListView clientViewRecyclerView;
    MessageDialogFragment messageDialog;
    Context activityContext;
    /**
     * Picks the list the search box gives the adapter: filteredHoldings when above zero, otherwise
     * holdings. It starts at zero and onActivityResult sets it back to zero.
     */
    int pageSelection = 0;
    int pageCount = 100;

    /**
     * Source list for search only while pageSelection is above zero.
     */
    ArrayList<FIHolding> filteredHoldings = new ArrayList<>();
    ImageView pdfImage, excelImage;
    long screenStartTime = 0, screenEndTime = 0;
    private Interface_methods.refreshReportData refreshReportListener;
    private Interface_methods.setClickObject sortClickListener;
    /**
     * Each flag says whether the next tap on that column sorts ascending, and it flips after every
     * sort. Choosing company or amount resets the other two flags to true, so the other column
     * starts ascending next time. Choosing date leaves the company and amount flags as they are.
     */
    boolean companySortAscending = true;
    boolean amountSortAscending = true;
    boolean dateSortAscending = true;
    /**
     * Static, so all instances share whichever layout was inflated last. setData makes this
     * fragment its click listener once a request has been sent.
     */
    public static LinearLayout dummyFilterLayout;

    public FIHoldingReportFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_fiholding_report, container, false);
        if (getArguments() != null) {
            getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT, 0);
            getArguments().getInt(Common.INTENT_PAGE_SELECTION, 0);
        }
        noDataView = (TextView) rootView.findViewById(R.id.nodata);
        clientViewRecyclerView = (StickyListHeadersListView) rootView.findViewById(R.id.recycler_view);
        // Every row view is cast to FoldingCell. The adapter is told the new state before the
        // toggle: registerFold when the cell is currently unfolded, registerUnfold otherwise.
        clientViewRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap unfolds the row to show its details, or folds it back.
                if (((FoldingCell) view).isUnfolded()) {
                    reportAdapter.registerFold(position);
                } else {
                    reportAdapter.registerUnfold(position);
                }
                ((FoldingCell) view).toggle(false);
            }
        });
        searchInput = (EditText) rootView.findViewById(R.id.search);
        dummyFilterLayout = (LinearLayout) rootView.findViewById(R.id.dummyFilterLayout);
        pdfImage = rootView.findViewById(R.id.imgPdf);
        excelImage = rootView.findViewById(R.id.imgExcel);
        holdings = new ArrayList<>();
        // Only onTextChanged acts, and only once setData has built reportAdapter. Before that,
        // typed text is picked up later when the response arrives.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (reportAdapter != null) {
                    // With a non-empty query, the adapter is first given the full source list and
                    // then filtered. The filter therefore runs against all rows of the chosen
                    // source.
                    if (charSequence.toString() != null && !charSequence.toString().isEmpty()) {
                        if (pageSelection > 0) {
                            reportAdapter.updateData(filteredHoldings);
                        } else {
                            reportAdapter.updateData(holdings);
                        }
                        reportAdapter.notifyDataSetChanged();
                        reportAdapter.filter(charSequence.toString());
                    } else {
                        if (pageSelection > 0) {
                            reportAdapter.updateData(filteredHoldings);
                            reportAdapter.notifyDataSetChanged();
                        } else {
                            reportAdapter.notifyDataSetChanged();
                            reportAdapter.updateData(holdings);
                        }
                    }
                    // The empty-state label follows the adapter's count after the update. For
                    // example, a query that matches none of 12 rows shows it.
                    if (reportAdapter.getCount() > 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Builds the PDF request from the selected clients and from today's date, formatted as
        // "MMM dd yyyy" in US locale. A fixed start-date string is also sent. Several fields go
        // out as the literal "~" or "0", with report name "FDTxnWise" and value "FI".
        pdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference userPreference = new UserPreference(getActivity());
                String todaysDate = new SimpleDateFormat("MMM dd yyyy", Locale.US).format(new Date());
                String syear = "Apr 01 1990";
                String EDT = todaysDate;
                String SIN = "~";
                String Token = userPreference.getToken();
                String DEVID = userPreference.getImei();
                String VER = "~";
                String IFAUCC = "~";
                String Sline = "0";
                String EXCH = "~";
                String Vtype = "~";
                String reportname = "FDTxnWise";
                String DDL_VALUE = "FI";
                ArrayList<GroupMemberUCCAccess> groupMemberUCCAccessArrayList = MainActivity.getReportSelectedClient();
                String clientCodeList = "";
                // Joins the selected client IDs with commas and then cuts the trailing comma. IDs
                // A1 and B2 give "A1,B2"; no selection leaves an empty string.
                for (int i = 0; i < groupMemberUCCAccessArrayList.size(); i++) {
                    clientCodeList = clientCodeList + groupMemberUCCAccessArrayList.get(i).getClientID() + ",";
                }
                if (!clientCodeList.isEmpty()) {
                    clientCodeList = clientCodeList.substring(0, clientCodeList.length() - 1);
                }
                Utils.callURPPDFAPI(getActivity(), userPreference.getUserID(), clientCodeList, syear, EDT, SIN, Token, DEVID, VER, IFAUCC, Sline, EXCH, Vtype, reportname, DDL_VALUE);
            }
        });
        excelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                displayPDFAndExcel("", "01", Common.EXCEL_FILE_TYPE);
            }
        });
        // setData starts the request before the sort callback is registered. Sorting works on
        // holdings, which stays empty until a successful response fills it.
        setData();
        setListnerForSorting();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // While this screen is attached, the shared report type is BI; onDetach sets it back to
        // FD. Both refresh the top bar count. activityContext is only assigned when the context is
        // an Activity.
        Common.SelectedReportType = Common.BI_REPORT;
        if (context instanceof Activity) {
            activityContext = context;
        }
        MainActivity.updateTopBarCount(activityContext, Common.BI_REPORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result points search back at holdings instead of filteredHoldings.
        pageSelection = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Common.SelectedReportType = Common.FD_REPORT;
        MainActivity.updateTopBarCount(activityContext, Common.FD_REPORT);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchInput.clearFocus();
        // Start time for the screen-view entry that onStop writes. Each resume restarts it, so
        // every visible stretch is logged on its own.
        screenStartTime = System.currentTimeMillis();
        Common.hideKeyboard(getActivity());
        if(getActivity()!=null) {
            AnalyticsFirebase.setFirebaseScreens("FI_Holding_Report", getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        screenEndTime = System.currentTimeMillis();
        // Stores "FI Holding Report" with the span from the last onResume to this stop in the
        // local database through ClientAppDbHelper.
        Common.insertScreenViewLog(new ClientAppDbHelper(requireActivity()), "FI Holding Report", screenStartTime, screenEndTime, requireActivity());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the selected client codes, the user's client ID and today's date, each encrypted as
     * Base64. If encryption throws, the stack trace is printed and the request still goes out with
     * the map as filled up to that point. Success replaces holdings; failure or a non-success
     * status shows the empty label.
     */
    public void setData() {
        Map<String, String> parmMap = new HashMap<>();
        EncryptionDecryption encyption = new EncryptionDecryption();
        ArrayList<GroupMemberUCCAccess> groupMemberUCCAccessArrayList = MainActivity.getReportSelectedClient();
        String clientCodeList = "";
        for (int i = 0; i < groupMemberUCCAccessArrayList.size(); i++) {
            clientCodeList = clientCodeList + groupMemberUCCAccessArrayList.get(i).getClientID() + ",";
        }
        // Same comma join as the PDF handler: the trailing comma is removed only when at least one
        // client is selected.
        if (!clientCodeList.isEmpty())
            clientCodeList = clientCodeList.substring(0, clientCodeList.length() - 1);
        String today = new SimpleDateFormat("MMM dd yyyy", Locale.US).format(new Date());
        try {
            UserPreference preference = new UserPreference(getActivity());
            parmMap.put("IFACode", encyption.encryptAsBase64(preference.getClientID()));
            parmMap.put("CltID", encyption.encryptAsBase64(clientCodeList));
            parmMap.put("RptDATE", encyption.encryptAsBase64(today));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a connection, no request is made. The dialog's positive button closes it and
        // goes back; the negative button only closes it.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            // The progress HUD is shown before the call is queued. Both onResponse and onFailure
            // dismiss it if it is still showing.
            progressHud = ProgressHUD.show(activityContext, "Connecting", true, false, null);
            NetworkConstants.logtimber("/api/Clientapp/GetFIHoldingReport", "FIHoldingReportFragment");
            // A new Retrofit instance is built for each load, with the shared base URL, the header
            // client from Common and a Gson converter.
            Interface_methods.getFIHolingReport dailyIncome = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build().create(Interface_methods.getFIHolingReport.class);

            dailyIncome.getAllData(parmMap).enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    if (response.isSuccessful()) {
                        MyRetro myRetro = response.body();
                        // Holdings are replaced only when the status equals "s" ignoring case and
                        // the FIHolding list is non-null. Every other outcome falls through to
                        // show the empty label and keeps the previous holdings and adapter.
                        if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                            if (myRetro.getData().getFIHolding() != null) {
                                if (holdings != null) {
                                    holdings.clear();
                                }
                                ArrayList<FIHolding> holdingArrayList = myRetro.getData().getFIHolding();
                                for (int i = 0; i < holdingArrayList.size(); i++) {
                                    FIHolding holding = holdingArrayList.get(i);
                                    // Rows of any other product type are dropped. A response with
                                    // 5 rows, 3 of them "Fixed Income", leaves 3 in holdings.
                                    if(holding.getProductType().equalsIgnoreCase("Fixed Income")){
                                        holdings.add(holding);
                                    }
                                }
                                // Collections.sort is stable, so sorting by company first and then
                                // by client ID groups rows by client and keeps the company order
                                // inside each group. Swapping the two sorts would leave the list
                                // ordered only by company.
                                Collections.sort(holdings, FIHolding.companyComparatorDesc);
                                Collections.sort(holdings, FIHolding.clientIdComparatorAsc);
                                // A new adapter is created on each successful load. Fold state
                                // registered on the earlier adapter is not carried over.
                                reportAdapter = new FIHoldingReportAdapter(holdings, R.layout.row_fiholding_report, getActivity());
                                clientViewRecyclerView.setAdapter(reportAdapter);
                                reportAdapter.updateData(holdings);
                                if (holdings != null && holdings.size() > 0) {
                                    noDataView.setVisibility(View.GONE);
                                    // Reapplies text typed before the data arrived, or left from
                                    // an earlier load, so the list matches the search box.
                                    if (searchInput.getText().toString() != null && !searchInput.getText().toString().isEmpty()) {
                                        reportAdapter.filter(searchInput.getText().toString());
                                    }
                                    // This return is what keeps the empty label hidden. Every
                                    // other path through onResponse reaches the line that shows
                                    // it.
                                    return;
                                }
                            }
                        }
                    }
                    noDataView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    // On a transport failure, the message is logged, the HUD is closed and the
                    // empty label is shown. Earlier holdings stay in place.
                    noDataView.setVisibility(View.VISIBLE);
                }
            });

            // Set right after the call is queued, not when the response arrives, so the shared
            // filter layout sends its clicks to this fragment's onClick.
            dummyFilterLayout.setOnClickListener(FIHoldingReportFragment.this);

        } else {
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
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time this page becomes visible, MainActivity is given a new callback that
            // reloads this report through setData.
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
     * Registers with ReportListingFragment a callback that receives the tapped column key,
     * compared ignoring case. For example, COMPANY tapped twice sorts ascending and then
     * descending. A tap on AMOUNT in between resets the company flag, so the next COMPANY tap is
     * ascending again. Any other key only redoes the client sort and the refresh.
     */
    public void setListnerForSorting() {
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                Log.e("Sorting", "=>" + object.toString());
                if (object.toString().equalsIgnoreCase("COMPANY")) {
                    amountSortAscending = true;
                    dateSortAscending = true;
                    if (companySortAscending) {
                        Collections.sort(holdings, FIHolding.companyComparatorAsc);
                        companySortAscending = false;
                    } else {
                        Collections.sort(holdings, FIHolding.companyComparatorDesc);
                        companySortAscending = true;
                    }
                } else if (object.toString().equalsIgnoreCase("AMOUNT")) {
                    companySortAscending = true;
                    dateSortAscending = true;
                    if (amountSortAscending) {
                        Collections.sort(holdings, FIHolding.amountComparatorAsc);
                        amountSortAscending = false;
                    } else {
                        Collections.sort(holdings, FIHolding.amountComparatorDesc);
                        amountSortAscending = true;
                    }
                } else if (object.toString().equalsIgnoreCase("DATE")) {
                    // Unlike the other two branches, DATE does not reset the company or amount
                    // flags.
                    if (dateSortAscending) {
                        Collections.sort(holdings, FIHolding.maturityDateComparatorAsc);
                        dateSortAscending = false;
                    } else {
                        Collections.sort(holdings, FIHolding.maturityDateComparatorDesc);
                        dateSortAscending = true;
                    }
                }
                // After any column sort, the stable client-ID sort runs again. Rows stay grouped
                // by client, and the chosen column only orders rows inside each client.
                Collections.sort(holdings, FIHolding.clientIdComparatorAsc);
                // holdings is sorted even without an adapter. Once one exists, it gets the
                // resorted list and the current search text is applied again, so a filtered view
                // keeps its query.
                if (reportAdapter != null && holdings != null) {
                    reportAdapter.updateData(holdings);
                    if(!searchInput.getText().toString().isEmpty()){
                        reportAdapter.filter(searchInput.getText().toString());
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
     * Given a non-empty server path, appends it to IMAGE_PATH2GET to form the download URL. The
     * local name is FIHolding_ plus the version. Version "01" with the Excel type gives
     * FIHolding_01.xlsx at the external storage root; any other type gets .pdf. A null or empty
     * path only shows a toast.
     */
    private void displayPDFAndExcel(String response, String version, String fileType) {
        if (response != null && !response.isEmpty()) {
            String url = NetworkConstants.IMAGE_PATH2GET + response;
            String fileNAme = "FIHolding_" + version;
            String extension = (fileType.equals(Common.EXCEL_FILE_TYPE)) ? ".xlsx" : ".pdf";

            String fileLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + fileNAme + extension;
            File outputFile = new File(fileLocalPath);

            // Deletes an existing file with the same name, so the download starts from no local
            // copy.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            // Checked again here because a download is a separate request. Without a connection,
            // the shared no-connection dialog is shown through activityContext cast to
            // FragmentActivity.
            if (NetworkUtils.isNetworkConnectionAvailable(activityContext)) {
                Common.downloadAndOpenPDF(activityContext, url, outputFile, fileType);
            } else {
                Common.showDialog(activityContext.getResources().getString(R.string.no_internetconnection),
                        ((FragmentActivity) activityContext).getSupportFragmentManager());
            }

        } else {
            Toast.makeText(activityContext, "Unable to find download link.", Toast.LENGTH_LONG).show();
        }
    }
}
