/*
 * Shows a scheme-wise holding report for the clients picked in MainActivity. The rows are fetched
 * from the server with Retrofit and listed in a sticky-header list of folding cells. onCreateView
 * wires the list, the search box, the PDF icon and the filter row, then loads data through setData
 * if the network is up. setData sends the encrypted client codes, keeps the returned rows in
 * holdingList sorted by client code and hands them to SchemewiseHoldingAdapter. When the page
 * becomes visible, setUserVisibleHint records the start time that onStop logs, and registers the
 * sort callback with ReportListingFragment and the refresh callback with MainActivity; both act on
 * holdingList and setData.
 */
package com.milevik.clienttradeapp.Fragments.Reports.SchemeHoldingReport;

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
import com.milevik.clienttradeapp.Adapter.Reports.SchemewiseHoldingAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.SchemewiseHolding;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SchemewiseHoldingFragment extends Fragment {

    View rootView;
    StickyListHeadersListView listView;
    ProgressHUD progressHud;
    SchemewiseHoldingAdapter adapter;
    ArrayList<SchemewiseHolding> holdingList;
    EditText searchEditText;
    MessageDialogFragment messageDialog;
    TextView noDataView;
    ImageView pdfImage;
    /**
     * Static, so it is shared across all instances and holds the layout from the most recently
     * created view.
     */
    public static LinearLayout dummyFilterLayout;
    /**
     * The one unfolded FoldingCell and its list position; null with -1 means no row is open, so at
     * most one row is unfolded at a time.
     */
    View toggledCell = null;
    int toggledPosition = -1;

    /**
     * screenStartTime stays 0 until the page is first shown to the user, and onStop logs nothing
     * while it is 0.
     */
    long screenStartTime = 0,screenEndTime=0;
    private Interface_methods.setClickObject sortClickListener;
    private Interface_methods.refreshReportData refreshReportListener;
    /**
     * Each flag says whether the next sort on that column is ascending; it flips after every sort
     * of its own column.
     */
    boolean weightageSortAscending=true, schemeSortAscending=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schemewise_holding, container, false);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listview);
        searchEditText = (EditText) rootView.findViewById(R.id.txtsearch);
        pdfImage = (ImageView)rootView.findViewById(R.id.imgPdf);
        noDataView = (TextView)rootView.findViewById(R.id.noData);
        holdingList = new ArrayList<>();
        dummyFilterLayout = (LinearLayout)rootView.findViewById(R.id.dummyFilterLayout);
        // Keeps at most one row open. Tapping the open row folds it and clears the tracking;
        // tapping another row folds the open one first, then unfolds the tapped one. Example: with
        // row 2 open, a tap on row 5 folds row 2, unfolds row 5 and sets toggledPosition to 5.
        // Each change is reported to the adapter through registerToggle. setData replaces this
        // listener with an identical one once data arrives.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // close or open selcted cell
                if (toggledCell != null) {
                    if (toggledPosition == pos) {
                        ((FoldingCell) toggledCell).fold(false);
                        toggledCell = null;
                        toggledPosition = -1;
                        adapter.registerToggle(pos);
                        // Returns so that the toggle below does not reopen the row that was just
                        // folded.
                        return;
                    }
                    else {  // Close already toggled cell
                        ((FoldingCell) toggledCell).fold(true);
                        adapter.registerToggle(toggledPosition);
                    }
                }
                ((FoldingCell) view).toggle(false);  // open selected cell
                adapter.registerToggle(pos);
                toggledCell = view;
                toggledPosition = pos;
            }
        });

        pdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<GroupMemberUCCAccess> m_arr_client = MainActivity.getReportSelectedClient();
                // Joins the selected client IDs with commas; for example A1 and B2 give "A1,B2,",
                // and the trailing comma is then cut to leave "A1,B2".
                String ClientCode="";
                for (int i=0;i<m_arr_client.size();i++) {
                    ClientCode=ClientCode+m_arr_client.get(i).getClientID()+",";

                }
                // With no client selected the string stays empty, and this guard avoids
                // substring(0, -1), which would throw.
                if(!ClientCode.isEmpty()){
                    ClientCode = ClientCode.substring(0,ClientCode.length()-1);
                }
                UserPreference preference = new UserPreference(getActivity());
                // Requests the MFSchemeWiseSummary PDF for the joined client codes, using the same
                // user token and IMEI that setData sends.
                Utils.callURPPDFAPI(getActivity(), preference.getUserID(),ClientCode, "~","~", "~",
                        preference.getToken(), preference.getImei(), "~","~", "0","~","~", "MFSchemeWiseSummary", "");
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString()!=null ){
                    if(adapter!=null){
                        // Filters on every keystroke. Before the first successful load adapter is
                        // null, so typing has no effect until setData reapplies the text.
                        adapter.filter(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the filter dialog with an empty filter map.
                SchemwiseListFilterFragment dialog = SchemwiseListFilterFragment.newInstance(new HashMap<String, String>(), new Interface_methods.setClickObject() {
                    @Override
                    public void setObject(Object objectString) {

                    }

                    @Override
                    public void setDtObject(Object objectString) {

                    }
                });


                dialog.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
            }
        });


        // Data loads only when a connection is available; otherwise an alert appears whose OK
        // button dismisses it and navigates back out of the report.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            setData();
        } else {
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "",
                    true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                            // getActivity() is null once the fragment is detached, so the back
                            // call is wrapped and any exception is only printed.
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }

        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();

        // The screen name is reported only while the fragment is attached to an activity.
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("Scheme_wise_holding_Report", getClass().getSimpleName());
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Writes time on screen to the local database only after setUserVisibleHint has set a
        // start time. For example, a start of 10000 ms and a stop at 25000 ms give a 15-second
        // view.
        if(screenStartTime > 0){
            screenEndTime = System.currentTimeMillis();
            ClientAppDbHelper helper = new ClientAppDbHelper(requireActivity());
            Common.insertScreenViewLog(helper,"Schemewise Holding Report",screenStartTime,screenEndTime,requireActivity());
        }
    }
    /**
     * Reloads the report from the server and is also reached through the MainActivity refresh
     * listener. Because the search box is cleared first, any filter text present when the response
     * arrives was typed while the request was running.
     */
    public void setData() {
        searchEditText.setText("");
        // The progress HUD is dismissed in both onResponse and onFailure.
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> params = new HashMap<String, String>();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
        String ClientCode="";
        // Builds the same comma-joined client list as the PDF handler.
        ArrayList<GroupMemberUCCAccess> m_arr_client = MainActivity.getReportSelectedClient();

        for (int i=0;i<m_arr_client.size();i++) {
            ClientCode=ClientCode+m_arr_client.get(i).getClientID()+",";

        }
        if(!ClientCode.isEmpty()){
            ClientCode = ClientCode.substring(0,ClientCode.length()-1);
        }
        android.util.Log.e("ClientCode","=>"+ClientCode);
        UserPreference preference = new UserPreference(getActivity());
        // Each value goes through encryptAsBase64 before it is put in the request map.
        params.put("IMEI",encryptionDecryption.encryptAsBase64(preference.getImei()));
        params.put("TokenID",encryptionDecryption.encryptAsBase64(preference.getToken()));
        params.put("ClientCode",encryptionDecryption.encryptAsBase64(ClientCode));
        // only the parameter names are logged, the values carry the session token
        Log.e("Params", "=>" + params.keySet().toString());
        NetworkConstants.logtimber("/api/Clientapp/GET_SchemewiseHolding", "SchemewiseHoldingFragment");
        // A new Retrofit instance is built on every call, using the shared header client from
        // Common and Gson to map the JSON body onto MyRetro.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create()).build();

        Interface_methods.getSchemewiseReport userService = retrofit.create(Interface_methods.getSchemewiseReport.class);

        Call<MyRetro> call = userService.getAllData(params);

        // The request runs asynchronously, and Retrofit delivers its callbacks on the Android main
        // thread, so they can update views directly.
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }

                // Rows are shown only when the HTTP call succeeds, the status is "s" in any letter
                // case and the list is non-empty; every other path shows the no-data view.
                if (response.isSuccessful()) {

                    MyRetro resultData = response.body();
                    if (resultData.getMyStatus().equalsIgnoreCase("s")) {
                        if (resultData.getData().getSchemeWiseHolding() != null
                                && resultData.getData().getSchemeWiseHolding().size() > 0){
                            //set in global list
                            holdingList = resultData.getData().getSchemeWiseHolding();
                            // Orders the rows by client code before they are displayed.
                            Collections.sort(holdingList, SchemewiseHolding.clientCodeComparator);
                            // The adapter is built only while the fragment is attached, because it
                            // needs the activity as its context.
                            if (getActivity() != null) {
                                adapter = new SchemewiseHoldingAdapter(getActivity(), resultData.getData().getSchemeWiseHolding());
                                listView.setAdapter(adapter);

                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                        // close or open selcted cell
                                        if (toggledCell != null) {
                                            if (toggledPosition == pos) {
                                                ((FoldingCell) toggledCell).fold(false);
                                                toggledCell = null;
                                                toggledPosition = -1;
                                                adapter.registerToggle(pos);
                                                return;
                                            }
                                            else {  // Close already toggled cell
                                                ((FoldingCell) toggledCell).fold(true);
                                                adapter.registerToggle(toggledPosition);
                                            }
                                        }
                                        ((FoldingCell) view).toggle(false);  // open selected cell
                                        adapter.registerToggle(pos);
                                        toggledCell = view;
                                        toggledPosition = pos;
                                    }
                                });

                                if (holdingList != null && holdingList.size() > 0) {
                                    noDataView.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // Reapplies text typed while the request was running, since
                                    // setData cleared the box when it started.
                                    if(searchEditText.getText().toString()!=null
                                            && !searchEditText.getText().toString().isEmpty()){
                                        adapter.filter(searchEditText.getText().toString());

                                    }
                                }else{
                                    noDataView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }

                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                // Shows the failure message prefixed with "FAIL". OK dismisses the dialog and
                // leaves the report if the fragment is still attached.
                messageDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View view) {
                        messageDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View view) {
                        messageDialog.dismiss();
                        try {
                            if(getActivity()!=null){
                                Objects.requireNonNull(getActivity()).onBackPressed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Shown only while attached, because the fragment manager comes from the activity.
                if (getActivity() != null) {
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }
        });
    }


    /**
     * Builds the column-sort callback and registers it with ReportListingFragment. The callback
     * acts on "Weightage" or "Scheme" in any letter case; any other value goes straight to the
     * client-code sort.
     */
    public void setListnerForSorting(){
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object objectString) {
                if(objectString.toString().equalsIgnoreCase("Weightage")){
                    // Choosing Weightage resets the Scheme flag so the next Scheme sort starts
                    // ascending. Two Weightage taps in a row give ascending, then descending.
                    schemeSortAscending = true;
                    if(weightageSortAscending) {
                        Collections.sort(holdingList, SchemewiseHolding.weightageComparatorAsc);
                        weightageSortAscending = false;
                    }else{
                        Collections.sort(holdingList, SchemewiseHolding.weightageComparatorDesc);
                        weightageSortAscending = true;
                    }
                }else  if(objectString.toString().equalsIgnoreCase("Scheme")){
                    weightageSortAscending = true;
                    if(schemeSortAscending) {
                        Collections.sort(holdingList, SchemewiseHolding.schemeComparatorAsc);
                        schemeSortAscending = false;
                    }else{
                        Collections.sort(holdingList, SchemewiseHolding.schemeComparatorDesc);
                        schemeSortAscending = true;
                    }
                }
                // Collections.sort is stable, so re-sorting by client code groups rows by client
                // while keeping the weightage or scheme order inside each group.
                Collections.sort(holdingList, SchemewiseHolding.clientCodeComparator);
                if(adapter!=null){
                    if(holdingList!=null & holdingList.size()>0){
                        // Pushes the reordered list to the adapter and reapplies any search text
                        // so the filter survives the sort.
                        adapter.setFilterData(holdingList);
                        if(!searchEditText.getText().toString().isEmpty()){
                            adapter.filter(searchEditText.getText().toString());
                        }
                    }
                }

            }
            @Override
            public void setDtObject(Object objectString) {

            }
        };
        ReportListingFragment.setListener(sortClickListener);


    }
    /**
     * Runs when the page's visibility changes, which can happen before onCreateView; at that point
     * holdingList and adapter are still null, and the null check below covers this.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            screenStartTime = System.currentTimeMillis();
            if(holdingList!=null && adapter!=null){
                Collections.sort(holdingList, SchemewiseHolding.clientCodeComparator);
                adapter.setFilterData(holdingList);
            }
            // The sort callback is built and registered only the first time the page becomes
            // visible.
            if(sortClickListener==null){
                setListnerForSorting();
            }

            // Re-registered on every visibility so that a refresh from MainActivity reloads this
            // report through setData.
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    setData();
                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


}
