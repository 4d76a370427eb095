/*
 * Shows a sticky-header list of submitted orders, including failed orders passed in through the
 * intent, and lets the user open a payment web view for an order and then refresh payment
 * statuses. onCreate reads the order lists from the intent and calls setData, which loads client
 * names from the local database, folds the failure records into the order list and binds a new
 * adapter. Choosing a product in the adapter starts WebViewPaymentActivity with request code 1002.
 * When that activity returns, onActivityResult calls getPaymentStatus, which posts client codes
 * and exchange references, updates each matching order and calls setData again to rebuild the
 * list.
 */
package com.milevik.clienttradeapp.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.Adapter.InvestNow.OrderSummaryAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.Group;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderFailureSummary;
import com.milevik.clienttradeapp.Models.OrderSummary;
import com.milevik.clienttradeapp.Models.PaymentStatus;
import com.milevik.clienttradeapp.Models.UCC;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PaymentActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener, View.OnClickListener {
    private ImageView imgBack;
    /**
     * Rows shown in the list; status updates change them in place, and setData appends the
     * converted failure rows to this same list.
     */
    private ArrayList<OrderSummary> lstOrderData;
    /**
     * Failure records from the intent; setData sets this to null once they are merged, so a later
     * setData cannot append them a second time.
     */
    private ArrayList<OrderFailureSummary> lstOrderFailureSummary;
    private StickyListHeadersListView stickyList;
    /**
     * When true, the sticky header fades as it is pushed off by the next section's header.
     */
    private boolean fadeHeader = true;
    /**
     * Client data handed to the adapter, taken either from the group members or from the single
     * UCC record, depending on the branch taken in setData.
     */
    private HashMap<String, String> lstClient;
    /**
     * Shared between the start of a request and its callbacks, so either callback can dismiss the
     * dialog that getPaymentStatus opened.
     */
    private ProgressHUD mProgressHUD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        // If the extra is absent this is null, and setData replaces it with an empty list.
        lstOrderData = (ArrayList<OrderSummary>) getIntent().getSerializableExtra("orderSummary");

        if(getIntent().getSerializableExtra("orderFailureSummary") != null) {
            lstOrderFailureSummary = (ArrayList<OrderFailureSummary>) getIntent().getSerializableExtra("orderFailureSummary");
        }
        setData();
    }
    /**
     * Sends every order with an exchange reference to the payment status endpoint, then applies
     * the returned statuses to the matching rows.
     */
    public void getPaymentStatus()
    {
        // Dismissing any dialog still showing keeps two progress dialogs from stacking on repeated
        // refreshes.
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
        mProgressHUD = ProgressHUD.show(PaymentActivity.this, "Connecting" , true , false , null);
        String data="";
        Map<String,String> map = new HashMap<String, String>();
        EncryptionDecryption enc = new EncryptionDecryption();
        // Builds pipe-separated "clientCode~exchangeRef" pairs. For example, orders A1/R1 and
        // B2/R2 give "A1~R1|B2~R2|". Rows without a reference are skipped.
        for(int i=0; i < lstOrderData.size(); i++)
        {
            if(lstOrderData.get(i).getExchangeRefNo() != null) {
                data += lstOrderData.get(i).getClientCode() + "~" + lstOrderData.get(i).getExchangeRefNo() + "|";
            }
        }
        if(data.length() > 0) {
            // Drops the trailing pipe, so "A1~R1|B2~R2|" becomes "A1~R1|B2~R2". When no order has
            // a reference, data stays empty and is encrypted unchanged.
            data = data.substring(0, data.length() - 1);
            map.put("Data", enc.encryptAsBase64(data));
        }
        else
            map.put("Data", enc.encryptAsBase64(data));

        map.put("TokenID", enc.encryptAsBase64(new UserPreference(PaymentActivity.this).getToken()));
        map.put("IMEI", enc.encryptAsBase64(new UserPreference(PaymentActivity.this).getImei()));

        NetworkConstants.logtimber("/api/Clientapp/GetPaymentStatus", "PaymentActivity");

        // A new Retrofit instance is built on every call, using Common's HTTP client and Gson to
        // parse the MyRetro body.
        Retrofit retro = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.getPaymentStatus objInterface = retro.create(Interface_methods.getPaymentStatus.class);
        Call<MyRetro> call = objInterface.getAllData(map);
        // token and IMEI are left out of the log
        Log.e("PaymentStatus","=>"+map.get("Data"));
        // The call runs asynchronously, so the list is rebuilt only inside onResponse, after this
        // method has returned.
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                // A response that is not successful only dismisses the dialog; the rows keep their
                // old statuses.
                if(response.isSuccessful()) {
                    MyRetro myRetro = response.body();
                    String status = myRetro.getMyStatus();
                    // A status of "s", in any case, means success. Any other status is only
                    // logged.
                    if (status.equalsIgnoreCase("s")) {
                        if(myRetro.getData().getPaymentStatus() != null && myRetro.getData().getPaymentStatus().size() > 0) {
                            ArrayList<PaymentStatus> lstPaymentStatus = myRetro.getData().getPaymentStatus();
                            // Matches each returned status to orders by UCC and exchange
                            // reference, both compared case-insensitively. A status that matches
                            // no order is ignored.
                            for(int i=0;i<lstPaymentStatus.size();i++)
                            {
                                for(int index=0;index<lstOrderData.size();index++)
                                {
                                    if(lstOrderData.get(index).getClientCode().equalsIgnoreCase(lstPaymentStatus.get(i).getUCC()) && lstOrderData.get(index).getExchangeRefNo() != null && lstOrderData.get(index).getExchangeRefNo().equalsIgnoreCase(lstPaymentStatus.get(i).getExchangeReferenceNo()))
                                    {
                                        // The exchange's words, read as the order book reads them.
                                        String paid = lstPaymentStatus.get(i).getStatus().toUpperCase();
                                        // AWAITING is checked first, then APPROVED. So "Approved
                                        // by bank" gives PAID, "Awaiting approval" gives
                                        // PROCESSING, and any other text gives UNPAID.
                                        lstOrderData.get(index).setPaymentStatus(paid.contains("AWAITING") ? "PROCESSING" : paid.contains("APPROVED") ? "PAID" : "UNPAID");
                                    }
                                }
                            }
                            // Rebuilds the adapter over the updated rows. Failure rows are not
                            // appended again because lstOrderFailureSummary is already null.
                            setData();
                        }
                    } else {
                        Log.e("STATUS", "=>"+myRetro.getMyStatus()+myRetro.getMessage());
                    }
                    Log.e("STATUS", "=>"+myRetro.getMyStatus()+myRetro.getMessage());
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure",String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment web view's request code triggers a refresh. The result code is not
        // checked, so statuses refresh even if the user leaves the payment page without paying.
        if(requestCode == 1002)
        {
            getPaymentStatus();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Restores full opacity when a header becomes sticky, undoing any fade left by the offset
        // callback.
        header.setAlpha(1);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // With a measured height of 100 and an offset of 25, alpha becomes 1 - 25/100 = 0.75.
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }
    /**
     * Resolves client data from the database, merges any pending failure records and binds a fresh
     * adapter. It runs on create and after each successful status refresh.
     */
    public void setData()
    {
        ClientAppDbHelper databaseHelper = ClientAppDbHelper.getInstance(getApplicationContext());
        GroupMemberUCCAccess groupMemberUCCAccess = databaseHelper.getGroupMemberUCCAccess(new UserPreference(PaymentActivity.this).getUserID());
        ArrayList<Group> lstGroup = databaseHelper.getGroupCount();

        // The group member map is used only when groups exist and the user has an access record;
        // otherwise the data comes from the user's own UCC record.
        if(lstGroup != null && lstGroup.size() > 0 && groupMemberUCCAccess != null) {
            lstClient = databaseHelper.getGroupMembers(); //not empty...When User has GROUP In DATABASE.
        }
        else
        {
            UCC objUCC = null;
            GroupMemberUCCAccess objGroupMemberUCCAccess = null;
            if(databaseHelper.getUCC() != null) {
                objUCC = databaseHelper.getUCC();  //UCC Objects
                objGroupMemberUCCAccess = new GroupMemberUCCAccess();
                if (objUCC != null) {
                    objGroupMemberUCCAccess.setClientName(objUCC.getName());
                    objGroupMemberUCCAccess.setClientCode(objUCC.getUCC());
                    objGroupMemberUCCAccess.setUCC(objUCC.getUCC());
                }
            }
            // If no UCC record exists, lstClient keeps its previous value, which is null on the
            // first call.
            if(objUCC != null) {
                lstClient = databaseHelper.getSelfUCCData(objUCC.getUCC()); //UCC Data
            }
        }
        if(lstOrderData == null)
        {
            lstOrderData = new ArrayList<OrderSummary>();
        }
        // Each failure record becomes an OrderSummary with client code, ISIN, amount, type and
        // remark. No exchange reference is set here.
        if(lstOrderFailureSummary != null)
        {
            for(int i=0;i<lstOrderFailureSummary.size();i++) {
                OrderSummary objOrderSummary = new OrderSummary();
                objOrderSummary.setClientCode(lstOrderFailureSummary.get(i).getUCC());
                objOrderSummary.setISIN(lstOrderFailureSummary.get(i).getISIN());
                // The amount arrives as text; a value that cannot be parsed as a double throws
                // NumberFormatException.
                objOrderSummary.setAmount(Double.parseDouble(lstOrderFailureSummary.get(i).getAmount()));
                objOrderSummary.setTxnType(lstOrderFailureSummary.get(i).getTransactionType());
                objOrderSummary.setFailureRemark(lstOrderFailureSummary.get(i).getMessage());
                lstOrderData.add(objOrderSummary);
            }
            lstOrderFailureSummary = null;
        }
        // Selecting a product passes its string form to the payment web view as "txtProduct", with
        // request code 1002 so that onActivityResult can refresh statuses.
        OrderSummaryAdapter adapter = new OrderSummaryAdapter(lstOrderData, getApplicationContext(),lstClient, new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object value) {
                String product = value.toString();
                startActivityForResult(new Intent(PaymentActivity.this,WebViewPaymentActivity.class).putExtra("txtProduct", product), 1002);

            }

            @Override
            public void setDtObject(Object value) {

            }
        });
        // Listeners and the adapter are reattached on every call, so the list always shows the
        // newest adapter.
        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(adapter);
    }
    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            // The back icon follows the same path as the system back button.
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }
}
