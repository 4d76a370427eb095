package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.OrderStatusReport;
import com.milevik.clienttradeapp.Models.PaymentStatus;
import com.milevik.clienttradeapp.Models.XSIPRegReport;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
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

public class DashboardNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener  {

    Context context;
    private boolean isMF;

    private ImageView mIvPacks,mIvPlus,mIvTrans,mIvReport,mIvIdeas;
    private TextView mTxtPacks,mTxtTrans,mTxtReport,mTxtIdeas,mTxtInvestNow;

    private ProgressHUD mProgressHUD;
    private OnFragmentInteractionListener mListener;
    private ArrayList<OrderBook> orderListForBuySIP = new ArrayList<>();
    private ArrayList<XSIPRegReport> xsipList = new ArrayList<>();
    private ArrayList<OrderBook> orderList;
    private ArrayList<XSIPRegReport> xsipListForBuy = new ArrayList<>();
    /**
     * Sets every tab label and icon to the grey colour, giving a uniform state to start from.
     */
    void resetTabColors(){
        mTxtPacks.setTextColor(getResources().getColor(R.color.grey_textColor));
        mTxtIdeas.setTextColor(getResources().getColor(R.color.grey_textColor));
        mTxtInvestNow.setTextColor(getResources().getColor(R.color.grey_textColor));
        mTxtReport.setTextColor(getResources().getColor(R.color.grey_textColor));
        mTxtTrans.setTextColor(getResources().getColor(R.color.grey_textColor));


        mIvPacks.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));
        mIvIdeas.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));
        mIvReport.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));
        mIvTrans.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));
        mIvPlus.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_textColor));

    }
    public void addFragment(Fragment fragment) {
        ((FrameLayout) getActivity().findViewById(R.id.container)).setVisibility(View.VISIBLE);
        FragmentTransaction manger =  getActivity().getSupportFragmentManager().beginTransaction();

        manger.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
        // The fragment's toString() serves as its transaction tag.
        manger.replace(R.id.container, fragment , fragment.toString());
        manger.addToBackStack(null);
        manger.commit();
    }
    /**
     * Any exception from dismissing is swallowed. This lets it be called from callbacks whether or
     * not the HUD is shown.
     */
    public void dismissprogress(){
        try {
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The tab is disabled up front and re-enabled only when the report call succeeds and its first
     * row reads VALID. With no network, a failed call, an error status or a parse error, it stays
     * disabled.
     */
    public void fetchMFFlagData(Context contextReport, String fromDate, final  String toDate, final LinearLayout layout, final ImageView icon, final TextView textView){
        // Reset before every request so an earlier VALID result cannot re-enable the view if this
        // call yields nothing.
        isMF = false;
        Common.enableDisableView(contextReport,layout,icon,textView,false);
        if (NetworkUtils.isNetworkConnectionAvailable(contextReport)) {
            Map<String, String> myParam = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();


            // Selected UCCs are joined with commas and the trailing comma is removed. An empty
            // selection sends an empty client code.
            String selectedClientCodes = "";
            ArrayList<GroupMemberUCCAccess> clientList = DashboardNewActivity.getReportSelectedClient();
            for (int i = 0; i < clientList.size(); i++) {
                selectedClientCodes += clientList.get(i).getUCC() + ",";
            }
            if(! selectedClientCodes.isEmpty()){
                selectedClientCodes = selectedClientCodes.substring(0,selectedClientCodes.length()-1);
            }

            myParam.put("ClientCode",encryptionDecryption.encryptAsBase64(selectedClientCodes));
            myParam.put("RequestedBy", encryptionDecryption.encryptAsBase64(new UserPreference(contextReport).getIFDCode()));
            myParam.put("FromDate", encryptionDecryption.encryptAsBase64(fromDate));
            myParam.put("ToDate", encryptionDecryption.encryptAsBase64(toDate));
            NetworkConstants.logtimber("/api/Clientapp/GetOrderStatusreport","DashboardNewFragment");

            Retrofit retrofitThree= new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.getOrderStatusList mApiInterfaceThree = retrofitThree.create(Interface_methods.getOrderStatusList.class);
            final Call<MyRetro> callThree = mApiInterfaceThree.getAllData(myParam);
            callThree.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (response.isSuccessful()) {
                        try {
                            MyRetro myRetro = response.body();
                            ArrayList<OrderStatusReport> statusReports = new ArrayList<>();
                            if (myRetro.getMyStatus().equalsIgnoreCase("S")) {
                                String ORDER_STATUS = "";
                                if (myRetro.getData().getOrderStatusreport().size() > 0) {
                                    ORDER_STATUS = myRetro.getData().getOrderStatusreport().get(0).getOrderStatus();
                                }
                                // Only the first report row decides the flag, matched without
                                // regard to case. An empty report leaves ORDER_STATUS empty, so
                                // isMF stays false.
                                isMF = ORDER_STATUS.equalsIgnoreCase("VALID");
                            }
                        } catch (Exception e) {
                        }
                    }
                    Common.enableDisableView(contextReport,layout,icon,textView,isMF);
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                }
            });

        }
    }
    public void getPaymentStatus(String message, boolean isBuy, boolean isXSIP){
        dismissprogress();;
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            Map<String, String> myParam = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            String data = "";
            if (isBuy) {
                // A buy order is sent only when it has an exchange reference, is not marked paid,
                // has type FP, AP or XSIP, and has status Accepted or Ordered. All comparisons
                // ignore case.
                for (int i = 0; i < orderList.size(); i++) {
                    if (orderList.get(i).getExchangeRefNo() != null) {
                        if (!orderList.get(i).getPaymentStatus().equalsIgnoreCase("paid")) {
                            if (orderList.get(i).getShortTxnType().equalsIgnoreCase("FP") || orderList.get(i).getShortTxnType().equalsIgnoreCase("AP") || orderList.get(i).getShortTxnType().equalsIgnoreCase("XSIP")) {
                                if (orderList.get(i).getStatus().equalsIgnoreCase("Accepted") || orderList.get(i).getStatus().equalsIgnoreCase("Ordered")) {
                                    data += orderList.get(i).getClientCode() + "~" + orderList.get(i).getExchangeRefNo() + "|";
                                }
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < xsipList.size(); i++) {

                    if (xsipList.get(i).getChildOrderNumber() != null) {
                        data += xsipList.get(i).getClientCode() + "~" + xsipList.get(i).getChildOrderNumber() + "|";
                    }
                }
            }
            // Entries are joined as clientCode~refNo with a trailing pipe, which is cut off here.
            // For example, orders A1/R1 and B2/R2 give "A1~R1|B2~R2". An empty string means
            // nothing qualified, so no request is made.
            if (data.length() > 0) {
                data = data.substring(0, data.length() - 1);
                mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
                myParam.put("Data", encryptionDecryption.encryptAsBase64(data));
                myParam.put("TokenID", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getToken()));
                myParam.put("IMEI", encryptionDecryption.encryptAsBase64(new UserPreference(getActivity()).getImei()));
                NetworkConstants.logtimber("/api/Clientapp/GetPaymentStatus", "DashboardNewfragment");

                Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
                Interface_methods.getPaymentStatus mApiInterface = retrofit.create(Interface_methods.getPaymentStatus.class);
                Call<MyRetro> call = mApiInterface.getAllData(myParam);
                // Only the parameter names are logged; the values carry the token and IMEI
                Log.e("PaymentStatus", "=>" + myParam.keySet().toString());

                call.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        dismissprogress();
                        try {
                            if (response.isSuccessful()) {
                                MyRetro myRetro = response.body();
                                if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                                    ArrayList<PaymentStatus> paymentStatusList = myRetro.getData().getPaymentStatus();
                                    if (isBuy) {
                                        if (myRetro.getData().getPaymentStatus() != null && myRetro.getData().getPaymentStatus().size() > 0) {
                                            for (int i = 0; i < paymentStatusList.size(); i++) {
                                                for (int j = 0; j < orderList.size(); j++) {
                                                    // Both the client code and the exchange reference
                                                    // must match, ignoring case, for an order to be
                                                    // paired with a status row.
                                                    if (orderList.get(j).getClientCode().equalsIgnoreCase(paymentStatusList.get(i).getUCC()) && orderList.get(j).getExchangeRefNo() .equalsIgnoreCase (paymentStatusList.get(i).getExchangeReferenceNo())  ) {
                                                        // An order is kept when its status lacks AWAITING,
                                                        // or when it contains APPROVED. For example,
                                                        // "AWAITING APPROVAL" is dropped and "APPROVED" is
                                                        // kept.
                                                        if (!paymentStatusList.get(i).getStatus().toUpperCase().contains("AWAITING") || paymentStatusList.get(i).getStatus().toUpperCase().contains("APPROVED")) {
                                                            orderListForBuySIP.add(orderList.get(j));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // If no buy order matched a payment status, the flow moves
                                        // on to the XSIP fetch. The payment dialog below is still
                                        // shown after it.
                                        if(orderListForBuySIP != null && orderListForBuySIP.isEmpty()){
                                            fetchXSIPData(message,isXSIP);
                                        }

                                    } else {
                                        for (int i = 0; i < paymentStatusList.size(); i++) {
                                            for (int j = 0; j < xsipList.size(); j++) {
                                                // XSIP rows pair on client code and child order
                                                // number. Rows without a child order number never
                                                // match.
                                                if (xsipList.get(j).getClientCode().equalsIgnoreCase(paymentStatusList.get(i).getUCC()) && xsipList.get(j).getChildOrderNumber() != null &&
                                                        xsipList.get(j).getChildOrderNumber().equalsIgnoreCase(paymentStatusList.get(i).getExchangeReferenceNo())) {
                                                    xsipListForBuy.add(xsipList.get(j));
                                                }
                                            }
                                        }
                                    }

                                }
                                // The dialog is shown after any parsed response, including one
                                // whose status is not "s", in which case nothing is added to the
                                // lists.
                                showPaymentDialog(message,isXSIP);
                            } else {
                                // Every error path still ends in the payment dialog, so the user
                                // is never left without it.
                                Toast.makeText(getActivity(), "Something's wrong", Toast.LENGTH_LONG).show();
                                showPaymentDialog(message,isXSIP);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Something's wrong", Toast.LENGTH_LONG).show();
                            showPaymentDialog(message,isXSIP);
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        // Only the progress HUD is closed before falling back to the dialog. Any
                        // exception from the dialog is printed and not rethrown.
                        Log.e("Failure", t.getMessage());
                        dismissprogress();

                        try {
                            showPaymentDialog(message,isXSIP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // With nothing to query, buy goes straight to the XSIP fetch, while the XSIP path
                // shows the dialog at once.
                if(isBuy){
                    fetchXSIPData(message,isXSIP);
                }else{
                    showPaymentDialog(message,isXSIP);
                }

            }

        } else {
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement OnFragmentInteractionListener fails at attach time, not
        // at the first callback.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
