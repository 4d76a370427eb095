/*
 * Shows the user's transactions per product with a Total / In progress toggle, a back button and
 * the top5 list in a RecyclerView. newInstance stores the two summaries and the list in the
 * arguments bundle, onCreate reads them back, and onCreateView inflates the layout and runs
 * initView, initValues and initListner in that order, since initValues writes into the views
 * initView found. The per-product is* flags are shared state: setTotalTransactionViews or
 * setInprogressTransactionViews set them from the chosen summary, fetchMFFlagData sets the MF flag
 * from a network reply, and onClick reads them to decide whether a row opens MainActivity or is
 * reported as unavailable.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Last5TransactionsAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.InpreogressAllTrnView;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderStatusReport;
import com.milevik.clienttradeapp.Models.Top5Transaction;
import com.milevik.clienttradeapp.Models.TotalAllTrnView;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TransactionsFragment extends Fragment implements View.OnClickListener {

    /**
     * These three are filled only in onCreate from the arguments; without arguments they stay
     * null, and the set*Views methods then skip their work.
     */
    ArrayList<Top5Transaction> top5Transactions ;
    TotalAllTrnView totalTransactions ;
    InpreogressAllTrnView inProgressTransactions ;
    private View rootView;
    private LinearLayout llMF;
    private LinearLayout llFD;
    private LinearLayout llBonds;
    private LinearLayout llIPO;
    private LinearLayout llSecDebt;
    private LinearLayout llPMS;
    private LinearLayout llLAS;
    private LinearLayout llMLD;
    private LinearLayout llEquityTrading;
    private ImageView mBackBtn;
    private TextView mTitle;
    private TextView txtMF;
    private TextView txtFD;
    private TextView txtBonds;
    private TextView txtIPO;
    private TextView txtSecDebt;
    private TextView txtPMS;
    private TextView txtTotal;
    private TextView txtInProgress;
    private ImageView ivMF;
    private ImageView ivFD;
    private ImageView ivBonds;
    private ImageView ivIPO;
    private ImageView ivSecDebt;
    private ImageView ivPMS;
    private RecyclerView rvTop5Transaction;
    /**
     * Selected tab; starts true so the first render in initValues shows totals, and onClick uses
     * it to pick the MF destination.
     */
    private boolean mIsTotal = true;
    /**
     * Availability flags read by onClick; they hold the values of whichever summary was applied
     * last, and isMF can also change later from the fetchMFFlagData callback.
     */
    private boolean isMF = false;
    private boolean isFD = false;
    private boolean isBonds = false;
    private boolean isIPO = false;
    private boolean isSecDebt = false;
    private boolean isPMS = false;
    /**
     * Taken from the host activity in initValues and passed to
     * Utils.callLogCaptureForUnavailableProductAPI when an unavailable product is tapped.
     */
    private FragmentManager fragmentManager;

    public TransactionsFragment() {
        // Required empty public constructor
    }

    private void initListner(){
        llMF.setOnClickListener(this);
        llFD.setOnClickListener(this);
        llBonds.setOnClickListener(this);
        llIPO.setOnClickListener(this);
        llSecDebt.setOnClickListener(this);
        llPMS.setOnClickListener(this);
        llLAS.setOnClickListener(this);
        llMLD.setOnClickListener(this);
        llEquityTrading.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        txtTotal.setOnClickListener(this);
        txtInProgress.setOnClickListener(this);
    }
    /**
     * Must run after initView, because setCatType and the set* calls write into the looked-up
     * views; it draws the Total tab state since mIsTotal starts true.
     */
    private void initValues(){
        fragmentManager= getActivity().getSupportFragmentManager();
        mTitle.setText("TRANSACTIONS");
        setCatType();
        setTotalTransactionViews(totalTransactions);
        setLast5Transactions(top5Transactions);
    }

    private void initView() {
        llMF = rootView.findViewById(R.id.llMF);
        llFD = rootView.findViewById(R.id.llFD);
        llBonds = rootView.findViewById(R.id.llBonds);
        llIPO = rootView.findViewById(R.id.llIPO);
        llSecDebt = rootView.findViewById(R.id.llSecDebt);
        llPMS = rootView.findViewById(R.id.llPMS);
        llLAS = rootView.findViewById(R.id.llLAS);
        llMLD = rootView.findViewById(R.id.llMLD);
        llEquityTrading = rootView.findViewById(R.id.llEquityTrading);
        txtMF = rootView.findViewById(R.id.txtMF);
        txtFD = rootView.findViewById(R.id.txtFD);
        txtBonds = rootView.findViewById(R.id.txtBonds);
        txtIPO = rootView.findViewById(R.id.txtIPO);
        txtSecDebt = rootView.findViewById(R.id.txtSecDebt);
        txtPMS = rootView.findViewById(R.id.txtPMS);
        ivMF = rootView.findViewById(R.id.ivMF);
        ivFD = rootView.findViewById(R.id.ivFD);
        ivBonds = rootView.findViewById(R.id.ivBonds);
        ivIPO = rootView.findViewById(R.id.ivIPO);
        ivSecDebt = rootView.findViewById(R.id.ivSecDebt);
        ivPMS = rootView.findViewById(R.id.ivPMS);
        mBackBtn = rootView.findViewById(R.id.backBtn);
        mTitle = rootView.findViewById(R.id.title);
        txtTotal = rootView.findViewById(R.id.txtTotal);
        txtInProgress = rootView.findViewById(R.id.txtInProgress);
        rvTop5Transaction = rootView.findViewById(R.id.rvTop5Transaction);
    }

    /**
     * Stores the three values as Serializable arguments so onCreate can read them back, including
     * when the system recreates the fragment from its saved arguments.
     */
    public static TransactionsFragment newInstance(ArrayList<Top5Transaction> top5, TotalAllTrnView totalTrans, InpreogressAllTrnView inProgressTrans){
        TransactionsFragment fra = new TransactionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("top5",top5);
        bundle.putSerializable("totalTrans",totalTrans);
        bundle.putSerializable("inProgressTrans",inProgressTrans);
        fra.setArguments(bundle);
        return fra;
    }

    /**
     * Examples from onClick: ("myTransaction","PMS") gives product "MF" and subProduct "PMS";
     * ("myTransaction","FI") gives "FI" for both; an empty productName would send only the "for"
     * extra.
     */
    private void openNewActivity(String forvalue,String productName){

        Intent i;
        if (productName.isEmpty()){
            i = new Intent(getActivity(),MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("for",forvalue);
        }else{
            // PMS, SD and MF all open under the MF product
            String product = productName;
            if (productName.equalsIgnoreCase("PMS")||productName.equalsIgnoreCase("SD")||productName.equalsIgnoreCase("MF")){
                product="MF";
            }
            i = new Intent(getActivity(),MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("for",forvalue)
                    .putExtra("product",product)
                    .putExtra("subProduct",productName);
        }
        startActivity(i);
    }

    /**
     * Driven only by mIsTotal: the selected tab gets the jm_red background with white text, the
     * other a white background with textcolordark text.
     */
    private void setCatType() {
        if (mIsTotal){
            txtTotal.setBackgroundColor(getResources().getColor(R.color.jm_red));
            txtTotal.setTextColor(getResources().getColor(R.color.white));
            txtInProgress.setBackgroundColor(getResources().getColor(R.color.white));
            txtInProgress.setTextColor(getResources().getColor(R.color.textcolordark));
        }else{
            txtTotal.setBackgroundColor(getResources().getColor(R.color.white));
            txtTotal.setTextColor(getResources().getColor(R.color.textcolordark));
            txtInProgress.setBackgroundColor(getResources().getColor(R.color.jm_red));
            txtInProgress.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * FD, bonds (FI), IPO, SD and PMS flags come straight from the in-progress summary, while MF
     * is not read from it and starts disabled until fetchMFFlagData answers for the summary's date
     * range. A null summary changes nothing, so flags and rows keep the previous tab's values.
     */
    private void setInprogressTransactionViews(InpreogressAllTrnView inpreogressAllTrnView) {
        if (inpreogressAllTrnView != null){
            isMF = false;
            isFD = inpreogressAllTrnView.isFD();
            isBonds = inpreogressAllTrnView.isFI();
            isIPO = inpreogressAllTrnView.isIPO();
            isSecDebt = inpreogressAllTrnView.isSD();
            isPMS = inpreogressAllTrnView.isPMS();

            fetchMFFlagData(getActivity(),inpreogressAllTrnView.getFromDate(),inpreogressAllTrnView.getToDate(),llMF,ivMF,txtMF);
            Common.enableDisableView(getActivity(),llFD,ivFD,txtFD,inpreogressAllTrnView.isFD());
            Common.enableDisableView(getActivity(),llBonds,ivBonds,txtBonds,inpreogressAllTrnView.isFI());
            Common.enableDisableView(getActivity(),llIPO,ivIPO,txtIPO,inpreogressAllTrnView.isIPO());
            Common.enableDisableView(getActivity(),llSecDebt,ivSecDebt,txtSecDebt,inpreogressAllTrnView.isSD());
            Common.enableDisableView(getActivity(),llPMS,ivPMS,txtPMS,inpreogressAllTrnView.isPMS());
        }
    }

    /**
     * Creates a new adapter and vertical layout manager on each call and passes the list to
     * Last5TransactionsAdapter as given.
     */
    private void setLast5Transactions(ArrayList<Top5Transaction> top5TransactionList) {
        Last5TransactionsAdapter adapter=new Last5TransactionsAdapter(top5TransactionList,getActivity());
        LinearLayoutManager llm=new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        rvTop5Transaction.setLayoutManager(llm);
        rvTop5Transaction.setAdapter(adapter);
    }

    /**
     * Copies all six flags from the total summary and enables or disables each row through
     * Common.enableDisableView; a null summary leaves flags and rows untouched.
     */
    private void setTotalTransactionViews(TotalAllTrnView totalAllTrnView) {
        if (totalAllTrnView != null){

            isMF = totalAllTrnView.isMF();
            isFD = totalAllTrnView.isFD();
            isBonds = totalAllTrnView.isFI();
            isIPO = totalAllTrnView.isIPO();
            isSecDebt = totalAllTrnView.isSD();
            isPMS = totalAllTrnView.isPMS();

            Common.enableDisableView(getActivity(),llMF,ivMF,txtMF,totalAllTrnView.isMF());
            Common.enableDisableView(getActivity(),llFD,ivFD,txtFD,totalAllTrnView.isFD());
            Common.enableDisableView(getActivity(),llBonds,ivBonds,txtBonds,totalAllTrnView.isFI());
            Common.enableDisableView(getActivity(),llIPO,ivIPO,txtIPO,totalAllTrnView.isIPO());
            Common.enableDisableView(getActivity(),llSecDebt,ivSecDebt,txtSecDebt,totalAllTrnView.isSD());
            Common.enableDisableView(getActivity(),llPMS,ivPMS,txtPMS,totalAllTrnView.isPMS());
        }

    }

    /**
     * Decides the in-progress MF flag from the order status report. The row is disabled and isMF
     * cleared first, so with no network, a failed call or a non-matching reply it stays disabled;
     * otherwise the request runs asynchronously and onResponse sets isMF and redraws the row.
     */
    public void fetchMFFlagData(Context context, String from_date, String to_date, LinearLayout linearLayout, ImageView imageView, TextView textView) {

        isMF = false;
        Common.enableDisableView(context,linearLayout,imageView,textView,false);
        if (NetworkUtils.isNetworkConnectionAvailable(context)) {

            Map<String, String> map = new HashMap<>();
            EncryptionDecryption encryptionDecryption =new EncryptionDecryption();
            ArrayList<GroupMemberUCCAccess> list =DashboardNewActivity.getReportSelectedClient();
            String ucc="";
            // Joins the selected clients' UCCs with commas: for "A1" and "B2" the loop builds
            // "A1,B2," and the next line trims the trailing comma to "A1,B2".
            for (int i =0;i<list.size();i++){
                ucc += (list.get(i).getUCC()+",");
            }
            // The isEmpty guard is needed: with no selected clients substring(0, -1) would throw,
            // so the empty string is sent unchanged.
            ucc = ucc.isEmpty()?ucc:ucc.substring(0,ucc.length()-1);
            // Each request value is encrypted with encryptAsBase64 before going into the map;
            // RequestedBy comes from UserPreference.getIFDCode.
            map.put("ClientCode",encryptionDecryption.encryptAsBase64(ucc));
            map.put("RequestedBy", encryptionDecryption.encryptAsBase64(new UserPreference(context).getIFDCode()));
            map.put("FromDate", encryptionDecryption.encryptAsBase64(from_date));
            map.put("ToDate", encryptionDecryption.encryptAsBase64(to_date));
            String methodType = "/api/Clientapp/GetOrderStatusreport";
            NetworkConstants.logtimber(methodType, "TransactionFragment");
            // A new Retrofit client is built on each call, using NetworkConstants.BaseUrl, the
            // headers client from Common.getRequestHeader and Gson to read the MyRetro body.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.getOrderStatusList myInterface = retrofit.create(Interface_methods.getOrderStatusList.class);
            Call<MyRetro> call;
            call = myInterface.getAllData(map);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    isMF=false;
                    if (response.isSuccessful()) {
                        MyRetro myRetro = response.body();
                        new ArrayList<>();
                        // MF counts as available only when the status is "S" and the first report
                        // entry's status is "VALID", both case-insensitive; an empty report yields
                        // "" and so false, and entries after the first are not checked.
                        if (myRetro.getMyStatus().equalsIgnoreCase("S")) {
                            int vSize = myRetro.getData().getOrderStatusreport().size();
                            String orderStatus = vSize>0?((OrderStatusReport) myRetro.getData().getOrderStatusreport().get(0)).getOrderStatus() : "";
                            if (orderStatus.equalsIgnoreCase("VALID")){
                                isMF = true;
                            }else{
                                isMF = false;
                            }
                        }

                    } else {
                        // An unsuccessful HTTP response is only logged; isMF stays false from
                        // above, so the row is disabled below.
                        Log.e("onResponse", "FAILURE" + response.body());
                    }
                    // Runs for both successful and unsuccessful responses, redrawing the row with
                    // the final isMF.
                    Common.enableDisableView(context,linearLayout,imageView,textView,isMF);
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {

                    // A network or parse failure only logs; the row keeps the disabled state set
                    // before the request.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                }
            });
        }


    }

    @Override
    public void onClick(View view) {
        // Each product row opens MainActivity when its flag is set and otherwise hands a code to
        // Utils.callLogCaptureForUnavailableProductAPI; LAS, MLD and equity trading always take
        // that second path.
        switch (view.getId()){
            case R.id.llMF:
                // MF is the only row whose destination depends on the tab: "myTransaction" for
                // totals, "orderbook_h" for in-progress.
                if (mIsTotal){
                    if (isMF){
                        openNewActivity("myTransaction","MF");
                    }else{
                        Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"8",fragmentManager,"AllTrxnTotal");
                    }
                }else{
                    if (isMF){
                        openNewActivity("orderbook_h","MF");
                    }else{
                        Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"8",fragmentManager,"AllTrxnTotal");
                    }
                }
                break;
            case R.id.llFD:
                if (isFD){
                    openNewActivity("myTransaction","FD");
                }else{
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"9",fragmentManager,"AllTrxnTotal");
                }
                break;
            case R.id.llBonds:
                if (isBonds) {
                    openNewActivity("myTransaction","FI");
                }else{
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"1",fragmentManager,"AllTrxnTotal");
                }
                break;
            case R.id.llIPO:
                if (isIPO){
                    openNewActivity("myTransaction","IPO");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"8",fragmentManager,"AllTrxnTotal");
                }
                break;
            case R.id.llSecDebt:
                if (isSecDebt){
                    openNewActivity("myTransaction","SD");
                }else{
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"2",fragmentManager,"AllTrxnTotal");
                }
                break;
            case R.id.llPMS:
                if (isPMS){
                    openNewActivity("myTransaction","PMS");
                }else{
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"4",fragmentManager,"AllTrxnTotal");
                }
                break;
            case R.id.llLAS:
                Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"5",fragmentManager,"AllTrxnTotal");
                break;
            case R.id.llMLD:
                Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"3",fragmentManager,"AllTrxnTotal");
                break;
            case R.id.llEquityTrading:
                Utils.callLogCaptureForUnavailableProductAPI(getActivity(),"7",fragmentManager,"AllTrxnTotal");
                break;
            case R.id.backBtn:
                // Catches an exception from getActivity() or onBackPressed, for example when the
                // fragment is no longer attached, and prints it instead of letting it propagate.
                try {
                    getActivity().onBackPressed();
                }catch (Exception e ){
                    e.printStackTrace();
                }
                break;
            // Switching tabs restyles them and re-applies the matching summary, resetting the
            // flags that later taps read.
            case R.id.txtTotal:
                mIsTotal = true;
                setCatType();
                setTotalTransactionViews(totalTransactions);
                break;
            case R.id.txtInProgress:
                mIsTotal = false;
                setCatType();
                setInprogressTransactionViews(inProgressTransactions);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null, and setTotalTransactionViews and
        // setInprogressTransactionViews then do nothing.
        if (getArguments() != null) {
            top5Transactions = (ArrayList<Top5Transaction>) getArguments().getSerializable("top5");
            totalTransactions = (TotalAllTrnView) getArguments().getSerializable("totalTrans");
            inProgressTransactions = (InpreogressAllTrnView) getArguments().getSerializable("inProgressTrans");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_transactions_dash, container, false);
        initView();
        initValues();
        initListner();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
