/*
 * Shows a client's portfolio report as foldable list rows that can be searched, sorted, filtered
 * by folio status and exported to PDF. When the view is built, the client ID and as-on date are
 * read from the arguments, and setData runs if the network is up. setData encrypts each request
 * parameter, posts it through Retrofit and, on success, sorts the returned rows and binds them to
 * a new adapter. The portfolios list is shared state: it is the adapter's data and is also what
 * the header clicks sort in place. setData touches views, so it must run only after onCreateView
 * has bound them.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.ComprehensivePortFolioAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ComprehensivePortFolio;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class ComprehensivePortfolioReport extends Fragment {

    /**
     * Holds the rows from the last load. A successful load replaces it, an empty result swaps in a
     * new empty list, and the sort headers reorder it in place before passing it to the adapter's
     * updateData.
     */
    ArrayList<ComprehensivePortFolio> portfolios;
    StickyListHeadersListView portfolioList;
    ComprehensivePortFolioAdapter portfolioAdapter;
    /**
     * These two fields track the single unfolded row. A null view together with position -1 means
     * no row is open.
     */
    View expandedCell = null;
    int expandedPosition=-1;
    TextView noDataText;
    EditText searchEdit;
    public RelativeLayout dummyFilterLayout;
    /**
     * Stays an empty string unless the arguments carry a non-zero CLIENT_ID. It is sent as
     * ClientCode and passed to the PDF call.
     */
    String clientId="";
    private ImageView mImgPdf;
    /**
     * Sent as IsActiveFolio on every load. It starts as "1" and is replaced by whatever the filter
     * dialog returns under "ActiveFolios".
     */
    private String activeFlag="1";
    ProgressHUD progressHud;
    /**
     * Set in onResume and onStop, in milliseconds, and written to the local screen-view log on
     * stop.
     */
    long screenStartTime = 0, screenEndTime = 0;
    private View mRootView;
    MessageDialogFragment messageDialog;
    private LinearLayout llMarketValue,llSortXIRR,llSortScheme;
    Context context;
    private ImageView ivMarketValue;
    private ImageView ivXIRRSort;
    private ImageView ivSchemeSort;
    /**
     * A true flag means the next click on that header sorts ascending. Clicking one header resets
     * the other two flags to true, so switching to a new column always starts ascending.
     */
    boolean marketValueAscending=true;
    boolean xirrAscending=true;
    boolean schemeAscending=true;
    /**
     * Comes from the TO_DT argument in the ddMMyyyy form that setData converts. If no date is
     * given, setData fills it from today's date. It is the ToDate of the request and the end date
     * of the PDF export.
     */
    private String asONDate;

    /**
     * Stores the flag and reloads at once. The reload clears the search text and shows the
     * progress HUD, so it needs the view to exist.
     */
    public void ApplyFilter(String activeFlag)
    {
        this.activeFlag=activeFlag;
        setData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is kept only when it is an Activity. It is later handed to the PDF export
        // call.
        if(context instanceof Activity){
            this.context=context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView=inflater.inflate(R.layout.fragment_comprehensive_portfolio_report,container,false);
        portfolioList=mRootView.findViewById(R.id.lstHolldingView);
        noDataText=mRootView.findViewById(R.id.noData);
        searchEdit=mRootView.findViewById(R.id.txtsearch);
        mImgPdf=mRootView.findViewById(R.id.imgPdf);
        dummyFilterLayout =mRootView.findViewById(R.id.dummyFilterLayout);
        llMarketValue=mRootView.findViewById(R.id.llMarketValue);
        llSortXIRR=mRootView.findViewById(R.id.llSortXIRR);
        llSortScheme=mRootView.findViewById(R.id.llSortScheme);
        ivMarketValue=mRootView.findViewById(R.id.ivMarketValue);
        ivXIRRSort=mRootView.findViewById(R.id.ivXIRRSort);
        ivSchemeSort=mRootView.findViewById(R.id.ivSchemeSort);

        if (getArguments() != null) {
            Boolean isHistoryOrder=getArguments().getBoolean("isHistoryOrder", false);
            int totalPageCount=getArguments().getInt(Common.INTENT_TOTAL_PAGE_COUNT,0);
            int currentPage=getArguments().getInt(Common.INTENT_PAGE_SELECTION,0);


        }

        // getLong returns 0 for a missing key, so an absent ID and an ID of 0 both leave clientId
        // empty. For example, 12345 becomes the string "12345".
        if (getArguments()!=null && getArguments().getLong("CLIENT_ID") !=0) {
            clientId = getArguments().getLong("CLIENT_ID") + "";
        }

        // The string is kept exactly as passed. Conversion to the API format happens in setData.
        if (getArguments()!=null && !getArguments().getString("TO_DT").isEmpty()) {
            asONDate = getArguments().getString("TO_DT") + "";
        }
        // The list is created empty before any listener is attached. A sort click that comes
        // before the first load therefore sorts an empty list instead of null.
        portfolios=new ArrayList<>();
        // With no connection, no request is made. A dialog is shown instead, and its OK button
        // leaves the screen through onBackPressed.
        if(NetworkUtils.isNetworkConnectionAvailable(getActivity())){
            setData();
        }else {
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
        // At most one row is unfolded at a time. For example, with row 2 open, clicking row 2
        // folds it and clears the tracking. Clicking row 5 instead folds row 2, registers that
        // toggle, then unfolds row 5 and registers it too. Every fold or unfold is reported to the
        // adapter with registerToggle, so the adapter's record of which cells are open follows the
        // cells themselves.
        portfolioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // toggle clicked cell state
                if(expandedCell!=null) {
                    if (expandedPosition == pos) {
                        ((FoldingCell) expandedCell).fold(false);
                        expandedCell=null;
                        expandedPosition=-1;
                        // The adapter is told of the folded row.
                        portfolioAdapter.registerToggle(pos);
                        return;
                    }
                    ((FoldingCell) expandedCell).fold(true);
                    portfolioAdapter.registerToggle(expandedPosition);
                }
                ((FoldingCell) view).toggle(false);
                // register in adapter that state for selected cell is toggled
                portfolioAdapter.registerToggle(pos);
                expandedCell=view;
                expandedPosition=pos;
            }
        });

        // The filter dialog gets the current flag under "ActiveFolios". Its callback reads the
        // same key back and reloads through ApplyFilter.
        if (dummyFilterLayout != null) {
            dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (view.getId() == R.id.dummyFilterLayout) {
                            HashMap<String,String> filter=new HashMap<>();
                            filter.put("ActiveFolios",activeFlag);
                            ComprehensivePortfolioFilterFragment dt = ComprehensivePortfolioFilterFragment.newInstance(filter,new Interface_methods.setClickObject() {
                                @Override
                                public void setObject(Object message){
                                    HashMap<String,String> filter=(HashMap<String, String>) message;
                                    activeFlag=filter.get("ActiveFolios");
                                    ApplyFilter(activeFlag);
                                }

                                @Override
                                public void setDtObject(Object Date){

                                }
                            });
                            dt.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        mImgPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The IDs of the clients chosen in MainActivity are joined with commas, and the
                // trailing comma is then cut off. For example, IDs 11 and 12 give "11,12," and
                // then "11,12". An empty selection leaves the string empty and skips the cut.
                ArrayList<GroupMemberUCCAccess> families = new ArrayList<>();
                families = MainActivity.getReportSelectedClient();

                String strClientIDs = "";

                for (int i = 0; i < families.size(); i++) {
                    strClientIDs = strClientIDs + families.get(i).getClientID() + ",";
                }

                if (!strClientIDs.isEmpty())
                    strClientIDs = strClientIDs.substring(0, strClientIDs.length() - 1);

                UserPreference pref = new UserPreference(getActivity());

                // clientId fills both client parameters, the start date is the fixed "Apr 01
                // 1990", and asONDate is the end date. The remaining positional values are passed
                // exactly as written, with the report named "MFConsolidatedPortfolio".
                Utils.callURPPDFAPI(context, clientId, clientId, "Apr 01 1990",
                        asONDate, "~", pref.getToken(), pref.getImei(), "~", "~",
                        "0", "~", "~", "MFConsolidatedPortfolio", "");
            }
        });

        // Every text change is passed to the adapter's filter. Before the first successful load
        // there is no adapter, so typing has no effect. setData clears this box, which runs the
        // watcher again with empty text against the current adapter.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String search;
                if(charSequence.toString()!=null){
                    search = charSequence.toString();
                    if (portfolioAdapter != null) {
                        portfolioAdapter.filter(search);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Only one header is highlighted at a time: the tapped one gets a white icon on a
        // selected_sort background, and the other two get the reverse. Clicks on the same header
        // alternate the order. The first click sorts ascending and sets the flag to false, and the
        // second sorts descending and sets it back to true.
        llMarketValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMarketValue.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ivXIRRSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                ivSchemeSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));

                ivMarketValue.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                ivXIRRSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ivSchemeSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                xirrAscending=true;
                schemeAscending=true;
               if(marketValueAscending){
                   Collections.sort(portfolios, ComprehensivePortFolio.MarketValueComparatorAsc);
                   marketValueAscending=false;
               }else {
                   Collections.sort(portfolios, ComprehensivePortFolio.MarketValueComparatorDesc);
                   marketValueAscending=true;
               }
                // The sort reorders the same list object the adapter was given, and updateData
                // then refreshes the rows. With no adapter yet, only the list is reordered.
                if (portfolioAdapter != null)
                    portfolioAdapter.updateData(portfolios);
            }
        });

        // Same pattern as the market-value header, using the XIRR comparators. The other two flags
        // are reset so those columns start ascending next time.
        llSortXIRR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMarketValue.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                ivXIRRSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ivSchemeSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));

                ivMarketValue.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ivXIRRSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                ivSchemeSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));

                marketValueAscending=true;
                schemeAscending=true;
               if(xirrAscending){
                   Collections.sort(portfolios, ComprehensivePortFolio.XIRRComparatorAsc);
                   xirrAscending=false;
               }else {
                   Collections.sort(portfolios, ComprehensivePortFolio.XIRRComparatorDesc);
                   xirrAscending=true;
               }
                if (portfolioAdapter != null)
                    portfolioAdapter.updateData(portfolios);
            }
        });

        // Same pattern again, using the scheme comparators and resetting the market-value and XIRR
        // flags.
        llSortScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMarketValue.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                ivXIRRSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                ivSchemeSort.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));

                ivMarketValue.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ivXIRRSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ivSchemeSort.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));

                marketValueAscending=true;
                xirrAscending=true;
                if(schemeAscending){
                    Collections.sort(portfolios,ComprehensivePortFolio.schemeComparatorAsc);
                    schemeAscending=false;
                }else {
                    Collections.sort(portfolios,ComprehensivePortFolio.schemeComparatorDesc);
                    schemeAscending=true;
                }
                if (portfolioAdapter != null)
                    portfolioAdapter.updateData(portfolios);
            }
        });
        return mRootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The start time is reset on each resume, so each logged interval covers one visible
        // stretch of the screen, ending at onStop.
        screenStartTime = System.currentTimeMillis();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("Comprehensive_Portfolio_Report", this.getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        screenEndTime = System.currentTimeMillis();
        // The log row is written on every stop. requireActivity throws if the fragment is no
        // longer attached at this point.
        ClientAppDbHelper dbHelper = new ClientAppDbHelper(requireActivity());
        Common.insertScreenViewLog(dbHelper, "Comprehensive Portfolio Report", screenStartTime, screenEndTime, requireActivity());
    }

    /**
     * Sends one report request and rebuilds the list from the reply. A second call while one is
     * still pending replaces the progressHud reference, so only the newest HUD is dismissed by the
     * callbacks.
     */
    public void setData() {
        // Clearing the search first means the new rows are not shown under an old filter.
        searchEdit.setText("");

        // The HUD is dismissed in onResponse before anything else, and in onFailure inside its own
        // try block.
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

        Map<String, String> params = new HashMap<String, String>();

        EncryptionDecryption encryptionDecryption=new EncryptionDecryption();
        UserPreference pref=new UserPreference(getActivity());
        // Every parameter value goes through encryptAsBase64 before it is put in the map,
        // including the date strings and the flag.
        params.put("TokenID",encryptionDecryption.encryptAsBase64(pref.getToken()));
        Date todayDate = new Date();

        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");

        params.put("FromDate",encryptionDecryption.encryptAsBase64(""));
        // ToDate defaults to today in yyyy-MM-dd form. A non-empty asONDate is converted from the
        // ddMMyyyy format and overwrites it. Otherwise asONDate is filled from today through
        // Common.convertDate, so later reloads and the PDF export reuse that same date.
        String today = dt.format(todayDate);
        params.put("ToDate",encryptionDecryption.encryptAsBase64(today));

        if(asONDate!=null && !asONDate.equalsIgnoreCase("")) {
            String date = Common.convertDateForAPI(asONDate, Common.dateFormat_ddMMyyyy);
            params.put("ToDate",encryptionDecryption.encryptAsBase64(date));
        } else {
            asONDate = Common.convertDate(today,"yyyy-MM-dd");
        }
        params.put("RequestedBy",encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getUserID()));
        Log.e("UserID", "=>" + new UserPreference(getActivity()).getUserID());
        params.put("ClientCode",encryptionDecryption.encryptAsBase64(clientId));
        params.put("IMEI",encryptionDecryption.encryptAsBase64(pref.getImei()));
        params.put("IsActiveFolio",encryptionDecryption.encryptAsBase64(activeFlag));

        NetworkConstants.logtimber("/api/Clientapp/GetComprehensivePortFolio","ComprehensivePortfolioReport");
        // A new Retrofit instance is built on every load, with the shared base URL, the HTTP
        // client from Common.getRequestHeader and Gson conversion.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface_methods.getComprehensivePortfolio methods = retrofit.create(Interface_methods.getComprehensivePortfolio.class);

        Call<MyRetro> call = methods.getAllData(params);

        // enqueue runs the call in the background. Retrofit on Android delivers these callbacks on
        // the main thread, which is why they can touch views directly.
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();

                if (response.isSuccessful()) {

                    MyRetro model = response.body();

                    // A status of "s", in any case, marks success. Any other status shows the
                    // server's own message.
                    if (model.getMyStatus().equalsIgnoreCase("s")) {

                        if(model.getData().getComprehensivePortFolio()!=null && model.getData().getComprehensivePortFolio().size()>0){

                            // The returned list replaces the old one and is sorted with
                            // clientIdComparatorAsc before a new adapter is built around it. The
                            // adapter is then set on the list view.
                            portfolios=model.getData().getComprehensivePortFolio();
                            Collections.sort(portfolios, ComprehensivePortFolio.clientIdComparatorAsc);

                            portfolioAdapter=new ComprehensivePortFolioAdapter(portfolios,R.layout.row_mf_portfolio_report,getActivity(),getActivity().getSupportFragmentManager());
                            portfolioList.setAdapter(portfolioAdapter);
                            portfolioList.setVisibility(View.VISIBLE);
                            portfolioAdapter.updateData(portfolios);
                            noDataText.setVisibility(View.GONE);
                            // Both success branches return here, so the shared dialog display at
                            // the end of onResponse is skipped.
                            return;
                        }else{
                            // An empty or missing list shows the no-data text and empties any
                            // previously shown rows.
                            portfolios=new ArrayList<>();
                            if(portfolioAdapter!=null) portfolioAdapter.updateData(portfolios);
                            noDataText.setVisibility(View.VISIBLE);
                            return;
                        }

                    } else {

                        // On a non-success status the list is hidden. A later successful load
                        // shows it again.
                        portfolioList.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);

                        messageDialog = MessageDialogFragment.newInstance(model.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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

                } else {

                    // An HTTP error status builds a dialog whose text is "FAIL" followed by the
                    // body. Its OK button leaves the screen.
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

                // Only a non-success status or an unsuccessful HTTP response reaches this point.
                // The getActivity check skips the dialog if the fragment has been detached in the
                // meantime.
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                try {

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
                    Log.e("Failure", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if (progressHud != null && progressHud.isShowing())
                        progressHud.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Created in setUserVisibleHint. Its refreshReport runs setData, reloading with the current
     * client, date and folio flag.
     */
    private Interface_methods.refreshReportData refreshReportListener;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A new listener is created each time the fragment becomes visible. Becoming hidden leaves
        // the previous listener in place.
        if (isVisibleToUser) {
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    setData();
                }
            };
        }
    }
}
