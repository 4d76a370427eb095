/*
 * Shows a mutual fund gain/loss report for one financial year in a sticky-header list of folding
 * cells. onCreateView finds the views and reads the client, year and folio arguments. It then
 * starts the first fetch and attaches the listeners. Each fetch starts from startup, the filter
 * dialog or the activity's refresh hook. It posts encrypted parameters through Retrofit and, on a
 * successful status, replaces gainLossList and builds a new adapter. The sort controls and the
 * search box all work on that shared list and adapter, and they sort by client code last so rows
 * stay ordered by client.
 */
package com.milevik.clienttradeapp.Fragments.Reports.MFGainLossReport;

import android.content.res.ColorStateList;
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
import com.milevik.clienttradeapp.Adapter.Reports.MFGainLossAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MFGainLoss;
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
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.foldingcell.FoldingCell;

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

public class MFGainLossReportFragment extends Fragment {
    View rootView;
    ImageView pdfImage, imgDateSort, imgSchemeSort;
    ArrayList<MFGainLoss> gainLossList = new ArrayList<>();
    TextView noDataText;
    /**
     * Index of finYear among the labels in getFinYearPos, or 0 when no label matches; it is passed
     * to the filter dialog as its starting position.
     */
    int finYearPos = 0;
    StickyListHeadersListView listView;
    EditText searchEditText;
    /**
     * Request parameters. clientId stays "0" and folioNo stays empty unless the arguments give a
     * non-zero or non-empty value. finYear is replaced on each filter apply or refresh.
     */
    String finYear = "", clientId = "0", folioNo="";
    MessageDialogFragment messageDialog;
    ProgressHUD progressHud;
    /**
     * Static, so it holds the layout from whichever instance last ran initViews, and all instances
     * share it.
     */
    public static LinearLayout dummyFilterLayout;
    private LinearLayout llSortScheme, llSortDate;
    MFGainLossAdapter adapter;
    private Interface_methods.refreshReportData refreshReportListener;
    /**
     * The one cell that is unfolded and its list position; these are null and -1 when every cell
     * is folded.
     */
    View expandedCell = null;
    int expandedPosition = -1;
    /**
     * Each flag means the next click on its sort control sorts ascending; clicking one control
     * resets the other flag to true.
     */
    boolean dateSortAscending = true;
    boolean schemeSortAscending = true;
    /**
     * Looks up finYear in a fixed table of labels, ignoring case, and returns its index, or 0 if
     * it is absent. For example, "2015-16" gives 3, and "2023-24" gives 0 because the table ends
     * at "2022-23".
     */
    private int getFinYearPos(String finYear){
        int myFinYear = 0;
        String[] finPosArray = new String[]{"Select Year","2013-14","2014-15","2015-16","2016-17","2017-18","2018-19","2019-20","2020-21","2021-22","2022-23"};
        for(int i = 0;i<11;i++){
            if(finYear.equalsIgnoreCase(finPosArray[i])){
                myFinYear = i;
                break;
            }
        }
        return myFinYear;
    }

    private void initListner(){
        pdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference userPreference = new UserPreference(getActivity());
                // For finYear "2021-22" this gives startDate "2021" and endDate "20"+"22" =
                // "2022", so the PDF covers "Apr 01 2021" to "MAR 31 2022". The slicing assumes
                // the year has the YYYY-YY form.
                String startDate = finYear.substring(0,4);
                String endTemp = finYear;
                String endDate = "20"+endTemp.substring(5,endTemp.length());
                String dateStart = "Apr 01 "+startDate;
                String dateEnd = "MAR 31 "+endDate;
                ArrayList<GroupMemberUCCAccess> groupListDetails = MainActivity.getReportSelectedClient();
                String clCode = "";
                // Joins the selected clients' IDs with commas and then drops the trailing comma,
                // so IDs 101 and 102 give "101,102". With no selected clients, clCode stays empty.
                for(int i = 0;i<groupListDetails.size();i++){
                    GroupMemberUCCAccess groupMemberUCCAccess = groupListDetails.get(i);
                    clCode = clCode+groupMemberUCCAccess.getClientID()+",";
                }
                if(!clCode.isEmpty()) {
                    clCode = clCode.substring(0, clCode.length() - 1);
                }
                // The PDF request sends the user's token and IMEI with the joined client codes and
                // the April-to-March date range, under the report name "MFGainLoss".
                Utils.callURPPDFAPI(getActivity(),userPreference.getUserID(),clCode,dateStart,dateEnd,"~",
                        userPreference.getToken(),userPreference.getImei(),"~","~","0","~","~","MFGainLoss","");

            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps at most one cell open. Clicking the open cell folds it, clears the
                // tracking and returns. Clicking another cell first folds the open one and records
                // that toggle, and then the clicked cell opens.
                if (expandedCell!=null) {
                    if(expandedPosition == position){
                        ((FoldingCell)expandedCell).fold(false);
                        expandedCell = null;
                        expandedPosition = -1;
                        // Every fold or unfold is reported through registerToggle, one call per
                        // state change, so the adapter's record for each position follows the
                        // views.
                        adapter.registerToggle(position);
                        return;
                    }
                    else{
                        ((FoldingCell) expandedCell).fold(true);
                        adapter.registerToggle(expandedPosition);
                    }
                }
                // toggle clicked cell state
                ((FoldingCell) view).toggle(false);
                // register in adapter that state for selected cell is toggled
                adapter.registerToggle(position);
                // The clicked cell becomes the one tracked as open, so the next click can fold it.
                expandedCell = view;
                expandedPosition = position;
            }
        });
        dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> data = new HashMap<>();
                data.put("POS", finYearPos+"");
                // The dialog opens at the current year position. Applying stores the chosen
                // position and year, then fetches the report again for that year.
                MFGainLossFilterFragment myFragment = MFGainLossFilterFragment.newInstance(data, new MFGainLossFilterFragment.OnFilterClickListener() {
                    @Override
                    public void onApplyClick(int pos, String finyear) {
                        finYearPos = pos;
                        finYear = finyear;
                        callGetMFGainLossReportAPI(finYear);
                    }
                });
                myFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");

            }
        });

        llSortScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tint swap highlights the scheme icon and returns the date icon to its plain
                // look.
                imgSchemeSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                imgDateSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                imgSchemeSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                imgDateSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                // Switching to scheme order resets the date direction, so the next date click
                // starts ascending.
                dateSortAscending = true;
                if(schemeSortAscending){
                    Collections.sort(gainLossList, MFGainLoss.schemeComparatorAsc);
                    schemeSortAscending = false;
                }
                else{
                    Collections.sort(gainLossList, MFGainLoss.schemeComparatorDesc);
                    schemeSortAscending = true;
                }
                // Collections.sort is stable, so this final sort by client code keeps the scheme
                // order within each client. For example, one client's rows sorted A then B stay A
                // then B.
                Collections.sort(gainLossList, MFGainLoss.clientCodeComparator);
                if (adapter != null) {
                    if (gainLossList != null && gainLossList.size() > 0) {
                        // The adapter gets the re-sorted list, then any search text is applied
                        // again so the visible rows stay filtered. With an empty list the adapter
                        // is left unchanged.
                        adapter.refreshAdapter(gainLossList);
                        if(!searchEditText.getText().toString().isEmpty()) {
                            adapter.filter(searchEditText.getText().toString());
                        }
                    }
                }
            }
        });
        // Works like the scheme sort: it highlights the date icon, resets the scheme direction,
        // alternates between ascending and descending date order, and then orders by client code.
        llSortDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDateSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                imgSchemeSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                imgDateSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                imgSchemeSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                schemeSortAscending = true;
                if (dateSortAscending) {
                    Collections.sort(gainLossList, MFGainLoss.dateComparatorAsc);
                    dateSortAscending = false;
                } else {
                    Collections.sort(gainLossList, MFGainLoss.dateComparatorDesc);
                    dateSortAscending = true;
                }
                Collections.sort(gainLossList, MFGainLoss.clientCodeComparator);
                if (adapter != null) {
                    if (gainLossList != null && gainLossList.size() > 0) {
                        adapter.refreshAdapter(gainLossList);
                        if(!searchEditText.getText().toString().isEmpty()) {
                            adapter.filter(searchEditText.getText().toString());
                        }
                    }
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change of the text. Before the first successful fetch there is
                // no adapter, so the text is ignored.
                if(s.toString()!=null)
                    if(adapter!=null)
                        adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initValues() {
        // A CLIENT_ID of 0, or an empty FIN_YEAR or FOLIO_NO, leaves the matching field at its
        // default.
        if(getArguments()!=null){
            if(getArguments().getLong("CLIENT_ID")!=0){
                clientId = getArguments().getLong("CLIENT_ID") + "";
            }
        }
        if(getArguments()!=null){
            if(!getArguments().getString("FIN_YEAR").isEmpty()){
                finYear = getArguments().getString("FIN_YEAR");
            }
        }
        if(getArguments()!=null){
            if(!getArguments().getString("FOLIO_NO").isEmpty()){
                folioNo = getArguments().getString("FOLIO_NO");
            }
        }
        // The list starts empty here and is refilled only by a successful fetch.
        gainLossList = new ArrayList<>();
        //check internet connection
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            finYearPos = getFinYearPos(finYear);
            callGetMFGainLossReportAPI(finYear);
        } else {
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickNegativeButton(View v) {
                    messageDialog.dismiss();
                }

                @Override
                public void onClickPositiveButton(View v) {
                    messageDialog.dismiss();
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
    }
    /**
     * Must run before initValues and initListner, because both use these views.
     */
    private void initViews() {
        dummyFilterLayout = (LinearLayout)rootView.findViewById(R.id.dummyFilterLayout);
        llSortScheme = (LinearLayout)rootView.findViewById(R.id.llSortScheme);
        llSortDate = (LinearLayout)rootView.findViewById(R.id.llSortDate);
        imgDateSort = (ImageView)rootView.findViewById(R.id.imgDateSort);
        imgSchemeSort = (ImageView)rootView.findViewById(R.id.imgSchemeSort);
        listView = (StickyListHeadersListView)rootView.findViewById(R.id.listview);
        searchEditText = (EditText)rootView.findViewById(R.id.etSearch);
        pdfImage = (ImageView)rootView.findViewById(R.id.imgPdf);
        noDataText = (TextView)rootView.findViewById(R.id.txtNoData);
    }

    /**
     * Clears the search box first so new data is not shown through an old filter. The progress HUD
     * shown next is dismissed in both the response and the failure callbacks.
     */
    public void callGetMFGainLossReportAPI(String finYear) {
        searchEditText.setText("");
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> data = new HashMap<>();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
        UserPreference userPreference = new UserPreference(getActivity());
        // Each request value is encrypted and Base64-encoded before it goes into the request map.
        data.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
        data.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
        Log.e("=>","clientId=>"+clientId);
        data.put("FinacialYear",encryptionDecryption.encryptAsBase64(finYear));
        data.put("ClientCode",encryptionDecryption.encryptAsBase64(clientId));
        data.put("FolioNo",encryptionDecryption.encryptAsBase64(folioNo));
        NetworkConstants.logtimber("/api/Clientapp/GetMF_GainLoss", "MFGainLossReportFragment");
        // A new Retrofit instance is built on every call, using the shared base URL and
        // request-header client, with Gson converting the response into MyRetro.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.getMFGainLossReport api = retrofit.create(Interface_methods.getMFGainLossReport.class);
        Call<MyRetro> call = api.getGainLossData(data);
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly.
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The HUD is dismissed before any branch, so it closes whether or not data
                // arrived.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if(response.isSuccessful()){
                    MyRetro myRetro = response.body();
                    // A status of "s", in any letter case, means success: the list is replaced,
                    // sorted by client code and given a new adapter, and an empty list shows the
                    // no-data text. The return skips the alert at the end of this method.
                    if(myRetro.getMyStatus().equalsIgnoreCase("s")){
                        gainLossList= myRetro.getData().getMfGailLossDataList();
                        if(gainLossList.size()>0){
                            Collections.sort(gainLossList, MFGainLoss.clientCodeComparator);
                            adapter = new MFGainLossAdapter(getContext(),gainLossList);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        }else{
                            listView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        return;
                    }else{
                        // Any other status hides the list and falls through to a "FAIL" alert
                        // whose OK button only dismisses it.
                        listView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        messageDialog = MessageDialogFragment.newInstance("FAIL", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View v) {
                                messageDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View v) {
                                messageDialog.dismiss();
                            }
                        });
                    }
                }else{
                    // An unsuccessful HTTP response shows an alert whose OK button also leaves the
                    // screen.
                    messageDialog = MessageDialogFragment.newInstance("FAIL" + response.body(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View v) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View v) {
                            messageDialog.dismiss();
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Shows whichever alert the non-success branch above built.
                messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // Failures show the throwable's message and log it, then dismiss the HUD. The list
                // from any earlier fetch stays in place.
                messageDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View v) {
                        messageDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View v) {
                        messageDialog.dismiss();
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views are found, then the first fetch starts, then listeners are
        // attached. Because of this, the fetch clears the search box before the text watcher
        // exists.
        rootView = inflater.inflate(R.layout.fragment_mfgain_loss_report, container, false);
        initViews();
        initValues();
        initListner();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Records this report as the current analytics screen each time the fragment resumes
            // while attached to an activity.
            AnalyticsFirebase.setFirebaseScreens("MF_Capital_Gain_Loss_Report", getClass().getSimpleName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, it hands MainActivity a listener that re-fetches
        // the report for the current financial year.
        if (isVisibleToUser) {
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    // A refresh requests the year given by FiscalDate.displayFinancialDate() and
                    // stores it as finYear.
                    finYear = FiscalDate.displayFinancialDate();
                    // Recomputing the position keeps the filter dialog's starting year in step
                    // with the refreshed year.
                    finYearPos = getFinYearPos(finYear);
                    callGetMFGainLossReportAPI(finYear);
                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
        }
    }
}
