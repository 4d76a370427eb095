/*
 * Shows a mutual-fund SIP summary card and a list of SIP installments, both painted from rows kept
 * in the local database through ClientAppDbHelper rather than directly from network responses.
 * When the view is created, the widgets are bound, the list gets a vertical layout manager, and
 * both sections are drawn from whatever the database already holds. A swipe-to-refresh with a
 * connection available posts the transaction-summary request; its result is stored and redrawn,
 * and its completion then starts the calendar request, which does the same for the installment
 * list. Both requests share the progressHud, messageDialog and swipe spinner fields, and the last
 * callback in the chain clears the indicators. Taps on the card, the arrow image and the button
 * relaunch MainActivity with a "for" extra naming the target.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Dashboard.MFSIPAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.ClientMFCalendar;
import com.milevik.clienttradeapp.Models.ClientMFSipTxn;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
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

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MFSIPFragment extends Fragment {
    /**
     * Inflated layout, assigned in onCreateView; initValue finds every widget inside it, so it
     * must be set before initValue runs.
     */
    View rootView;
    TextView sipSummaryText;
    TextView marketValueText;
    TextView realizedGainLossText;
    TextView cagrText;
    TextView noDataText;
    TextView redemptionAmountText;
    TextView sipInstallmentTitleText;
    RecyclerView sipInstallmentsRecycler;
    Button nextButton;
    private ImageView imgNext;
    CardView sipCard;
    /**
     * Rows last read from the database; only the element at index 0 feeds the summary card.
     */
    ArrayList<ClientMFSipTxn> sipTransactions;
    /**
     * Rows that back the installment adapter, reread on every setMfCalendarData call.
     */
    ArrayList<ClientMFCalendar> mfCalendarList;
    /**
     * Shared by both requests; each request overwrites it on start, and callbacks dismiss
     * whichever instance the field holds at that moment.
     */
    ProgressHUD progressHud;
    /**
     * Holds the most recently built alert; every button handler dismisses through this field, so
     * it acts on whichever dialog was assigned last.
     */
    MessageDialogFragment messageDialog;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Obtained through getInstance; the callbacks write through it and setSipTransactionData and
     * setMfCalendarData read back through it.
     */
    private ClientAppDbHelper mDbHelper;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the returned view to the fragment manager.
        rootView =  inflater.inflate(R.layout.fragment_mfsi, container, false);
        // initValue must come before setListeners, which dereferences the found views and the db
        // helper while painting cached data.
        initValue();
        setListeners();
        return rootView;
    }


    /**
     * The unused View parameter matches View.OnClickListener so the method can be passed as a
     * method reference; CLEAR_TOP with CLEAR_TASK clears the current task and starts MainActivity
     * fresh with "for" set to "myTransaction".
     */
    private void openMyTransactions(View view){

        getActivity().startActivity(new Intent(getActivity(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("for","myTransaction"));
    }

    /**
     * Navigation happens only when Utils.checkAccessAndCaptureLogs returns true for the selected
     * client; otherwise the tap does nothing here.
     */
    private void openInvestNow(View view) {
        ClientFamilySelection clientFamilySelection = new UserPreference(getActivity()).getSelectedClient();
        if (Utils.checkAccessAndCaptureLogs(getActivity(), clientFamilySelection, 0.0, "10", getActivity().getSupportFragmentManager(), "IPOInvestNow")) {
            startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("for", "mf_xsip"));
        }
    }
    /**
     * Same relaunch pattern as openMyTransactions, with "for" set to "running_sip_report".
     */
    private void openRunningSipReport(View view){
        getActivity().startActivity(new Intent(getActivity(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("for","running_sip_report"));
    }

    /**
     * Must run before any paint method, because setSipTransactionData and setMfCalendarData both
     * read mDbHelper and the views found here.
     */
    private void initValue(){

        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
        noDataText = rootView.findViewById(R.id.txtNoData);
        sipSummaryText= rootView.findViewById(R.id.txtSipSummery);
        marketValueText = rootView.findViewById(R.id.txtMarketValue);
        realizedGainLossText= rootView.findViewById(R.id.txtRealizedGainLoss);
        cagrText=rootView.findViewById(R.id.txtCAGRValue);
        redemptionAmountText=rootView.findViewById(R.id.txtRedemptionAmount);
        sipInstallmentTitleText=rootView.findViewById(R.id.txtSipInstallmentTitle);
        sipInstallmentsRecycler=rootView.findViewById(R.id.recycleview_sip_installments);
        nextButton=rootView.findViewById(R.id.btnNext);
        imgNext=rootView.findViewById(R.id.imgNext);
        sipCard=rootView.findViewById(R.id.cardViewSIP);
        mSwipeRefresh=rootView.findViewById(R.id.refresh_sip_data);

    }

    /**
     * Posts the SIP calendar request; both body values are encrypted to Base64, one from the
     * selected client's OLYMPUSID and one from the literal "Mobile", matching the summary request.
     */
    private void loadClientCalendarData() {
        // Replaces the field with a new indicator; loadData's callback dismisses its own indicator
        // before calling this method.
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> jsonParams = new HashMap<>();
        EncryptionDecryption td = new EncryptionDecryption();
        jsonParams.put("ClientID", td.encryptAsBase64(new UserPreference(getActivity()).getSelectedClient().getOLYMPUSID()));
        jsonParams.put("Source", td.encryptAsBase64("Mobile"));

        NetworkConstants.logtimber("/api/Clientapp/GetClientMF_SipCalendar","MFSIPFragment");
        String BaseUrl = NetworkConstants.BaseUrl;
        OkHttpClient client = Common.getRequestHeader();
        // A new Retrofit instance is built for each request on the OkHttpClient from
        // Common.getRequestHeader, and Gson turns the JSON reply into MyRetro.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BaseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.GetMFSIPCalendar service = retrofit.create(Interface_methods.GetMFSIPCalendar.class);
        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread, so they may touch views directly.
        service.getMFSipCalendarData(jsonParams).enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(@NonNull Call<MyRetro> call, @NonNull Response<MyRetro> response) {
                // The indicator is dismissed first, so it never stays on top of an alert shown
                // below.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (response.isSuccessful()) {
                    MyRetro myRetro = response.body();
                    // The status is compared ignoring case, so "S" and "s" both count as success.
                    if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                        ArrayList<ClientMFCalendar> tempData = myRetro.getData().getClientMFCalendarView();
                        // Only a non-empty list is written; on null or empty nothing is stored,
                        // and the list is repainted from whatever the database already held.
                        if (tempData!=null && !tempData.isEmpty()) {
                            mDbHelper.insert_MF_Calendar(tempData);
                        }
                        setMfCalendarData();

                    } else {
                        // Any status other than "s" hides the list and shows the no-data text
                        // before the alert.
                        sipInstallmentsRecycler.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        // Showing the dialog needs the activity's fragment manager, so the alert
                        // is skipped once the fragment is detached.
                        if (getActivity()!=null) {
                          // Both buttons of this alert only dismiss it; the negative label is
                          // passed as an empty string.
                          messageDialog =MessageDialogFragment.newInstance("FAIL",
                                                "OK","",
                                                        true,false, new Interface_methods.messageDialogButton() {
                                                    @Override
                                                    public void onClickPositiveButton(View v) {
                                                        messageDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onClickNegativeButton(View v) {
                                                        messageDialog.dismiss();
                                                    }

                                                });
                               messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");


                        }
                    }
                } else {
                    // An HTTP error status leaves the list and no-data views as they were and only
                    // raises an alert.
                    if (getActivity()!=null) {
                        messageDialog =MessageDialogFragment.newInstance("FAIL" + response.body(),
                                "OK", "",
                                true, false, new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickPositiveButton(View v) {
                                        messageDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickNegativeButton(View v) {
                                        messageDialog.dismiss();
                                    }

                                });

                        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }

                }
                // The spinner is stopped whatever the outcome, because this callback ends a
                // refresh chain.
                if (mSwipeRefresh!=null && mSwipeRefresh.isRefreshing()){
                    mSwipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<MyRetro> call, @NonNull Throwable t) {
                // Transport or conversion failures arrive here; the alert text is "FAIL" followed
                // by the throwable's message.
                if (getActivity()!=null) {
                    messageDialog =MessageDialogFragment.newInstance("FAIL" + t.getMessage(),
                                                     "OK", "",
                                                             true,false, new Interface_methods.messageDialogButton() {
                                                 @Override
                                                 public void onClickPositiveButton(View v) {
                                                     messageDialog.dismiss();
                                                 }

                                                 @Override
                                                 public void onClickNegativeButton(View v) {
                                                    messageDialog.dismiss();

                                                 }

                                             });
                                messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }
                // The indicator and spinner are cleared after the alert is queued, whether or not
                // the fragment is still attached.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (mSwipeRefresh!=null && mSwipeRefresh.isRefreshing()){
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });

    }



    /**
     * This fetches the SIP transaction summary, stores it, and redraws the card. Whatever the HTTP
     * result, it then chains to the calendar request, but not after a network failure or once the
     * fragment is detached.
     */
    private void loadData() {
        // Apart from the endpoint path and the service interface, this request is set up the same
        // way as loadClientCalendarData.
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> jsonParams = new HashMap<>();
        EncryptionDecryption td = new EncryptionDecryption();
        jsonParams.put("ClientID", td.encryptAsBase64(new UserPreference(getActivity()).getSelectedClient().getOLYMPUSID()));
        jsonParams.put("Source", td.encryptAsBase64("Mobile"));

        NetworkConstants.logtimber("/api/Clientapp/GetClientMF_SipTrxnView","MFSIPFragment");
        String BaseUrl = NetworkConstants.BaseUrl;
        OkHttpClient client = Common.getRequestHeader();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BaseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.GetMFSIPTrans service = retrofit.create(Interface_methods.GetMFSIPTrans.class);
        service.getMFSipTrans(jsonParams).enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(@NonNull Call<MyRetro> call, @NonNull Response<MyRetro> response) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (response.isSuccessful()) {
                    MyRetro myRetro = response.body();
                    // Case-insensitive status check, as in the calendar callback.
                    if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                        ArrayList<ClientMFSipTxn> tempData = myRetro.getData().getClientMFSipTxnView();

                        // Null or empty data leaves the stored summary as it was, and the redraw
                        // then shows that older row.
                        if (tempData != null && !tempData.isEmpty()) {
                            mDbHelper.insert_MF_Sip_Transaction(tempData);
                        }
                        // Stored even after the user has left; only an attached screen is redrawn.
                        if (getActivity() != null)
                            setSipTransactionData();

                    }  else {
                        // A non-"s" status leaves the summary views unchanged and only alerts; the
                        // calendar request still follows below.
                        if (getActivity()!=null) {
                            messageDialog =MessageDialogFragment.newInstance("FAIL",
                                                    "OK","",
                                                            true,false, new Interface_methods.messageDialogButton() {
                                                        @Override
                                                        public void onClickPositiveButton(View v) {
                                                            messageDialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onClickNegativeButton(View v) {
                                                            messageDialog.dismiss();
                                                        }
                                                });

                                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                        }
                    }
                } else {
                    // On an HTTP error, the positive button also calls onBackPressed to leave this
                    // screen; the try/catch prints any exception, such as the NullPointerException
                    // raised if getActivity() is null by then, instead of throwing it.
                    if (getActivity()!=null) {
                        messageDialog =MessageDialogFragment.newInstance("FAIL" + response.body(),
                                               "OK", "",
                                                       true, false, new Interface_methods.messageDialogButton() {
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

                }
                // Calendar data is refreshed after the transaction summary, whatever its outcome,
                // while the fragment is still attached
                if (getActivity() != null)
                    loadClientCalendarData();
            }

            // Failure does not chain to the calendar request, so this callback has to stop the
            // indicator and spinner itself.
            @Override
            public void onFailure(@NonNull Call<MyRetro> call, @NonNull Throwable t) {
                if (getActivity()!=null) {
                    messageDialog =MessageDialogFragment.newInstance("FAIL" + t.getMessage(),
                                           "OK", "",
                                                   true,false, new Interface_methods.messageDialogButton() {
                                               @Override
                                               public void onClickPositiveButton(View v) {

                                                   // Dismissing comes before onBackPressed so the alert
                                                   // is not left on the fragment manager while the
                                                   // screen is popped.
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
                // Dismissed after the alert so the indicator does not outlive the failed request.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (mSwipeRefresh!=null && mSwipeRefresh.isRefreshing()){
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Wires every tap target and the refresh gesture, and paints the first screen from cache; the
     * recycler gets its LinearLayoutManager before setMfCalendarData can attach an adapter.
     */
    private void setListeners(){
        imgNext.setOnClickListener(this::openMyTransactions);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        sipInstallmentsRecycler.setLayoutManager(layoutManager);

        // Cached data is painted before any network call; on a first run with empty tables the
        // summary keeps the layout's default text and the list gives way to the no-data text.
        setSipTransactionData();
        setMfCalendarData();

        nextButton.setOnClickListener(this::openInvestNow);
        sipCard.setOnClickListener(this::openRunningSipReport);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // loadData is called only from this refresh path, so tapping into the screen alone
                // never reaches the network.
                if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                    loadData();
                } else {
                    if (getActivity()!=null) {
                        // With no connection the alert text comes from a string resource, and its
                        // positive button also leaves the screen through onBackPressed.
                        messageDialog =MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection),
                                            "OK", "",
                                                    true, false, new Interface_methods.messageDialogButton() {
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
                    // No callback will run while offline, so the spinner has to be stopped here or
                    // it would keep spinning.
                    if (mSwipeRefresh!=null&&mSwipeRefresh.isRefreshing()){
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the adapter from every cached calendar row on each call; the visibility pair always
     * leaves exactly one of the list and the no-data text shown.
     */
    private void setMfCalendarData(){
        mfCalendarList= mDbHelper.get_MF_Calendar();
        if (mfCalendarList != null && mfCalendarList.size() > 0) {
            // The item-click lambda is empty, so tapping an installment row does nothing on this
            // screen.
            MFSIPAdapter mfSipAdapter=new MFSIPAdapter(mfCalendarList, getContext(), (clientMFCalendar, position) -> {

            });
            sipInstallmentsRecycler.setAdapter(mfSipAdapter);
            sipInstallmentsRecycler.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }else {
            sipInstallmentsRecycler.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first cached row is used; when the table is null or empty nothing is touched, so
     * the views keep whatever text they had before.
     */
    private void setSipTransactionData(){
        sipTransactions = mDbHelper.get_MF_Sip_Transaction();
        if(sipTransactions!=null && sipTransactions.size()>0)
        {
            ClientMFSipTxn sipTransaction = sipTransactions.get(0);
            // For example, a distinct count of 3 and a SIP amount of 5000 render as "You have 3
            // Distinct SIP's running with Rs.5000 as Total SIP instalment amount.", with both
            // numbers in bold black.
            String result ="You have <b><font color='black'>" + sipTransaction.getDistinctCnt()+"</font></b> Distinct SIP's running with Rs."+
                    "<b><font color='black'>"+ sipTransaction.getSIPAmt()+"</font></b> as Total SIP instalment amount.";
            // The flags overload of Html.fromHtml exists from API 24; older devices fall back to
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                sipSummaryText.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_COMPACT)); // for 24 api and more
            } else {
                sipSummaryText.setText(Html.fromHtml(result));// or for older api
            }

            // The currency prefix from resources is joined to the raw string values with no
            // formatting, so a market value of "1200.50" shows as that prefix followed by 1200.50.
            marketValueText.setText(getResources().getString(R.string.Rs) + sipTransaction.getCostOfMarketValue());
            realizedGainLossText.setText(getResources().getString(R.string.Rs) + sipTransaction.getRealizedGL());
            // CAGR is parsed only to pick the colour: "-2.5" turns red, while "0" or "4.1" turn
            // green; a non-numeric value makes Double.parseDouble throw NumberFormatException.
            if(Double.parseDouble( sipTransaction.getCAGR()) < 0)
                cagrText.setTextColor(getResources().getColor(R.color.jm_red));
            else
                cagrText.setTextColor(getResources().getColor(R.color.jm_green));
            // The displayed text keeps the original string, so "4.1" appears as "4.1%".
            cagrText.setText(sipTransaction.getCAGR()+"%");
            redemptionAmountText.setText(getResources().getString(R.string.Rs) + sipTransaction.getRedValue());
            // The month label comes from Common.getCurrentMonthAndYear at paint time, not from the
            // cached data.
            sipInstallmentTitleText.setText("SIP installments for "+Common.getCurrentMonthAndYear());
        }
    }
}
