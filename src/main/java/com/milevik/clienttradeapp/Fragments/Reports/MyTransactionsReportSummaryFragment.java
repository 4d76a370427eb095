/*
 * Loads a per-product summary of the user's transactions for one financial year and shows it in a
 * sticky-header list. onCreateView builds an April-to-March date range from the current financial
 * year and then calls callGetMFGainLossReportAPI. That method encrypts the request fields and
 * posts them through Retrofit. On success it fills the adapter and collects distinct products and
 * transaction types into productList and subTypeList. The filter bar, the refresh listener
 * registered with MainActivity and the filter dialog all run the same request again, reusing
 * fromDate, toDate and finYear held in fields. Tapping a row, or arriving with "product" and
 * "subProduct" arguments, calls redirect, which swaps in the detailed report fragment and passes
 * those lists along.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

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
import com.milevik.clienttradeapp.Adapter.Reports.MyTransactionReportSummaryAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.MFGainLossReport.MFGainLossFilterFragment;
import com.milevik.clienttradeapp.Models.CustomSpinnerModel;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyTransactionSummaryData;
import com.milevik.clienttradeapp.Models.MyTransactionSummaryResponse;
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
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Receives row taps from the adapter through onProductClick.
 */
public class MyTransactionsReportSummaryFragment  extends Fragment implements MyTransactionReportSummaryAdapter.OnSummaryClickListener  {
    View rootView;

    /**
     * Created again on each non-empty successful response and null until then; the search watcher
     * checks for null before filtering.
     */
    MyTransactionReportSummaryAdapter adapter;
    /**
     * Replaced by the list from each successful response; the adapter is built on that same list.
     */
    ArrayList<MyTransactionSummaryData> summaryData = new ArrayList<>();
    ProgressHUD progressHud;
    MessageDialogFragment messageDialog;

    StickyListHeadersListView listView;
    /**
     * Static, so it holds the filter bar from whichever instance ran onCreateView last.
     */
    public static LinearLayout dummyFilterLayout;
    EditText searchEditText;
    TextView noDataText;
    /**
     * Rebuilt on every getProductID call; only that method reads it.
     */
    ArrayList<CustomSpinnerModel> productOptions;

    /**
     * Index of finYear in the list inside getFinYearPos. It is 0 when the year is "Select Year" or
     * not found, and it is sent to the filter dialog as "POS".
     */
    int finYearPos = 0;
    /**
     * Display form of the selected year; a refresh turns it back into finYearPos.
     */
    String finYear = "";
    private String fromDate = "";
    private String toDate = "";
    /**
     * Kept so MainActivity can trigger a reload of this report.
     */
    private Interface_methods.refreshReportData refreshReportListener;
    /**
     * Distinct transaction types from the last response, or the single "subProduct" argument when
     * opened through onCreate; it is handed to the detail screen unchanged.
     */
    ArrayList<String> subTypeList;
    /**
     * Distinct products (name plus id) from the last response; when it is null or empty, redirect
     * builds a one-entry list instead.
     */
    ArrayList<CustomSpinnerModel> productList;
    /**
     * Start time of the screen view
     **/
    long screenStartTime = 0;
    /**
     * End time of the screen view
     **/
    long screenEndTime = 0;

    /**
     * Linear, case-insensitive search of a fixed year list; the loop bound 11 equals the array
     * length. For "2019-20" the result is 7, and an unmatched string gives 0, the same as "Select
     * Year". A null argument throws on equalsIgnoreCase.
     */
    private int getFinYearPos(String refFinancialYear) {
        String[] listFinYear = {"Select Year","2013-14", "2014-15", "2015-16", "2016-17", "2017-18", "2018-19", "2019-20","2020-21","2021-22","2022-23"};
        int finYearPos = 0;
        for (int i = 0; i < 11; i++) {
            if (refFinancialYear.equalsIgnoreCase(listFinYear[i])) {
                finYearPos = i;
                break;
            }
        }
        return finYearPos;
    }

    /**
     * Maps a product name to its id from a fixed list, ignoring case: "fd" gives "2", "IPO" gives
     * "5", and any other name gives "". It is used only when redirect has no productList from a
     * response.
     */
    private String getProductID(String product_Name) {
        productOptions = new ArrayList<>();

        CustomSpinnerModel select_product1 = new CustomSpinnerModel();
        select_product1.setName("Product");
        select_product1.setValue1("");
        productOptions.add(select_product1);

        CustomSpinnerModel select_product2 = new CustomSpinnerModel();
        select_product2.setName("MF");
        select_product2.setValue1("1");
        productOptions.add(select_product2);

        CustomSpinnerModel select_product3 = new CustomSpinnerModel();
        select_product3.setName("FD");
        select_product3.setValue1("2");
        productOptions.add(select_product3);

        CustomSpinnerModel select_product4 = new CustomSpinnerModel();
        select_product4.setName("FI");
        select_product4.setValue1("3");
        productOptions.add(select_product4);

        CustomSpinnerModel select_product6 = new CustomSpinnerModel();
        select_product6.setName("IPO");
        select_product6.setValue1("5");
        productOptions.add(select_product6);

        String product_id = "";
        // Scans every entry without breaking; the names are distinct, so at most one matches.
        for (int i = 0; i < productOptions.size(); i++) {
            if (productOptions.get(i).getName().equalsIgnoreCase(product_Name))
                product_id = productOptions.get(i).getValue1();
        }
        return product_id;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up first so that the listeners and the request below can find them.
        rootView = inflater.inflate(R.layout.fragment_my_transaction_report_summary,container, false);
        dummyFilterLayout = rootView.findViewById(R.id.dummyFilterLayout);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listview);
        searchEditText = (EditText) rootView.findViewById(R.id.etSearch);
        noDataText = (TextView) rootView.findViewById(R.id.txtNoData);

        // Cleared on each view creation so rows from an earlier view are not reused.
        summaryData = new ArrayList<>();

        String fromYear, toYear;
        // Expects "from-to"; if there is no "-", reading yearArray[1] throws. The request sends
        // these dates, not finYear; they are set here and again when a year is applied.
        String[] yearArray = FiscalDate.getFinancialYear().split("-");
        fromYear = yearArray[0];
        toYear = yearArray[1];

        //From Date "Apr 01 2019"
        fromDate =  "Apr 01 "+ fromYear;
        //To Date "Mar 31 2020"
        toDate = "Mar 31 "+ toYear;

        // The request is made only when a connection exists. Otherwise a dialog offers a way back
        // and no data loads, though the listeners below are still attached.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            // finYear and its position are set here so the filter dialog can open on the current
            // year.
            finYear = FiscalDate.displayFinancialDate();
            finYearPos  = getFinYearPos(finYear);
            callGetMFGainLossReportAPI();
        } else {
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickPositiveButton(View v) {
                    messageDialog.dismiss();
                    try {
                        // A detached fragment makes getActivity() null and this call throws; the
                        // catch only prints it.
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

        dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vFilter) {

                // The dialog receives only the current year position, as a string under "POS".
                HashMap filterData = new HashMap();
                filterData.put("POS", finYearPos+"");

                MFGainLossFilterFragment sellButtonFragment = MFGainLossFilterFragment.newInstance(filterData, new MFGainLossFilterFragment.OnFilterClickListener() {
                   @Override
                            public void onApplyClick(int posi, String refFinyear) {
                                finYearPos = posi;
                                finYear = refFinyear;
                                String[] refYearArray = refFinyear.split("-");
                                if (refYearArray.length == 2) {
                                    fromDate = "Apr 01 " + refYearArray[0].trim();
                                    toDate = "Mar 31 " + (Integer.parseInt(refYearArray[0].trim()) + 1);
                                }
                                callGetMFGainLossReportAPI();
                            }
                        }
                );

                sellButtonFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
            }
        });

        /**searchEditText Listner**/
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Abstract Method of TextWatcher Interface.
                if (s.toString() != null && adapter != null)
                    adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return rootView;
    }

    /**
     * Runs on every load and refresh. It clears the search box, joins the selected client ids,
     * shows a progress indicator and posts the request asynchronously. The callbacks run later and
     * either update the list or show a dialog.
     */
    public void callGetMFGainLossReportAPI() {

        // Clearing the text fires the search watcher, which calls adapter.filter with an empty
        // string on the current adapter, if there is one.
        searchEditText.setText("");

        ArrayList<GroupMemberUCCAccess> gmList = MainActivity.getReportSelectedClient();

        String ClientID = "";
        // Ids 101 and 102 build "101,102,", and the trailing comma is then cut to give "101,102";
        // with no selected clients the value stays "".
        for (int x = 0; x < gmList.size(); x++) {
            ClientID += gmList.get(x).getClientID() + ",";
        }
        if (!ClientID.isEmpty())
            ClientID = ClientID.substring(0, ClientID.length() - 1);

        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> jsonParams = new HashMap<>();
        EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
        UserPreference userPreference=new UserPreference(getActivity());
        // Every value, including the fixed ones and the empty strings, goes through
        // encryptAsBase64 before sending. Only the user values, FamilyClientId, FromDate and
        // ToDate vary between calls from this screen, and Summary is "1".
        jsonParams.put("TokenID",encryptDecrypt.encryptAsBase64(userPreference.getToken()));
        jsonParams.put("IMEI", encryptDecrypt.encryptAsBase64(userPreference.getImei()));
        jsonParams.put("Flag", encryptDecrypt.encryptAsBase64("1"));
        jsonParams.put("UserId",encryptDecrypt.encryptAsBase64(userPreference.getUserID()));
        jsonParams.put("RMCode",encryptDecrypt.encryptAsBase64("0"));
        jsonParams.put("FamilyClientId",encryptDecrypt.encryptAsBase64(ClientID));
        jsonParams.put("FromDate",encryptDecrypt.encryptAsBase64(fromDate));
        jsonParams.put("ToDate",encryptDecrypt.encryptAsBase64(toDate));
        jsonParams.put("ProductType",encryptDecrypt.encryptAsBase64(""));
        jsonParams.put("TransactionType",encryptDecrypt.encryptAsBase64(""));
        jsonParams.put("FolioNumber",encryptDecrypt.encryptAsBase64(""));
        jsonParams.put("PAN",encryptDecrypt.encryptAsBase64(""));
        jsonParams.put("Amount",encryptDecrypt.encryptAsBase64("0"));
        jsonParams.put("RPTFlag",encryptDecrypt.encryptAsBase64("0"));
        jsonParams.put("RequestId",encryptDecrypt.encryptAsBase64("0"));
        jsonParams.put("Summary",encryptDecrypt.encryptAsBase64("1"));
        jsonParams.put("ProdSubType",encryptDecrypt.encryptAsBase64(""));

        String urlSuffix="/api/Clientapp/GetMyTransactionReportData";
        NetworkConstants.logtimber(urlSuffix, "MyTransactionReportSummaryFragment");
        // A new Retrofit instance is built for each request, using the shared header client from
        // Common and Gson parsing.
        retrofit2.Retrofit retrofit=new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.GetMyTransactionSummaryReport interface_methods = retrofit.create(Interface_methods.GetMyTransactionSummaryReport.class);
        Call<MyTransactionSummaryResponse> obj = interface_methods.getTransSummaryData(jsonParams);
        obj.enqueue(new Callback<MyTransactionSummaryResponse>() {
            @Override
            public void onResponse(Call<MyTransactionSummaryResponse> call, Response<MyTransactionSummaryResponse> response) {
                // The indicator is closed first, before any branch handles the result.
                if(progressHud!=null && progressHud.isShowing())
                    progressHud.dismiss();

                if (response.isSuccessful()) {
                    MyTransactionSummaryResponse modelResponse= response.body();
                    // A status of "s", in either case, marks success; any other status shows a
                    // "FAIL" dialog and the empty-data text.
                    if (modelResponse.getMyStatus().equalsIgnoreCase("s")) {
                        //STATUS : SUCCESS
                        summaryData = modelResponse.getData().getSummaryData();
                        productList = new ArrayList<>();
                        subTypeList = new ArrayList<>();
                        // Builds productList unique by product code, ignoring case and keeping the
                        // first productId seen, and subTypeList unique by type with exact
                        // matching. Rows "MF"/"SIP", "mf"/"SIP" and "FD"/"Buy" give products MF
                        // and FD and types SIP and Buy.
                        for (int i = 0; i < summaryData.size(); i++) {
                            boolean addProduct = true;
                            MyTransactionSummaryData summaryData = MyTransactionsReportSummaryFragment.this.summaryData.get(i);
                            for (int j = 0; j < productList.size(); j++) {
                                if (productList.get(j).getName().equalsIgnoreCase(summaryData.getProducttypecode())) {
                                    addProduct = false;
                                }
                            }

                            if (addProduct) {
                                CustomSpinnerModel customSpinnerModel = new CustomSpinnerModel();
                                customSpinnerModel.setName(summaryData.getProducttypecode());
                                customSpinnerModel.setValue1(summaryData.getProductId());
                                productList.add(customSpinnerModel);
                            }

                            if (!subTypeList.contains(summaryData.getType())){
                                subTypeList.add(summaryData.getType());
                            }
                        }

                        // With rows, the adapter is installed and the method returns early, so no
                        // dialog is shown.
                        if (MyTransactionsReportSummaryFragment.this.summaryData.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);

                            adapter = new MyTransactionReportSummaryAdapter(getActivity(),MyTransactionsReportSummaryFragment.this.summaryData,  MyTransactionsReportSummaryFragment.this);
                            listView.setAdapter(adapter);
                            return;
                        }
                        else{
                            listView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);

                            messageDialog = MessageDialogFragment.newInstance("Please contact your IFD to view data for different financial year.", "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                    }
                    else {
                        listView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);

                        // OK on this dialog only closes it and keeps the user on the screen.
                        messageDialog = MessageDialogFragment.newInstance("FAIL", "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                    // An unsuccessful HTTP response leaves the list views as they were. The
                    // message appends response.body(), and OK leaves the screen.
                    messageDialog = MessageDialogFragment.newInstance("FAIL" + response.body(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                // Every branch that reaches this point has set messageDialog; it is shown only
                // while the fragment is attached to an activity.
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyTransactionSummaryResponse> call, Throwable t) {
                // Network or parsing failure: the dialog carries the throwable's message, OK
                // leaves the screen, and the indicator is closed last.
                messageDialog = MessageDialogFragment.newInstance("FAIL" +t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing()) progressHud.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments with both "product" and "subProduct" skip this summary and go straight to the
        // detailed report, before any view exists. productList is still null at this point, so
        // redirect builds a one-entry list through getProductID.
        Bundle args = getArguments();
        if(args!=null && args.getString("product")!=null && args.getString("subProduct")!=null){
            String product = args.getString("product");
            String subProduct = args.getString("subProduct");

            subTypeList = new ArrayList<>();
            subTypeList.add(subProduct);

            redirect(product,subTypeList);
        }
    }


    @Override
    public void onProductClick(int position, MyTransactionSummaryData data) {
        if(data!=null && data.getProducttypecode()!=null)
            redirect(data.getProducttypecode(),subTypeList);

    }

    /**
     * Opens MyTransactionReportFragment in R.id.rlMain with slide animations and adds it to the
     * back stack, so Back returns here. PRODUCT_ID is sent empty, and the ids travel inside
     * PRODUCT_LIST instead.
     */
    public void redirect(String product,ArrayList<String> subTypeList){
        MyTransactionReportFragment frag = new MyTransactionReportFragment();

        Bundle args = new Bundle();
        args.putString("PRODUCT",product);
        args.putString("PRODUCT_ID","");//productId
        // A list from a response is passed as it is. Otherwise a single entry pairs the product
        // name with its fixed id, for example "MF" with "1".
        if(productList!=null && productList.size()>0){

        }else{
            productList = new ArrayList<>();
            CustomSpinnerModel customSpinnerModel = new CustomSpinnerModel();
            customSpinnerModel.setName(product);
            customSpinnerModel.setValue1(getProductID(product));
            productList.add(customSpinnerModel);
        }
        args.putSerializable("PRODUCT_LIST",productList);
        args.putStringArrayList("SUB_TYPE_LIST",subTypeList);// subType
        frag.setArguments(args);

        // Throws if the fragment is not attached to an activity.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                R.anim.enter_from_right,
                R.anim.exit_to_left);
        ft.replace(R.id.rlMain, frag, frag.toString());
        ft.addToBackStack(frag.toString());
        ft.commit();
    }



    public void setListnerForSorting() {
    }

    /**
     * Registers the report refresh listener when the fragment becomes visible.
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, a new listener replaces the one held by
        // MainActivity; a refresh reloads with the current dates.
        if (isVisibleToUser) {
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    finYearPos  = getFinYearPos(finYear);
                    callGetMFGainLossReportAPI();
                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
            setListnerForSorting();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the timing that onStop logs; resuming again resets it.
        screenStartTime = System.currentTimeMillis();

        if(getActivity()!=null) {
            String activityStrings = getClass().getSimpleName();
            // The analytics page name is fixed and is reported with this class's simple name.
            String pageName = "MF_Capital_Gain_Loss_Report";
            AnalyticsFirebase.setFirebaseScreens(pageName, activityStrings);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the visible interval since the last onResume; requireActivity throws if the
        // fragment is detached.
        screenEndTime = System.currentTimeMillis();
        ClientAppDbHelper dbh = new ClientAppDbHelper(requireActivity());
        Common.insertScreenViewLog(dbh,"My Transaction Report",screenStartTime,screenEndTime, requireActivity());
    }
}
