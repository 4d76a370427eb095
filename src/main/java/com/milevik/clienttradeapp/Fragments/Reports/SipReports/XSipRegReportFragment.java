/*
 * Shows a report of XSIP registrations for the clients selected in MainActivity, fetched for a
 * date range and then updated with payment statuses. fetchdata posts the encrypted client codes
 * and dates. It keeps only rows whose transaction type is XSIP, sorts them into client groups and
 * binds them to a sticky-header list adapter, then calls getPaymentStatus to relabel running SIPs.
 * The search box, the filter dialog behind dummyFilterLayout and the sort keys sent from
 * ReportListingFragment all rework the same lstdata list and push it back into the adapter. Each
 * time the page becomes visible it re-registers its refresh and sort handlers and takes a start
 * time that onStop logs as a screen view.
 */
package com.milevik.clienttradeapp.Fragments.Reports.SipReports;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.WebViewPaymentActivity;
import com.milevik.clienttradeapp.Adapter.Reports.XSIPRegReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.XsipRegReportFilterFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.PaymentStatus;
import com.milevik.clienttradeapp.Models.XSIPRegReport;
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

public class XSipRegReportFragment extends Fragment implements View.OnClickListener {
    private View view;
    private StickyListHeadersListView rptlst;
    /**
     * Rows of the current report after the XSIP filter; fetchdata replaces this list on each
     * successful load, and the sort, search and payment-status code all read and change this same
     * list.
     */
    private ArrayList<XSIPRegReport> lstdata;
    XSIPRegReportAdapter reportAdapter;
    private TextView txtsearch;
    TextView notFoundText;
    MessageDialogFragment messageDialog;
    /**
     * Set to true when MainActivity's refresh callback reloads this report; being static, it is
     * shared by every instance and can be read without a reference to this fragment.
     */
    public static boolean isRegReportReloaded = false;
    private Interface_methods.refreshReportData refreshReportListener;
    private Interface_methods.setClickObject sortClickListener;

    /**
     * Static so code outside this fragment can reach the filter trigger; each onCreateView
     * overwrites it with the view from the newly inflated layout.
     */
    public static LinearLayout dummyFilterLayout;
    /**
     * statusFilter and txnTypeFilter are only passed to the filter dialog as its starting values.
     */
    String statusFilter = "", txnTypeFilter;
    /**
     * Held in dd MMM yyyy form for the filter dialog; an empty or null value makes fetchdata query
     * today's date and then store today back into both fields.
     */
    String fromDate = "", toDate = "";

    /**
     * Request code for the payment screen opened from a row; onActivityResult matches it to
     * refresh payment statuses.
     */
    private final int request = 105;
    LinearLayout dataLayout;

    /**
     * Direction of the next tap on each sort key: true means the next sort is ascending. Choosing
     * one key resets the other two to true.
     */
    boolean schemeSortAsc = true, statusSortAsc = true;

    ArrayList<XSIPRegReport> cachedList;
    private ArrayList<XSIPRegReport> tempList;
    /**
     * When restoreMode is above zero, the search watcher and the view-restore path read rows from
     * cachedList instead of lstdata.
     */
    int restoreMode = 0;

    ProgressHUD progressHud;

    /**
     * The folding row that is currently open and its position, or null and -1 when none is open;
     * used to keep at most one row unfolded.
     */
    View expandedCell = null;
    int expandedPosition = -1;

    /**
     * screenStartTime stays 0 until the page is first shown, so onStop logs nothing before that.
     */
    long screenStartTime = 0, screenEndTime = 0;
    boolean amountSortAsc = true;

    /**
     * Loads the report and rebuilds the list, or only shows a dialog when there is no network.
     * Clearing the search box first fires its TextWatcher, so an existing adapter is reset to the
     * unfiltered rows before the new data arrives.
     */
    public void fetchdata() {
        txtsearch.setText("");
        if (NetworkUtils.isNetworkConnectionAvailable(getContext())) {
            progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

            Map<String, String> data = new HashMap<>();
            UserPreference pref = new UserPreference(getActivity());

            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
            String ucc = "";
            // Joins the selected clients' UCCs with commas; e.g. A1 and B2 give "A1,B2," which the
            // next line trims to "A1,B2", while an empty selection leaves an empty string.
            for (int i = 0; i < clientList.size(); i++) {
                ucc += clientList.get(i).getUCC() + ",";
            }
            ucc = !ucc.isEmpty() ? ucc.substring(0, ucc.length() - 1) : ucc;

            data.put("ClientCode", encryptionDecryption.encryptAsBase64(ucc));
            // Every request value is sent encrypted as Base64, including the requester code taken
            // from preferences.
            data.put("RequestedBy", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getIFDCode()));
            // With no range chosen, today's date in yyyy-MM-dd form is sent for both ends, and the
            // fields are set to today in dd MMM yyyy form so the filter dialog later opens with
            // the range that was actually queried.
            if (fromDate == null || toDate == null || fromDate.isEmpty() || toDate.isEmpty()) {
                Calendar c = Calendar.getInstance();
                Date currentDate = new Date();
                c.setTime(currentDate);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String todayDt = df.format(currentDate);
                fromDate = Common.convertDate(new Date(), "dd MMM yyyy");
                toDate = Common.convertDate(new Date(), "dd MMM yyyy");
                data.put("FromDate", encryptionDecryption.encryptAsBase64(todayDt));
                data.put("ToDate", encryptionDecryption.encryptAsBase64(todayDt));
            } else {
                // A stored range is converted from the display form dd MMM yyyy to the yyyy-MM-dd
                // form sent to the server.
                data.put("FromDate", encryptionDecryption.encryptAsBase64(Utils.formatDateFromOnetoAnother(fromDate, "dd MMM yyyy", "yyyy-MM-dd")));
                data.put("ToDate", encryptionDecryption.encryptAsBase64(Utils.formatDateFromOnetoAnother(toDate, "dd MMM yyyy", "yyyy-MM-dd")));
                Log.e("FromDate", fromDate);
                Log.e("ToDt", toDate);
            }


            NetworkConstants.logtimber("/api/Clientapp/GetXSIPRegistrationReport", "XsipReportFragment");
            // A new Retrofit instance is built for each call, using the client from
            // Common.getRequestHeader and Gson to parse the MyRetro response.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.getXSIPRegReport service = retrofit.create(Interface_methods.getXSIPRegReport.class);
            Call<MyRetro> call = service.getAllData(data);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can update views directly.
            call.enqueue(new Callback<MyRetro>() {

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // On failure only the progress indicator is dismissed; the list keeps whatever
                    // it showed before.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }

                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                    if (response.isSuccessful()) {
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                        Log.e("STATUS", "=>Success");
                        // A status of S, compared ignoring case, means the body carries report
                        // data; any other status only shows the not-found text.
                        if (response.body().getMyStatus().equalsIgnoreCase("S")) {

                            MyRetro myRetro1 = (MyRetro) response.body();
                            tempList = myRetro1.getData().getXSIPRegistrationReport();
                            try {
                                // lstdata is replaced by a fresh list, so rows from an earlier
                                // fetch never mix with these.
                                lstdata = new ArrayList<>();
                                if (tempList != null && tempList.size() > 0) {
                                    for (int i = 0; i < tempList.size(); i++) {
                                        XSIPRegReport report = tempList.get(i);
                                        // Only rows whose transaction type is XSIP, ignoring case,
                                        // are kept; rows of other types in the same response are
                                        // dropped.
                                        if (report.getTxnType().equalsIgnoreCase("XSIP")) {
                                            lstdata.add(report);
                                        }
                                    }

                                    // Collections.sort is stable, so sorting by date and then by
                                    // client code leaves rows grouped by client with the date
                                    // order kept inside each group.
                                    Collections.sort(lstdata, XSIPRegReport.dateComparator);
                                    Collections.sort(lstdata, XSIPRegReport.clientCodeComparatorAsc);
                                    reportAdapter = new XSIPRegReportAdapter(getActivity(),
                                            lstdata,
                                            new Interface_methods.setClickObject() {

                                                @Override
                                                public void setObject(Object value) {
                                                    // The payment action on a row opens the payment web
                                                    // view with that row's client code, under the
                                                    // request code that onActivityResult checks for.
                                                    String xsipBookMFNumber = ((XSIPRegReport) value).getClientCode();
                                                    startActivityForResult(new Intent(getActivity(), WebViewPaymentActivity.class).putExtra("txtProduct", xsipBookMFNumber), request);
                                                }

                                                @Override
                                                public void setDtObject(Object object) {
                                                }
                                            });
                                    rptlst.setAdapter(reportAdapter);

                                    //  If clients have paid for booked SIP. then send request to change status of Unpaid to paid
                                    if (lstdata != null && lstdata.size() > 0) {
                                        // Runs only after the adapter is set, because
                                        // getPaymentStatus pushes its updated rows into
                                        // reportAdapter when its response arrives.
                                        getPaymentStatus();
                                    }


                                    // This listener replaces the empty one installed in
                                    // onCreateView.
                                    rptlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View v, int i, long id) {

                                            // Keeps at most one row unfolded: tapping the open row
                                            // folds it and clears the tracking, while tapping
                                            // another row folds the previous one first and then
                                            // opens the tapped one. Each toggled position is
                                            // reported to the adapter through registerToggle.
                                            if (expandedCell != null) {
                                                if (expandedPosition == i) {
                                                    ((FoldingCell) expandedCell).fold(false);
                                                    expandedCell = null;
                                                    expandedPosition = -1;
                                                    reportAdapter.registerToggle(i);
                                                    return;
                                                } else {
                                                    // close previous cell
                                                    ((FoldingCell) expandedCell).fold(true);
                                                    reportAdapter.registerToggle(expandedPosition);
                                                }
                                            }
                                            ((FoldingCell) v).toggle(false);
                                            reportAdapter.registerToggle(i);
                                            // Update current expanded cell
                                            expandedCell = v;
                                            expandedPosition = i;
                                        }
                                    });


                                    notFoundText.setVisibility(View.GONE);
                                    dataLayout.setVisibility(View.VISIBLE);


                                    // Reapplies a search typed while the request was in flight,
                                    // because the new adapter starts with every row.
                                    if (txtsearch.getText().toString() != null && !txtsearch.getText().toString().isEmpty()) {
                                        reportAdapter.filter(txtsearch.getText().toString());
                                    }
                                } else {

                                    // The response had no rows at all, so the data area is hidden
                                    // and the not-found text shown.
                                    notFoundText.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }
                            }


                        } else {
                            notFoundText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // An HTTP error response dismisses the indicator and shows the not-found
                        // text.
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                        notFoundText.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            // Without network no request is made and a dialog whose buttons only dismiss it is
            // shown; the current list stays as it is.
            messageDialog = MessageDialogFragment.newInstance("No Internet Connection", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickPositiveButton(View view) {
                    messageDialog.dismiss();
                }

                @Override
                public void onClickNegativeButton(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
    }


    // get payment Status of booked SIP
    public void getPaymentStatus() {
        // A progress indicator that is still showing is dismissed before a new one is shown, so
        // the earlier one is not left on screen.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

        Map<String, String> data = new HashMap<>();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
        String clientCode = "";      // pipe separated list of UCC~childOrderNumber of running SIPs

        // Status is compared ignoring case; e.g. rows (A1, 101) and (B2, 202) yield
        // "A1~101|B2~202|", which the next line trims to "A1~101|B2~202". With no running row an
        // empty string is sent.
        for (int i = 0; i < lstdata.size(); i++) {
            if (lstdata.get(i).getSipOrderNo() != null && lstdata.get(i).getStatus().equalsIgnoreCase("running")) {
                clientCode += lstdata.get(i).getClientCode() + "~" + lstdata.get(i).getChildOrderNumber() + "|";
            }
        }
        clientCode = clientCode.length() > 0 ? clientCode.substring(0, clientCode.length() - 1) : clientCode;

        data.put("Data", encryptionDecryption.encryptAsBase64(clientCode));
        // The request also carries the session token and the device IMEI from preferences, each
        // encrypted the same way.
        data.put("TokenID", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getToken()));
        data.put("IMEI", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getImei()));

        NetworkConstants.logtimber("/api/Clientapp/GetPaymentStatus", "XsipRegReportFragment");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.getPaymentStatus service = retrofit.create(Interface_methods.getPaymentStatus.class);
        Call<MyRetro> call = service.getAllData(data);
        // Only the key names are logged, not the encrypted values.
        Log.e("PaymentStatus", "=>" + data.keySet().toString());
        call.enqueue(new Callback<MyRetro>() {

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }

            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The indicator is dismissed for every response, successful or not, before the
                // body is checked.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (response.isSuccessful()) {
                    MyRetro myRetro = response.body();
                    // Statuses are applied only when the status is s and at least one entry came
                    // back; otherwise rows keep their current payment labels.
                    if (myRetro.getMyStatus().equalsIgnoreCase("s") && myRetro.getData().getPaymentStatus() != null && myRetro.getData().getPaymentStatus().size() > 0) {
                        ArrayList<PaymentStatus> lstPaymentStatus = myRetro.getData().getPaymentStatus();


                        // Each returned entry is matched to rows by client code, ignoring case,
                        // and by a transaction ID equal to the numeric exchange reference.
                        // AWAITING is tested before APPROVED, so a status containing both becomes
                        // PROCESSING; any other text becomes UNPAID. Rows with no matching entry
                        // are left unchanged.
                        for (int i = 0; i < lstPaymentStatus.size(); i++) {
                            for (int j = 0; j < lstdata.size(); j++) {
                                if (lstdata.get(j).getClientCode().equalsIgnoreCase(lstPaymentStatus.get(i).getUCC())
                                        && lstdata.get(j).getTxnID() == Integer.parseInt(lstPaymentStatus.get(i).getExchangeReferenceNo())) {
                                    if (lstPaymentStatus.get(i).getStatus().toUpperCase().contains("AWAITING")) {
                                        lstdata.get(j).setPaymentStatus("PROCESSING");
                                    } else if (lstPaymentStatus.get(i).getStatus().toUpperCase().contains("APPROVED")) {
                                        lstdata.get(j).setPaymentStatus("PAID");
                                    } else {
                                        lstdata.get(j).setPaymentStatus("UNPAID");
                                    }
                                }
                            }
                        }

                        // The updated rows are pushed to the adapter so the new labels are shown.
                        reportAdapter.setFilterData(lstdata);
                    }

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the payment screen, whatever its result code, queries payment statuses
        // again for the running SIPs.
        if (requestCode == request) {
            // try to get payment status of all running SIP
            getPaymentStatus();
        }
    }

    /**
     * Arguments reach this fragment through getArguments in onCreateView rather than through
     * constructor parameters.
     */
    public XSipRegReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_xsip_reg_report, container, false);
        // Paging and history values are read from the arguments, with defaults when no bundle was
        // given.
        Bundle bundle = getArguments();
        boolean isHistorical = false;
        int totalPageCount = 0, pageSel = 0;
        if (bundle != null) {
            isHistorical = bundle.getBoolean("isHistoryOrder", false);
            totalPageCount = bundle.getInt(Common.INTENT_TOTAL_PAGE_COUNT, 0);
            pageSel = bundle.getInt(Common.INTENT_PAGE_SELECTION, 0);
        }

        rptlst = (StickyListHeadersListView) view.findViewById(R.id.rptlst);
        txtsearch = (TextView) view.findViewById(R.id.txtsearch);
        dummyFilterLayout = (LinearLayout) view.findViewById(R.id.dummyFilterLayout);

        notFoundText = (TextView) view.findViewById(R.id.txtnotfound);
        dataLayout = (LinearLayout) view.findViewById(R.id.datalayout);


        // Each change filters the adapter by the typed text. It then resets the adapter's data to
        // the full rows (cachedList when restoreMode is above zero, else lstdata) and filters
        // again, so a shorter query widens the results instead of narrowing an already filtered
        // set. The not-found text follows whether any row remains.
        txtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString() != null && reportAdapter != null) {

                    reportAdapter.filter(charSequence.toString());
                }
                if (reportAdapter != null) {
                    if (charSequence.toString() != null && !charSequence.toString().isEmpty()) {
                        if (restoreMode > 0) {
                            reportAdapter.setFilterData(cachedList);
                        } else {
                            reportAdapter.setFilterData(lstdata);
                        }
                        reportAdapter.notifyDataSetChanged();
                        reportAdapter.filter(charSequence.toString());
                    } else {
                        if (restoreMode > 0) {
                            reportAdapter.setFilterData(cachedList);
                            reportAdapter.notifyDataSetChanged();
                        } else {
                            reportAdapter.notifyDataSetChanged();
                            reportAdapter.setFilterData(lstdata);
                        }
                    }

                    if (reportAdapter.getCount() > 0) {
                        notFoundText.setVisibility(View.GONE);
                    } else {
                        notFoundText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Gives lstdata an empty list before any fetch so the sort and visibility code can iterate
        // it.
        if (lstdata == null)
            lstdata = new ArrayList<>();

        // A fresh view (restoreMode 0) fetches from the server; with no network, the dialog's OK
        // button also leaves the screen through onBackPressed.
        if (restoreMode == 0) {
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                fetchdata();
            } else {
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
        } else if (reportAdapter != null) {
            rptlst.setAdapter(reportAdapter);
            reportAdapter.setFilterData(cachedList);
            reportAdapter.notifyDataSetChanged();
            if (cachedList != null && cachedList.size() > 0) {
                notFoundText.setVisibility(View.GONE);
                if (txtsearch.getText().toString() != null && !txtsearch.getText().toString().isEmpty()) {
                    reportAdapter.filter(txtsearch.getText().toString());
                }
            } else {
                notFoundText.setVisibility(View.VISIBLE);
            }

            // The final visibility depends on the adapter's count after filtering and overrides
            // the cachedList check just above.
            if (reportAdapter.getCount() > 0) {
                notFoundText.setVisibility(View.GONE);
            } else {
                notFoundText.setVisibility(View.VISIBLE);
            }
        }


        // The filter dialog opens with the current status, date and type values filled in.
        if (dummyFilterLayout != null) {
            dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.dummyFilterLayout) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("status", statusFilter);
                        params.put("fromDate", fromDate);
                        params.put("toDate", toDate);
                        params.put("txnType", txnTypeFilter);

                        XsipRegReportFilterFragment.newInstance(params, new Interface_methods.setClickObject() {
                            @Override
                            public void setObject(Object value) {
                                // A result with both date keys sets the range, and one without
                                // them clears it so fetchdata falls back to today; either way the
                                // report is fetched again.
                                HashMap<String, String> values = (HashMap<String, String>) value;
                                if (values.containsKey("fromDate") && values.containsKey("toDate")) {
                                    try {
                                        fromDate = values.get("fromDate");
                                        toDate = values.get("toDate");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    fromDate = null;
                                    toDate = null;
                                }
                                fetchdata();
                            }

                            @Override
                            public void setDtObject(Object object) {

                            }
                        }).show(getActivity().getSupportFragmentManager(), "sipDtFragment");


                    }
                }
            });
        }

        // cachedList is created empty on the first view if nothing has set it yet.
        if (cachedList == null)
            cachedList = new ArrayList<>();


        // This no-op listener stays in place until a successful fetch installs the row-folding
        // listener.
        rptlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On each showing, the start time for the screen-view log is taken and lstdata is
        // re-sorted by date and then, stably, by client code, replacing any order chosen earlier
        // through the sort keys.
        if (isVisibleToUser) {
            screenStartTime = System.currentTimeMillis();
            Log.d("Call:", "Xsip Reg");

            if (lstdata != null) {

                Collections.sort(lstdata, XSIPRegReport.dateComparator);
                Collections.sort(lstdata, XSIPRegReport.clientCodeComparatorAsc);

                if (reportAdapter != null) {
                    reportAdapter.setFilterData(lstdata);
                }

            }

            // reload when the due report has flagged a reload
            if (XSIPDueReportFragment.isDueReportReloaded) {
                // The flag is cleared after the fetch starts, so one flag causes one reload.
                fetchdata();
                XSIPDueReportFragment.isDueReportReloaded = false;
            }

            // Registers this fragment's refresh and sort handlers each time the page is shown, so
            // MainActivity's refresh and ReportListingFragment's sort keys act on this page; a
            // refresh sets isRegReportReloaded and fetches again.
            MainActivity.setRefreshReportListener(refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    XSipRegReportFragment.isRegReportReloaded = true;
                    fetchdata();
                }
            });

                setListnerForSorting();
        }
    }

    /**
     * Each value AMOUNT, SCHEME or STATUS (ignoring case) sorts lstdata by that key, switching
     * between ascending and descending on repeated taps. Choosing a key resets the other two
     * flags, so a new key starts ascending; e.g. AMOUNT, AMOUNT, SCHEME gives amount ascending,
     * amount descending, then scheme ascending.
     */
    public void setListnerForSorting() {
        ReportListingFragment.setListener(sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object value) {
                if (value.toString().equalsIgnoreCase("AMOUNT")) {

                    schemeSortAsc = true;
                    statusSortAsc = true;

                    if (amountSortAsc) {
                        Collections.sort(lstdata, XSIPRegReport.amountComparatorAsc);
                        amountSortAsc = false;
                    } else {
                        Collections.sort(lstdata, XSIPRegReport.amountComparatorDesc);
                        amountSortAsc = true;
                    }
                } else if (value.toString().equalsIgnoreCase("SCHEME")) {

                    statusSortAsc = true;
                    amountSortAsc = true;

                    if (schemeSortAsc) {
                        Collections.sort(lstdata, XSIPRegReport.schemeNameComparatorAsc);
                        schemeSortAsc = false;
                    } else {
                        Collections.sort(lstdata, XSIPRegReport.schemeNameComparatorDesc);
                        schemeSortAsc = true;
                    }
                } else if (value.toString().equalsIgnoreCase("STATUS")) {

                    schemeSortAsc = true;
                    amountSortAsc = true;

                    if (statusSortAsc) {
                        Collections.sort(lstdata, XSIPRegReport.statusComparatorAsc);
                        statusSortAsc = false;
                    } else {
                        Collections.sort(lstdata, XSIPRegReport.statusComparatorDesc);
                        statusSortAsc = true;
                    }
                }
                // A final stable sort by client code keeps the client groups and preserves the
                // chosen order inside each one; an unknown value leaves only this regrouping.
                Collections.sort(lstdata, XSIPRegReport.clientCodeComparatorAsc);
                // The sorted rows are pushed to the adapter, and any current search text is
                // applied to them again.
                if (reportAdapter != null && lstdata != null) {
                    reportAdapter.setFilterData(lstdata);
                    if (!txtsearch.getText().toString().isEmpty())
                        reportAdapter.filter(txtsearch.getText().toString());
                }
            }

            @Override
            public void setDtObject(Object object) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics screen name is reported only while the fragment is attached to an
        // activity.
        if (getActivity() != null)
            AnalyticsFirebase.setFirebaseScreens("MF_XSIP_Registration_Report", this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs a screen view from the last time the page was shown until now; screenStartTime is
        // updated on each showing, so this covers only the latest one.
        if (screenStartTime > 0) {
            screenEndTime = System.currentTimeMillis();
            Common.insertScreenViewLog(new ClientAppDbHelper(requireActivity()), "XSIP Registration Book report", screenStartTime, screenEndTime, requireActivity());
        }
    }

    @Override
    public void onClick(View view) {

    }
}
