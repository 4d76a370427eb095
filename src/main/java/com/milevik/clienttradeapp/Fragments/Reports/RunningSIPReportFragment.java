/*
 * Shows the running SIP report as a searchable, sortable sticky-header list of folding cells,
 * filled from a Retrofit call for the clients chosen in MainActivity. onCreateView wires the views
 * and sets the default date range. It then calls setData when a network is available, and
 * otherwise shows a dialog that leads back. setData posts the request and, on reply, replaces
 * reportList and builds a new adapter; the search watcher, the fold handler and the sort listener
 * all read that shared reportList and adapter. When the page becomes visible it registers with
 * MainActivity for refreshes and with ReportListingFragment for sort events, while the filter
 * dialog and PDF icon reuse the stored fromDate and toDate.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.RunningSIPReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.RunningSIPReport;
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

/**
 * Lifecycle order matters here: onAttach keeps the context, onCreateView builds the views and
 * starts loading, and onResume and onStop bracket the visit that is written to the screen view
 * log.
 */
public class RunningSIPReportFragment extends Fragment {

    private View mRootView;
    StickyListHeadersListView stickyListView;
    /**
     * Rows being shown. It starts empty, is replaced wholesale by the server list in setData, and
     * is sorted in place by the sort listener.
     */
    ArrayList<RunningSIPReport> reportList;
    ProgressHUD progressHud;
    Context context;
    RunningSIPReportAdapter adapter;
    /**
     * The one unfolded cell and its list position; a null view with position -1 means no cell is
     * open.
     */
    View selectedView = null;
    int selectedPosition = -1;
    TextView noDataView;
    EditText searchEditText;
    ImageView pdfImageView;
    private Interface_methods.refreshReportData refreshReportListener;
    private Interface_methods.setClickObject sortClickListener;
    /**
     * Set in onResume and onStop; the pair is written to the screen view log as the visit's start
     * and end.
     */
    long screenStartTime = 0, screenEndTime = 0;
    /**
     * Per-column direction flags. True means the next tap on that column sorts with the comparator
     * as given, false means reversed. Choosing one column resets the other two to true.
     */
    boolean currentValueSortToggle = true, cagrSortToggle = true, profitSortToggle = true;
    MessageDialogFragment messageDialog;
    /**
     * Range held as "dd MMM yyyy" strings for the PDF export and the filter dialog; it starts as
     * 01 Apr 1990 through today.
     */
    private String fromDate, toDate;
    /**
     * Static, so it is shared by every instance and refers to the layout from the most recently
     * created view.
     */
    public static LinearLayout dummyFilterLayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is stored only when it is an Activity; otherwise the field is left
        // unchanged. The PDF export passes this field on.
        if (context instanceof Activity) {
            this.context = context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_running_sipreport, container, false);
        stickyListView = mRootView.findViewById(R.id.listview);
        noDataView = (TextView) mRootView.findViewById(R.id.noData);
        searchEditText = mRootView.findViewById(R.id.txtsearch);
        dummyFilterLayout = mRootView.findViewById(R.id.dummyFilterLayout);
        pdfImageView = mRootView.findViewById(R.id.imgPdf);
        if (getArguments() != null) {
            boolean isHistoryOrder = getArguments().getBoolean("isHistoryOrder", false);
            int total_page_count = getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT, 0);
            int page_selection = getArguments().getInt(Common.INTENT_PAGE_SELECTION, 0);
        }
        reportList = new ArrayList<>();
        toDate = Utils.getCurrentDate("dd MMM yyyy");
        // Builds the literal "01 Apr 1990" in the same "dd MMM yyyy" shape as toDate, so both
        // parse with the PDF formatter.
        String day, month, year;
        day = "01";
        month = "Apr";
        year = 1990 + "";
        fromDate = day + " " + month + " " + year;
        // setData only enqueues the request, so the sort and adapter below run on the still-empty
        // list. This gives the search box and fold handler an adapter before the reply arrives,
        // and the reply replaces both list and adapter.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            setData();
            Collections.sort(reportList, RunningSIPReport.clientCodeComparatorAsc);
            adapter = new RunningSIPReportAdapter(reportList, R.layout.row_running_sip_report, getActivity());
            stickyListView.setAdapter(adapter);
            adapter.updateData(reportList);
            noDataView.setVisibility(View.GONE);
        } else {
            // Without a network no request is made. The positive button closes the dialog and
            // steps back, while the negative button only closes it.
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickPositiveButton(View v) {
                    messageDialog.dismiss();
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClickNegativeButton(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

        }
        // Keeps at most one cell unfolded. Tapping the open cell folds it and clears the
        // selection; tapping another cell folds the old one without animation, then unfolds the
        // new one. Each change of fold state is reported to the adapter through registerToggle.
        stickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // toggle clicked cell state
                if (selectedView != null) {
                    // Example: with cell 2 open, tapping 2 folds it with animation, resets the
                    // selection to null and -1, and returns. Tapping 5 instead folds 2 at once,
                    // unfolds 5, and makes 5 the selection.
                    if (selectedPosition == position) {
                        ((FoldingCell) selectedView).fold(false);
                        selectedView = null;
                        selectedPosition = -1;
                        adapter.registerToggle(position);
                        return;
                    } else {
                        ((FoldingCell) selectedView).fold(true);
                        adapter.registerToggle(selectedPosition);
                    }
                }

                ((FoldingCell) view).toggle(false);
                adapter.registerToggle(position);
                selectedView = view;
                selectedPosition = position;
            }
        });

        // findViewById returns null when the layout has no such id, hence the check. The dialog is
        // seeded with the current end date under both keys.
        if (dummyFilterLayout != null) {
            dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        HashMap<String, String> _filterOptionMap = new HashMap<>();
                        _filterOptionMap.put("fromDate", toDate);
                        _filterOptionMap.put("toDate", toDate);
                        RunningSIPFilterFragment.newInstance(_filterOptionMap, new Interface_methods.setClickObject() {
                            @Override
                            public void setObject(Object e) {
                                // The dialog hands back a string map. When it contains "fromDate",
                                // that value becomes the new end date and the start is kept;
                                // otherwise both dates are set to null. Either way, setData then
                                // reloads the report.
                                HashMap<String, String> map1Copy = (HashMap<String, String>) e;
                                if (map1Copy.containsKey("fromDate")) {
                                    try {
                                        fromDate = fromDate;
                                        toDate = map1Copy.get("fromDate");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    fromDate = null;
                                    toDate = null;
                                }
                                setData();
                            }

                            @Override
                            public void setDtObject(Object e) {

                            }
                        }).show(getActivity().getSupportFragmentManager(), "sipDtFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        pdfImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference _SharedPref = new UserPreference(getActivity());
                String _FromDate = fromDate;
                String _ToDate = toDate;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                // Client IDs are joined with commas, and the trailing comma left by the loop is
                // dropped next. For example, clients A1 and B2 give "A1,B2," and then "A1,B2".
                // With no clients, the string stays empty.
                ArrayList<GroupMemberUCCAccess> reportSelectedClient = MainActivity.getReportSelectedClient();
                String clientIDS = "";
                for (int i = 0; i < reportSelectedClient.size(); i++) {
                    clientIDS = clientIDS + reportSelectedClient.get(i).getClientID() + ",";
                }
                if (!clientIDS.isEmpty()) {
                    int index = clientIDS.length() - 1;
                    clientIDS = clientIDS.substring(0, index);
                }

                // Both dates are parsed as "dd MMM yyyy" and rewritten as "MMM dd yyyy" with US
                // month names, so "01 Apr 1990" becomes "Apr 01 1990". If either date fails to
                // parse, the exception is caught and the export call is skipped.
                try {
                    Date dateStart = simpleDateFormat.parse(_FromDate);
                    Date dateStop = simpleDateFormat.parse(_ToDate);
                    SimpleDateFormat simpleDateFormat_show = new SimpleDateFormat("MMM dd yyyy", Locale.US);
                    String from_Dt = simpleDateFormat_show.format(dateStart);
                    String to_Dt = simpleDateFormat_show.format(dateStop);
                    // Only the user, client list, dates, token and IMEI vary here; the other
                    // arguments are fixed literals, with "RunningSIP" naming this report for
                    // Utils.callURPPDFAPI.
                    Utils.callURPPDFAPI(context, _SharedPref.getUserID(), clientIDS, from_Dt, to_Dt, "~", _SharedPref.getToken(), _SharedPref.getImei(), "~", "~", "0", "~", "~", "RunningSIP", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters the adapter by the whole current text, and text typed before
                // any adapter exists is ignored. setData's setText("") also arrives here, with an
                // empty string.
                if (s.toString() != null) {
                    if (adapter != null) {
                        adapter.filter(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is reported to Firebase only while the fragment has an activity.
        this.screenStartTime = System.currentTimeMillis();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("Running_Sip_REport", this.getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.screenEndTime = System.currentTimeMillis();
        // requireActivity throws if the fragment is no longer attached; the log row records the
        // screen name with the start and end times.
        ClientAppDbHelper db = new ClientAppDbHelper(requireActivity());
        Common.insertScreenViewLog(db, "Running SIP Report", this.screenStartTime, this.screenEndTime, requireActivity());
    }

    /**
     * Reloads the report for the selected clients. It clears the search, joins client IDs as the
     * PDF export does, shows a progress HUD, encrypts every parameter with encryptAsBase64 and
     * enqueues the call. Only the end date and the client list vary between calls, since the start
     * date is the literal below. Both callbacks dismiss the HUD.
     */
    public void setData() {
        searchEditText.setText("");
        ArrayList<GroupMemberUCCAccess> reportSelectedClient = MainActivity.getReportSelectedClient();
        String clientIDS = "";
        for (int i = 0; i < reportSelectedClient.size(); i++) {
            clientIDS = clientIDS + reportSelectedClient.get(i).getClientID() + ",";
        }
        if (!clientIDS.isEmpty()) {
            int index = clientIDS.length() - 1;
            clientIDS = clientIDS.substring(0, index);
        }
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> params = new HashMap<String, String>();
        EncryptionDecryption decryption = new EncryptionDecryption();
        UserPreference _SharedPref = new UserPreference(getActivity());

        // IFAFlag is the constant "1" and IFACode carries the logged-in user's client ID, while
        // CltID carries the selected clients.
        params.put("IFAFlag", decryption.encryptAsBase64(1 + ""));
        params.put("IFACode", decryption.encryptAsBase64(_SharedPref.getClientID()));
        params.put("CltID", decryption.encryptAsBase64(clientIDS));
        params.put("FrDt", decryption.encryptAsBase64("01 APR 1990"));
        params.put("ToDt", decryption.encryptAsBase64(toDate));
        params.put("FolioNo", decryption.encryptAsBase64(""));
        params.put("IMEI", decryption.encryptAsBase64(_SharedPref.getImei()));
        params.put("TokenID", decryption.encryptAsBase64(_SharedPref.getToken()));
        NetworkConstants.logtimber("/api/Clientapp/GetRunningSIPReportData", "RunningSIPReportFragment");
        // A new Retrofit instance is built on every call, using the shared header client. On
        // Android, Retrofit runs these callbacks on the main thread, so they touch views directly.
        new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Interface_methods.getRunningSIPReport.class)
                .getAllData(params).enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if ((progressHud != null) && (progressHud.isShowing()))
                    progressHud.dismiss();
                // There are three outcomes. Status "s" with rows replaces the list and returns.
                // Status "s" without rows shows the empty view and returns. Any other status, or
                // an HTTP error, builds a dialog and falls through to the show call below.
                if (response.isSuccessful()) {
                    MyRetro obj_myRetro = response.body();
                    String status = obj_myRetro.getMyStatus();
                    if (status.equalsIgnoreCase("s")) {
                        if (obj_myRetro.getData().getRunningSIPData() != null && obj_myRetro.getData().getRunningSIPData().size() > 0) {
                            // The server list replaces reportList, so later sorting and searching
                            // act on this list, and a new adapter is built instead of updating the
                            // old one.
                            reportList = obj_myRetro.getData().getRunningSIPData();
                            Collections.sort(reportList, RunningSIPReport.clientCodeComparatorAsc);
                            adapter = new RunningSIPReportAdapter(reportList, R.layout.row_running_sip_report, getActivity());
                            stickyListView.setAdapter(adapter);
                            adapter.updateData(reportList);
                            noDataView.setVisibility(View.GONE);
                            stickyListView.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            stickyListView.setVisibility(View.GONE);
                            return;
                        }
                    } else {
                        stickyListView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        // Returns before building a dialog when the fragment has no activity,
                        // since showing one needs its fragment manager.
                        if (getActivity() == null)
                            return;
                        messageDialog = MessageDialogFragment.newInstance(obj_myRetro.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View v) {
                                messageDialog.dismiss();
                            }

                            @Override
                            public void onClickNegativeButton(View v) {
                                messageDialog.dismiss();
                            }
                        });
                    }
                } else {
                    if (getActivity() == null)
                        return;
                    // Retrofit returns a null body for unsuccessful responses. The positive button
                    // here also steps back, unlike the dialog for a bad status.
                    messageDialog = MessageDialogFragment.newInstance("FAIL:" + response.body(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View v) {
                            messageDialog.dismiss();
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClickNegativeButton(View v) {
                            messageDialog.dismiss();
                        }
                    });
                }
                // Only the two error paths reach this line, and each of them assigns messageDialog
                // first.
                messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }


            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // Network or conversion failure. The dialog is shown only while the fragment has
                // an activity, and the HUD is dismissed last.
                messageDialog = MessageDialogFragment.newInstance("FAIL:" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View v) {
                        messageDialog.dismiss();
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClickNegativeButton(View v) {
                        messageDialog.dismiss();
                    }
                });
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                Log.e("Failure:", String.valueOf(t.getMessage()));
                if ((progressHud != null) && (progressHud.isShowing()))
                    progressHud.dismiss();
            }
        });
    }

    /**
     * Builds the sort handler and hands it to ReportListingFragment, which calls setObject with a
     * column name; names other than the three below only re-sort by client code.
     */
    public void setListnerForSorting() {
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object s) {
                Log.e("Sorting", "=>" + s.toString());
                // Example: tapping CAGR twice sorts first with RunningSIPCagr, setting its flag to
                // false, then with the reversed comparator, setting it back to true. A Profit tap
                // in between resets the CAGR flag, so the next CAGR tap starts in comparator order
                // again.
                if (s.toString().equalsIgnoreCase("CurrentValue")) {
                    cagrSortToggle = profitSortToggle = true;
                    if (currentValueSortToggle) {
                        Collections.sort(reportList, RunningSIPReport.RunningSIPCurrentValue);
                        currentValueSortToggle = false;
                    } else {
                        Collections.sort(reportList, Collections.reverseOrder(RunningSIPReport.RunningSIPCurrentValue));
                        currentValueSortToggle = true;
                    }

                } else if (s.toString().equalsIgnoreCase("CAGR")) {
                    currentValueSortToggle = profitSortToggle = true;
                    if (cagrSortToggle) {
                        Collections.sort(reportList, RunningSIPReport.RunningSIPCagr);
                        cagrSortToggle = false;
                    } else {
                        Collections.sort(reportList, Collections.reverseOrder(RunningSIPReport.RunningSIPCagr));
                        cagrSortToggle = true;
                    }
                } else if (s.toString().equalsIgnoreCase("Profit")) {
                    currentValueSortToggle = cagrSortToggle = true;
                    if (profitSortToggle) {
                        Collections.sort(reportList, RunningSIPReport.RunningSIPProfit);
                        profitSortToggle = false;
                    } else {
                        Collections.sort(reportList, Collections.reverseOrder(RunningSIPReport.RunningSIPProfit));
                        profitSortToggle = true;
                    }
                }

                // Collections.sort is stable, so this final pass keeps the chosen column order
                // among rows that compare equal by clientCodeComparatorAsc. If that compares
                // client codes, rows A/300, B/100, A/200 sorted by value become B/100, A/200,
                // A/300, and then A/200, A/300, B/100.
                Collections.sort(reportList, RunningSIPReport.clientCodeComparatorAsc);
                if (adapter != null) {
                    if (reportList != null && reportList.size() > 0) {
                        // A non-empty search text is re-applied before updateData hands the
                        // re-sorted list to the adapter.
                        if (!searchEditText.getText().toString().isEmpty()) {
                            adapter.filter(searchEditText.getText().toString());
                        }
                    }
                }
                if (adapter != null) {
                    adapter.updateData(reportList);
                }
            }

            @Override
            public void setDtObject(Object e) {

            }
        };
        ReportListingFragment.setListener(sortClickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only on becoming visible does this instance take over MainActivity's refresh callback
        // and the sort events, replacing whichever page registered before. Becoming hidden
        // unregisters nothing.
        if (isVisibleToUser) {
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
