/*
 * Shows a transaction-wise holding report for the clients currently selected in MainActivity. The
 * report is fetched from the server with encrypted parameters, sorted by client code and shown in
 * a sticky-header list of folding cells. onCreateView finds the views, starts the first fetch for
 * today's date, then attaches the list, search and date-filter listeners; the response arrives
 * asynchronously, so the listeners are in place before the adapter exists. Becoming visible
 * registers a refresh hook with MainActivity and a sort hook with ReportListingFragment. Both
 * hooks work on the shared reportList and clientWiseAdapter. Each row can open a folio-wise
 * drill-down or download a transaction PDF.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TxnHoldingReport;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.TxnWiseHoldingReport.ClientWiseAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.TxnHoldingReport.ClientWiseReport;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Report screen that keeps the fetched rows, the open folding cell and the per-column sort
 * direction as instance state shared by the network callbacks and the listeners.
 */
public class ClientWiseTxnReportFragment extends Fragment {

    StickyListHeadersListView transactionListView;
    View rootView;
    /**
     * The folding cell that is currently unfolded, or null when every cell is folded.
     */
    View selectedView = null;
    /**
     * Adapter position of selectedView; -1 means no cell is open and is kept in step with
     * selectedView.
     */
    int selectedPosition = -1;
    ClientWiseAdapter clientWiseAdapter;
    ProgressHUD progressHud;
    EditText searchEditText;
    MessageDialogFragment messageDialogFragment;
    MessageDialogDiyaFragment messageDialogDiyaFragment;
    /**
     * Static, so each call to initializingView replaces it with the layout from the newest
     * inflated view.
     */
    public static LinearLayout dummyFilterLayout;
    /**
     * Date in dd/MM/yyyy used for the last fetch; the filter dialog is seeded from it and
     * overwrites it on apply.
     */
    String currentDate;


    /**
     * Replaced wholesale by each successful response and sorted in place by the sort handler; the
     * adapter is refreshed from it.
     */
    ArrayList<ClientWiseReport> reportList = new ArrayList<>();

    TextView noDataTextView;
    /**
     * screenStartTime is set when the fragment becomes visible; onStop logs a screen view only
     * when it is above zero.
     */
    long screenStartTime = 0, screenEndTime = 0;


    private Interface_methods.refreshReportData refreshReportListener;
    private Interface_methods.setClickObject sortClickListener;
    /**
     * Each flag is true when the next tap on that column should sort ascending; choosing one
     * column resets the other two to true.
     */
    boolean xirrSortAscending = true;
    boolean schemeSortAscending = true;
    boolean folioSortAscending = true;

    /**
     * Orders rows by folio number ignoring case; descending order is obtained by wrapping it in
     * Collections.reverseOrder.
     */
    private static final Comparator<ClientWiseReport> folioComparatorAsc = new Comparator<ClientWiseReport>() {
        @Override
        public int compare(ClientWiseReport first, ClientWiseReport second) {
            return first.getFolioNumber().compareToIgnoreCase(second.getFolioNumber());
        }
    };


    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public ClientWiseTxnReportFragment() {
    }
    /**
     * Clears the search box so the new adapter starts unfiltered, joins the selected client IDs,
     * encrypts every parameter with encryptAsBase64 and posts them to GET_TransactionData; the
     * callbacks then rebuild the list or show a dialog.
     */
    private void callTransactionWiseHoldingDataAPI(String toDate, String folioNo) {
        searchEditText.setText("");
        try {
            ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
            String selectedClientCode = "";
            // Builds a comma-joined ID list, e.g. IDs 12 and 34 give "12,34," before trimming.
            for (int i = 0; i < clientList.size(); i++) {
                selectedClientCode += clientList.get(i).getClientID() + ",";
            }
            // Drops the trailing comma ("12,34," becomes "12,34"); with no selected clients the
            // string stays empty and substring is skipped, since length minus one would be -1.
            if (!selectedClientCode.isEmpty()) {
                selectedClientCode = selectedClientCode.substring(0, selectedClientCode.length() - 1);
            }
            Log.e("=>", "=>" + selectedClientCode);
            // The HUD is kept in a field so that either callback can dismiss it, and
            // transactionPDF reuses the same field.
            progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            Map<String, String> params = new HashMap<String, String>();
            EncryptionDecryption enc = new EncryptionDecryption();
            UserPreference userPreference1 = new UserPreference(getActivity());
            params.put("TokenID", enc.encryptAsBase64(userPreference1.getToken()));
            params.put("IMEI", enc.encryptAsBase64(userPreference1.getImei()));
            params.put("ToDate", enc.encryptAsBase64(toDate));
            params.put("FolioNo", enc.encryptAsBase64(folioNo));
            params.put("ClientCode", enc.encryptAsBase64(selectedClientCode));

            String url = "/api/Clientapp/GET_TransactionData";
            NetworkConstants.logtimber(url, ClientWiseTxnReportFragment.class.getSimpleName());
            // A new Retrofit instance is built for each call, using the shared header-adding
            // OkHttp client and a Gson converter for MyRetro.
            Retrofit builder = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.getTransactionWiseHoldingReport cr = builder.create(Interface_methods.getTransactionWiseHoldingReport.class);
            Call<MyRetro> data = cr.getTransactioWiseHolding(params);
            data.enqueue(new Callback<MyRetro>() {

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // Network or parsing failure: shows the error text, and OK also pops this
                    // screen off the back stack.
                    messageDialogFragment = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialogFragment.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialogFragment.dismiss();
                            try {
                                // Wrapped in try because the fragment may already be detached,
                                // making getActivity() null.
                                getActivity().onBackPressed();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                    });
                    // A dialog can only be shown through the activity's fragment manager, so it is
                    // skipped when the fragment is detached.
                    if (getActivity() != null)
                        messageDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }

                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                    // Dismissed before any branching so the HUD closes whatever the outcome.
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    if (response.isSuccessful()) {
                        MyRetro jsonResponse = response.body();
                        // Only a status of "s", in any case, is treated as success; any other
                        // status shows the server message instead.
                        if (jsonResponse.getMyStatus().equalsIgnoreCase("s")) {

                            // A null or empty list falls through to the no-data text and leaves
                            // the old adapter in place.
                            reportList = jsonResponse.getData().getTransactionHoldingDataList();
                            if (reportList != null && reportList.size() > 0) {
                                // Rows reach the adapter in ascending client-code order; the sort
                                // handler ends with this same comparator to keep that order.
                                Collections.sort(reportList, ClientWiseReport.clientCodeComparatorAsc);
                                clientWiseAdapter = new ClientWiseAdapter(getActivity(), reportList, new ClientWiseAdapter.OnDetailClickListener() {
                                    @Override
                                    public void onDownLoadPDFClick(int position, ClientWiseReport document) {

                                        // Both read and write storage permissions must already be
                                        // granted; otherwise the tap only shows a toast and
                                        // requests permission, and the user has to tap again after
                                        // granting.
                                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED
                                                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            Toast.makeText(getActivity(), "Please provide storage access permissions", Toast.LENGTH_LONG).show();

                                            // Runtime permission requests exist from API 23 (M);
                                            // request code 1001 identifies this request in the
                                            // activity's result callback.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                                            }
                                        } else {
                                            transactionPDF(getActivity(), document);

                                        }
                                    }

                                    @Override
                                    public void onShowTransactionClick(int position, ClientWiseReport holdingData) {
                                        // Drills down into the folio-wise report for the same date
                                        // and this row's folio, replacing the rlMain container.
                                        Fragment folioWiseTxnReportFragment = FolioWiseTxnReportFragment.newInstance(toDate, holdingData.getFolioNumber());
                                        FragmentManager manager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction ft = manager.beginTransaction();
                                        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                                        ft.replace(R.id.rlMain, folioWiseTxnReportFragment, folioWiseTxnReportFragment.toString());
                                        // Added to the back stack under the fragment's toString,
                                        // so Back returns to this list with its state.
                                        ft.addToBackStack(folioWiseTxnReportFragment.toString());
                                        ft.commit();
                                    }
                                });
                                transactionListView.setVisibility(View.VISIBLE);
                                noDataTextView.setVisibility(View.GONE);
                                // The adapter is set only after the list is made visible, and then
                                // told that its data has changed.
                                transactionListView.setAdapter(clientWiseAdapter);
                                clientWiseAdapter.notifyDataSetChanged();
                            } else {
                                transactionListView.setVisibility(View.GONE);
                                noDataTextView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Server-reported error: the list is hidden before the server message
                            // is shown in a dialog.
                            Log.e("STATUS", "=>" + jsonResponse.getMyStatus() + jsonResponse.getMessage());
                            transactionListView.setVisibility(View.GONE);
                            noDataTextView.setVisibility(View.VISIBLE);
                            messageDialogDiyaFragment = MessageDialogDiyaFragment.newInstance(jsonResponse.getMessage(), new Interface_methods.messageDialog() {
                                @Override
                                public void onDone() {
                                    messageDialogDiyaFragment.dismiss();
                                }
                            });
                            if (getActivity() != null)
                                messageDialogDiyaFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                        }
                    } else {
                        // HTTP-level failure (not a 2xx code): shows a FAIL dialog whose OK button
                        // also navigates back.
                        messageDialogFragment = MessageDialogFragment.newInstance("FAIL" + String.valueOf(response.body()), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View view) {
                                messageDialogFragment.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View view) {
                                messageDialogFragment.dismiss();
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                        if (getActivity() != null)
                            messageDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //on list item click
    private void initListner() {
        // Keeps at most one cell unfolded. For example, with nothing open, tapping row 3 unfolds
        // it and stores 3; tapping row 5 folds 3 without animation, then unfolds 5; tapping 5
        // again folds it with animation and resets the selection to -1.
        transactionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                if (selectedView != null) {
                    // Tapping the open cell again only closes it and returns before the toggle
                    // below would reopen it.
                    if (selectedPosition == pos) {
                        ((FoldingCell) selectedView).fold(false);
                        selectedView = null;
                        selectedPosition = -1;
                        // Each fold or unfold is reported to the adapter through registerToggle
                        // with the affected position.
                        clientWiseAdapter.registerToggle(pos);
                        return;
                    } else {
                        ((FoldingCell) selectedView).fold(true);
                        clientWiseAdapter.registerToggle(selectedPosition);

                    }
                }
                // The cast assumes every row view the adapter returns is a FoldingCell.
                FoldingCell fc = (FoldingCell) view;
                fc.toggle(false);
                clientWiseAdapter.registerToggle(pos);
                selectedView = view;
                selectedPosition = pos;

            }
        });
////search on holding data
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the adapter on every keystroke; before the first successful load the
                // adapter is null, so typing has no effect.
                if (s.toString() != null)
                    if (clientWiseAdapter != null) {
                        clientWiseAdapter.filter(s.toString());
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        /////date filter
        dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter dialog receives the current report date under the key "DATE".
                HashMap<String, String> Transaction = new HashMap<String, String>();
                Transaction.put("DATE", "" + currentDate);
                ClientWiseTxnReportFilterFragment clientWiseTxnReportFilterFragment = ClientWiseTxnReportFilterFragment.newInstance(Transaction, new ClientWiseTxnReportFilterFragment.OnFilterClickListener() {
                    @Override
                    public void onApplyClick(int position, String updatedTxnDate) {
                        // Stores the chosen date first, so the next time the dialog opens it shows
                        // this date, and then refetches for all folios (empty FolioNo).
                        currentDate = updatedTxnDate;
                        if (NetworkUtils.isNetworkConnectionAvailable(getActivity()))
                            callTransactionWiseHoldingDataAPI(currentDate, "");
                        else {
                            // With no connection, the new date is still kept but no fetch is made;
                            // OK on the dialog navigates back.
                            messageDialogFragment = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View view) {
                                    messageDialogFragment.dismiss();
                                }

                                @Override
                                public void onClickPositiveButton(View view) {
                                    messageDialogFragment.dismiss();
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            });
                            messageDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                        }
                    }
                });
                // The filter is shown as a dialog fragment tagged "sipDtFragment".
                clientWiseTxnReportFilterFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
            }
        });
    }

    /////////initial call of transaction wise holding API
    private void initValues() {
        // Seeds currentDate with today's date in dd/MM/yyyy; this is both the first fetch date and
        // the filter dialog's starting value.
        currentDate = Utils.getCurrentDate("dd/MM/yyyy");
            // Without a network connection no request is made; the dialog's OK button leaves the
            // screen.
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity()))
                callTransactionWiseHoldingDataAPI(currentDate, "");
            else if (getActivity() != null) {
                messageDialogFragment = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View view) {
                        messageDialogFragment.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View view) {
                        messageDialogFragment.dismiss();
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                });
                messageDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }
        }





    //////////initializing the view
    private void initializingView() {
        // All four views must be found before initValues and initListner run, because both use
        // these fields directly.
        transactionListView = (StickyListHeadersListView) rootView.findViewById(R.id.txnhoding_listview);
        dummyFilterLayout = (LinearLayout) rootView.findViewById(R.id.dummyFilterLayout);
        searchEditText = (EditText) rootView.findViewById(R.id.etSearch);
        noDataTextView = (TextView) rootView.findViewById(R.id.txtNoData);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_client_wise_txn_report, container, false);
        try {
            // Order matters: views first, then the fetch (which clears the search box), then the
            // listeners.
            initializingView();

            initValues(); //initial call
            initListner();
        } catch (Exception exception) {
            // Any exception during setup is only printed, so the screen may appear without data or
            // listeners.
            exception.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Reports the screen name to Firebase Analytics each time the fragment resumes.
            AnalyticsFirebase.setFirebaseScreens("Transaction_wise_holding_Report", getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A screen view is logged only if setUserVisibleHint has recorded a start time; the
        // duration spans from becoming visible to this stop.
        if (screenStartTime > 0) {
            screenEndTime = System.currentTimeMillis();
            // A new database helper is created for each log entry; requireActivity throws if the
            // fragment is detached.
            Common.insertScreenViewLog(new ClientAppDbHelper(requireActivity()), "Transaction wise Holding Report",
                    screenStartTime, screenEndTime, requireActivity());
        }
    }

    /**
     * Builds the sort callback and hands it to ReportListingFragment, which passes it the tapped
     * column name: "XIRR", "SCHEME" or "FOLIO", in any case.
     */
    public void setListnerForSorting() {
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                // Sort commands are ignored until a non-empty report has been loaded.
                if (reportList.size() > 0) {
                    Log.e("Sorting", "=>" + object.toString());
                    if (object.toString().equalsIgnoreCase("XIRR")) { //xirr sorting
                        schemeSortAscending = true;
                        folioSortAscending = true;
                        // Alternates direction: the first XIRR tap sorts ascending, the second
                        // descending; tapping another column in between resets the flag, so XIRR
                        // starts ascending again.
                        if (xirrSortAscending) {
                            Collections.sort(reportList, ClientWiseReport.xIRRComparatorAsc);
                            xirrSortAscending = false;
                        } else {
                            Collections.sort(reportList, ClientWiseReport.xIRRComparatorDesc);
                            xirrSortAscending = true;
                        }
                    } else if (object.toString().equalsIgnoreCase("SCHEME")) { //scheme sorting
                        xirrSortAscending = true;
                        folioSortAscending = true;
                        if (schemeSortAscending) {
                            Collections.sort(reportList, ClientWiseReport.schemeComparatorAsc);
                            schemeSortAscending = false;
                        } else {
                            Collections.sort(reportList, ClientWiseReport.schemeComparatorDesc);
                            schemeSortAscending = true;
                        }
                    } else if (object.toString().equalsIgnoreCase("FOLIO")) { //folio sorting
                        schemeSortAscending = true;
                        xirrSortAscending = true;
                        if (folioSortAscending) {
                            Collections.sort(reportList, folioComparatorAsc);
                            folioSortAscending = false;
                        } else {
                            // The descending folio order reverses the case-insensitive comparator
                            // instead of using a separate one.
                            Collections.sort(reportList, Collections.reverseOrder(folioComparatorAsc));
                            folioSortAscending = true;
                        }
                    }
                    //common for all
                    Collections.sort(reportList, ClientWiseReport.clientCodeComparatorAsc);


                    if (clientWiseAdapter != null && reportList != null && reportList.size() > 0) {
                        // The adapter receives the re-sorted list, and any active search text is
                        // reapplied so the visible rows stay filtered.
                        clientWiseAdapter.refreshAdapter(reportList);
                        if (!searchEditText.getText().toString().isEmpty())
                            clientWiseAdapter.filter(searchEditText.getText().toString());
                    }

                }
            }

            @Override
            public void setDtObject(Object object) {

            }


        };
        ReportListingFragment.setListener(sortClickListener);
    }

    ///report fragment on visibility
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Starts the time measured for the screen-view log written in onStop.
            screenStartTime = System.currentTimeMillis();
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    // A refresh always fetches for today's date, not for a date chosen in the
                    // filter, and it does not update currentDate.
                    callTransactionWiseHoldingDataAPI(Utils.getCurrentDate("dd/MM/yyyy"), "");
                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
            // The sort listener is created and registered only once per fragment instance.
            if (sortClickListener == null) {
                setListnerForSorting();
            }

        }
    }

    ///////////////////////////download transaction PDF////////////////
    public void transactionPDF(final Context context, ClientWiseReport holdingData) {
        try {
            progressHud = ProgressHUD.show(context, "Connecting", true, false, null);
            Map<String, String> params = new HashMap<String, String>();
            EncryptionDecryption enc = new EncryptionDecryption();
            String dateStr = "";
            Date currentDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(Common.dateFormat_MMM_DD_yyyy);
            // ToDate uses Common.dateFormat_MMM_DD_yyyy, matching the style of the fixed FromDate,
            // not the dd/MM/yyyy used for the report.
            dateStr = dateFormat.format(currentDate);
            String selectedClientCode = "";
            ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
            for (int i = 0; i < clientList.size(); i++) {
                // Maps the row's client code to its client ID among the selected clients; if none
                // matches, an empty ID is sent.
                if(holdingData.getClientCode().equalsIgnoreCase(clientList.get(i).getClientCode())) {
                    selectedClientCode = clientList.get(i).getClientID() + "";
                    break;
                }
            }
            params.put("ClientCode", enc.encryptAsBase64(selectedClientCode));
            params.put("FromDate", enc.encryptAsBase64("Jan 01 1990"));
            params.put("ToDate", enc.encryptAsBase64(dateStr)); //ToDate
            params.put("FolioNo", enc.encryptAsBase64(holdingData.getFolioNumber().trim())); //Foliono
            params.put("IMEI", enc.encryptAsBase64(new UserPreference(getActivity()).getImei())); //IMEI
            params.put("TokenID", enc.encryptAsBase64(new UserPreference(getActivity()).getToken())); //TokenID
            // The same client ID is sent under both ClientCode and ClientID.
            params.put("ClientID", enc.encryptAsBase64(selectedClientCode));


            String url = "/api/Clientapp/GetTransactionalPDf";
            NetworkConstants.logtimber(url, ClientWiseTxnReportFragment.class.getSimpleName());
            Retrofit builder = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.transPdf cr = builder.create(Interface_methods.transPdf.class);
            Call<ResponseBody> data = cr.generateTransPdf(params);
            data.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // The HUD is dismissed as soon as any response arrives, before the body is
                    // checked.
                    progressHud.dismiss();

                    if (response.isSuccessful()) {
                        try {
                            // A Content-Type containing "application/" is treated as the PDF body;
                            // any other type is read as text and shown in a dialog.
                            if (response.headers().get("Content-Type").contains("application/")) {
                                // Saving and opening the file need the activity, so nothing is
                                // done if the fragment has detached.
                                if (getActivity() == null)
                                    return;
                                // The file write runs off the main thread; onPostExecute then
                                // opens the saved file on the main thread.
                                new AsyncTask<Void, Void, Void>() {
                                    String fileName = "";

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            String datyCur = Utils.getCurrentDateTime4File();
                                            // The file name is the configured PDF prefix followed
                                            // by the current timestamp, so each download gets a
                                            // new file.
                                            fileName = Common.TransPdfFileName + datyCur + ".pdf";
                                            Utils.savefileUripdf(response.body(), fileName, getActivity());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        progressHud.dismiss();

                                        // Opens the file under the name set in doInBackground;
                                        // that name stays empty if an exception was thrown before
                                        // it was assigned.
                                        Utils.openPDFFile(getActivity(), fileName);
                                    }
                                }.execute();
                            } else {
                                try {
                                    String responseString = response.body().string();
                                    Common.showDialog(responseString, context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Non-2xx response: the body text is shown as a message.
                        Common.showDialog("" + String.valueOf(response.body()), context);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failure: the HUD is closed before the error dialog is shown, and
                    // the callback's context is used for the dialog.
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    Common.showDialog("Response Failed." + t.getMessage(), context);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
