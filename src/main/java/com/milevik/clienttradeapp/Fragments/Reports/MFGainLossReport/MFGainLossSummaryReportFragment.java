/*
 * Shows a mutual-fund capital gain/loss summary for the clients selected in MainActivity, for a
 * date range that defaults to the current fiscal year. When the view is created, the range is set
 * and an encrypted request goes out through Retrofit. A successful reply is sorted by client ID
 * and bound to a sticky-header list through MFGainLossSummaryAdapter, and the search box filters
 * that adapter as the text changes. A filter dialog can replace the range and run the request
 * again. A sort callback registered with ReportListingFragment reorders the shared summaries list,
 * and tapping a row opens MFGainLossReportFragment with the client ID, the folio and a year label
 * built from the range.
 */
package com.milevik.clienttradeapp.Fragments.Reports.MFGainLossReport;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.MFGainLossSummaryAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MFCapitalGaninLossSummary;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.FiscalDate;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as the adapter's row-click listener, so onItemClick below receives each tapped summary row.
 */
public class MFGainLossSummaryReportFragment extends Fragment implements MFGainLossSummaryAdapter.OnSummaryClickListener{
    View rootView;
    StickyListHeadersListView listView;
    TextView noDataText;
    EditText searchEditText;
    /**
     * Holds the rows from the latest reply. It is replaced on each successful request and sorted
     * in place by the sort callback, so sorting acts on the list last handed to the adapter.
     */
    ArrayList<MFCapitalGaninLossSummary> summaries=new ArrayList<>();
    ProgressHUD progressHud;
    MessageDialogFragment messageDialog;
    /**
     * Sent as FrDt and ToDt. The defaults are built as "Apr 01 <start year>" and "Mar 31 <end
     * year>". Both become null when the filter dialog returns without both dates.
     */
    private String fromDate,toDate;
    MFGainLossSummaryAdapter summaryAdapter;
    /**
     * Direction for the next tap on each sort column. True means the next tap sorts ascending,
     * after which the flag flips.
     */
    boolean shortTermAscending=true,longTermAscending=true;
    public static String finYear="";
    public static int finYearPos = -1;
    public static boolean ShowCustomFilter = false;
    /**
     * Callback that runs the summary request again; it is built only when the fragment becomes
     * visible.
     */
    private Interface_methods.refreshReportData refreshReportListener;
    /**
     * Sort callback handed to ReportListingFragment; it stays null until setListnerForSorting
     * first runs.
     */
    private Interface_methods.setClickObject sortClickListener;
    /**
     * Static, so it holds the filter view from the layout of whichever instance ran initView last.
     */
    public static LinearLayout dummyFilterLayout;
    /**
     * Millisecond timestamps for the screen-view log. They stay 0 until the fragment is shown, and
     * onStop logs nothing while the start is 0.
     */
    long screenStartTime = 0,screenEndTime=0;

    public MFGainLossSummaryReportFragment() {

    }

    /**
     * Wires the filter tap area and the search box; it runs after initView so both views exist.
     */
    private void initListner() {
        dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Registers this fragment's sort callback with ReportListingFragment again before
                // the dialog opens, so sort taps reach this instance's list.
                setListnerForSorting();

                try {
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("fromDate", fromDate);
                    hashMap.put("toDate", toDate);

                    // Passes the current range to the filter dialog; its setObject callback writes
                    // back the chosen range and reloads.
                    MFGainLossSummeryFilterFragment dialogfragment = MFGainLossSummeryFilterFragment.newInstance(hashMap, new Interface_methods.setClickObject() {
                        @Override
                        public void setObject(Object object) {
                            HashMap<String,String> hashMap1 = (HashMap<String, String>) object;
                            // A range is kept only if both keys are present; otherwise both dates
                            // are cleared, and onItemClick then falls back to the current fiscal
                            // year for its label.
                            if (hashMap1.containsKey("fromDate") && hashMap1.containsKey("toDate")){
                                try {
                                    fromDate =  hashMap1.get("fromDate");
                                    toDate = hashMap1.get("toDate");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                fromDate = null;toDate=null;
                            }
                            // The reload runs in both cases, so either outcome of the filter
                            // refreshes the list.
                            callGetMFGainLossReportSummaryAPI();
                        }

                        @Override
                        public void setDtObject(Object object) {

                        }
                    });
                    dialogfragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The adapter does the filtering on each keystroke; nothing happens before the first
        // successful reply creates summaryAdapter.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && summaryAdapter != null){
                    summaryAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Sets the default range from FiscalDate and starts the first load, or shows an offline dialog
     * whose OK button leaves the screen.
     */
    private void initValues() {
        summaries = new ArrayList<>();
        // Splits a "start-end" year string; for a value such as "2023-2024" the range becomes "Apr
        // 01 2023" to "Mar 31 2024".
        String[] arr = FiscalDate.getFinancialYear().split("-");
        fromDate="Apr 01 "+arr[0]; toDate="Mar 31 "+arr[1];
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            callGetMFGainLossReportSummaryAPI();
        } else {
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickPositiveButton(View v) {
                    messageDialog.dismiss();
                    backpressactivity();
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
     * Must run before initValues, because the first request touches searchEditText, listView and
     * noDataText.
     */
    private void initView() {
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listview);
        searchEditText = (EditText) rootView.findViewById(R.id.etSearch);
        noDataText = (TextView)rootView.findViewById(R.id.txtNoData);
        dummyFilterLayout = (LinearLayout)rootView.findViewById(R.id.dummyFilterLayout);

    }
    /**
     * Leaves the screen through the activity's back handling; it is skipped when detached, and any
     * exception is only printed.
     */
    public void backpressactivity() {
        try {
            if (getActivity() != null) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the encrypted request and posts it asynchronously. On reply it binds a new adapter,
     * shows the no-data text, or shows a message dialog.
     */
    public void callGetMFGainLossReportSummaryAPI() {
        // Clears the query so the box matches the new, unfiltered adapter set on success; if an
        // earlier adapter exists, the TextWatcher also calls filter("") on it.
        searchEditText.setText("");
        ArrayList<GroupMemberUCCAccess> groupMemberUCCAccesses = MainActivity.getReportSelectedClient();
        String strCltID = "";
        // Joins the selected client IDs with commas. For example, IDs 101 and 102 give "101,102,",
        // which the next step trims to "101,102"; with no clients the string stays empty and is
        // sent that way.
        for (int i = 0; i < groupMemberUCCAccesses.size(); i++) {
            strCltID = strCltID + groupMemberUCCAccesses.get(i).getClientID() + ",";
        }
        if (!strCltID.isEmpty())
            strCltID = strCltID.substring(0, strCltID.length() - 1);

        // The HUD is dismissed in both onResponse and onFailure.
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String,String> param = new HashMap<String,String>();
        // Each parameter is encrypted and Base64-encoded before sending; IFACode is the stored
        // user ID.
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
        param.put("IFACode",encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getUserID()));
        param.put("CltID", encryptionDecryption.encryptAsBase64(strCltID));
        param.put("FrDt", encryptionDecryption.encryptAsBase64(fromDate));
        param.put("ToDt", encryptionDecryption.encryptAsBase64(toDate));

        NetworkConstants.logtimber("/api/Clientapp/GetMFCapitalGainLossSummary","MFGainLossSummaryReportFragment");
        // A new Retrofit instance is built for each request, with the request headers from Common
        // and Gson parsing into MyRetro.
        Retrofit retro = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();

        Interface_methods.GetMFCapitalGainLossSummary clientApi = retro.create(Interface_methods.GetMFCapitalGainLossSummary.class);
        Call<MyRetro> status = clientApi.getMFSummaryData(param);

        status.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                // Dismissed first, so the HUD closes whichever branch follows.
                if(progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
                if (response.isSuccessful()) {

                    MyRetro myRetro = response.body();
                    // A status of "s", in any case, means success; any other status shows the
                    // server's message in a dialog.
                    if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                        // Replaces the list with the reply's rows; from here on the sort callback
                        // works on this new list.
                        summaries = myRetro.getData().getMFGainLossSummary();
                        if (summaries.size() > 0) {
                            // Orders the rows by client ID before they are bound.
                            Collections.sort(summaries, MFCapitalGaninLossSummary.clientIdComparatorAsc);
                            try {
                                // A detached fragment gets no adapter; the view only switches to
                                // the no-data text.
                                if (getActivity() != null) {
                                    summaryAdapter = new MFGainLossSummaryAdapter(getActivity(), summaries, MFGainLossSummaryReportFragment.this);
                                    listView.setAdapter(summaryAdapter);
                                    listView.setVisibility(View.VISIBLE);
                                    noDataText.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                listView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        // Returning here skips the dialog show at the end of onResponse, which
                        // only the error branches reach.
                        return;
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        // Once detached, no dialog is built and the final show call is not
                        // reached.
                        if (getActivity() == null)
                            return;
                        messageDialog = MessageDialogFragment.newInstance(myRetro.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                }
                else {
                    if (getActivity() == null)
                        return;
                    // On an HTTP failure the dialog text is "FAIL" plus the body, and OK also
                    // leaves the screen.
                    messageDialog = MessageDialogFragment.newInstance("FAIL" + response.body(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View v) {
                            messageDialog.dismiss();
                            backpressactivity();
                        }
                        @Override
                        public void onClickNegativeButton(View v) {
                            messageDialog.dismiss();
                        }
                    });
                }
                // Shows the dialog that one of the two error branches just built.
                messageDialog.show(getFragmentManager(), "fragment_alert_msg");
            }
            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // Network errors show "FAIL" with the exception message, but only while attached.
                // Any exception from showing the dialog is swallowed, and the HUD is dismissed
                // afterwards either way.
                if (getActivity() != null) {
                    try {
                        messageDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View v) {
                                messageDialog.dismiss();
                                backpressactivity();
                            }

                            @Override
                            public void onClickNegativeButton(View v) {
                                messageDialog.dismiss();
                            }
                        });
                        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    } catch (Exception e) { }
                }
                if(progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_mfgain_loss_summary_report, container, false);
        // Order matters: views are found first, then the default range is set and the first
        // request sent, then listeners are added. The first request's setText("") therefore runs
        // before the TextWatcher is attached.
        initView();
        initValues();
        initListner();
        return rootView;
    }

    @Override
    public void onItemClick(int pos, MFCapitalGaninLossSummary mfCapitalGaninLossSummary) {
        // Opens the detail report for the tapped row in the rlMain container and adds it to the
        // back stack, so back returns to this summary.
        MFGainLossReportFragment mfGainLossReportFragment = new MFGainLossReportFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        Bundle bundle = new Bundle();
        bundle.putLong("CLIENT_ID",mfCapitalGaninLossSummary.getClientID());
        // Null dates from a cleared filter fall back to the current fiscal year.
        String from = fromDate, to = toDate;
        if (from == null || to == null) {
            String[] arr = FiscalDate.getFinancialYear().split("-");
            from = "Apr 01 " + arr[0]; to = "Mar 31 " + arr[1];
        }
        // Builds FIN_YEAR from fixed positions: substring(7) takes the year after "Apr 01 ", and
        // substring(9) takes the characters after "Mar 31 20". For example, "Apr 01 2023" and "Mar
        // 31 2024" give "2023-24", so both dates must keep this exact layout.
        bundle.putString("FIN_YEAR",from.substring(7,from.length())+"-"+(to.substring(9,to.length())));
        bundle.putString("FOLIO_NO",mfCapitalGaninLossSummary.getFolioNo());
        mfGainLossReportFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.rlMain, mfGainLossReportFragment, mfGainLossReportFragment.toString());
        fragmentTransaction.addToBackStack(mfGainLossReportFragment.toString());
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the sort callback only if none exists yet; the filter tap registers it again
        // anyway.
        if(sortClickListener == null)
            setListnerForSorting();
        if(getActivity()!=null)
        AnalyticsFirebase.setFirebaseScreens("MF_Capital_Gain_Loss_Report",this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs a view record only if the fragment was marked visible at some point. The start time
        // is not reset here, so a later stop logs again from the same start.
        if (screenStartTime > 0) {
            screenEndTime = System.currentTimeMillis();
            Common.insertScreenViewLog(new ClientAppDbHelper(requireActivity()),"MF Capital Gain/Loss Report",screenStartTime,screenEndTime, requireActivity());
        }
    }

    /**
     * Builds the sort callback and hands it to ReportListingFragment; the object passed in names
     * the column, either "STGL" or "LTGL".
     */
    public void setListnerForSorting() {
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {

                // Nothing is sorted before the first rows arrive.
                if (summaries.size() > 0) {
                    Log.e("Sorting", "=>" + object.toString());
                    // Tapping one column resets the other column's flag, so switching columns
                    // starts with an ascending sort.
                    if (object.toString().equalsIgnoreCase("STGL")) {
                        longTermAscending = true;
                        if (shortTermAscending) {
                            Collections.sort(summaries, MFCapitalGaninLossSummary.shortTermComparatorAsc);
                            shortTermAscending = false;
                        } else {
                            Collections.sort(summaries, MFCapitalGaninLossSummary.shortTermComparatorDesc);
                            shortTermAscending = true;
                        }
                    } else if (object.toString().equalsIgnoreCase("LTGL")) {
                        shortTermAscending = true;
                        if (longTermAscending) {
                            Collections.sort(summaries, MFCapitalGaninLossSummary.longTermComparatorAsc);
                            longTermAscending = false;
                        } else {
                            Collections.sort(summaries, MFCapitalGaninLossSummary.longTermComparatorDesc);
                            longTermAscending = true;
                        }
                    }
                    // Collections.sort is stable, so this final pass orders rows by client ID
                    // while keeping the short- or long-term order within each client ID.
                    Collections.sort(summaries, MFCapitalGaninLossSummary.clientIdComparatorAsc);
                    if (summaryAdapter != null) {
                        if (summaries != null && summaries.size() > 0) {
                            summaryAdapter.refreshAdapter(summaries);
                            // refreshAdapter replaces the adapter data, so the current search text
                            // is applied again.
                            if (!searchEditText.getText().toString().isEmpty())
                                summaryAdapter.filter(searchEditText.getText().toString());
                        }
                    }
                }
            }
            @Override
            public void setDtObject(Object object) { }
        };
        ReportListingFragment.setListener(sortClickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible marks the start of the timed view that onStop logs, and creates the
            // callback that reloads the summary.
            screenStartTime = System.currentTimeMillis();
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    callGetMFGainLossReportSummaryAPI();
                }
            };
        }
    }
}
