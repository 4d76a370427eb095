/*
 * Loads and lists transactions for a date and an optional folio. onCreate takes toDate and
 * folioNumber from the arguments, with defaults. onCreateView finds the views, sets the title,
 * wires back and search, and calls callFolioWiseTxnDataAPI when a connection exists. That call
 * sends encrypted parameters through Retrofit. Its callback either sets a new
 * MyTransactionReportAdapter on the sticky-header list or shows the no-data text and a message.
 * The search box filters whichever adapter the last successful load created, so transactions and
 * transactionAdapter are the state shared between loading and searching.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TxnHoldingReport;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.MyTransactionReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.MyTransactions;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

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
 * The transactions of one folio as on a date, opened from a folio of ClientWiseTxnReportFragment.
 * It asks the same endpoint with the folio number and lists the folio's transactions as the
 * transaction report does: date, type, amount, units and NAV.
 */
public class FolioWiseTxnReportFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String TO_DATE = "TO_DATE";
    private static final String FOLIO_NO = "FOLIO_NO";

    StickyListHeadersListView transactionListView;
    View rootView;
    MyTransactionReportAdapter transactionAdapter;
    ProgressHUD progressHud;
    EditText searchEditText;
    TextView noDataTextView;
    MessageDialogFragment messageDialogFragment;
    MessageDialogDiyaFragment messageDialogDiyaFragment;
    String toDate;
    String folioNumber;
    /**
     * Replaced by each successful response, and it becomes null when the response carries no data
     * block.
     */
    ArrayList<MyTransactions> transactions = new ArrayList<>();

    public FolioWiseTxnReportFragment() {
    }

    /**
     * toDate is dd/MM/yyyy, as the report sends it.
     */
    public static FolioWiseTxnReportFragment newInstance(String toDate, String folioNumber) {
        FolioWiseTxnReportFragment fragment = new FolioWiseTxnReportFragment();
        Bundle args = new Bundle();
        args.putString(TO_DATE, toDate);
        args.putString(FOLIO_NO, folioNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Joins the client IDs of MainActivity's report selection with commas and trims the trailing
     * one. IDs "A1" and "B2" give "A1,B2," and then "A1,B2"; an empty selection gives an empty
     * string.
     */
    private String getSelectedClientIDs() {
        ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
        String selectedClientCode = "";
        for (int i = 0; i < clientList.size(); i++) {
            selectedClientCode += clientList.get(i).getClientID() + ",";
        }
        if (!selectedClientCode.isEmpty()) {
            selectedClientCode = selectedClientCode.substring(0, selectedClientCode.length() - 1);
        }
        return selectedClientCode;
    }

    /**
     * Loads the folio's transactions up to toDate for the selected clients, latest first.
     */
    private void callFolioWiseTxnDataAPI() {
        // Clearing the search fires onTextChanged with an empty text, so any old adapter is
        // unfiltered before new data arrives.
        searchEditText.setText("");
        // The HUD stays up until onResponse or onFailure dismisses it.
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> params = new HashMap<String, String>();
        EncryptionDecryption enc = new EncryptionDecryption();
        UserPreference userPreference = new UserPreference(getActivity());
        // Every parameter, including the token and IMEI from UserPreference, is sent encrypted
        // with encryptAsBase64.
        params.put("TokenID", enc.encryptAsBase64(userPreference.getToken()));
        params.put("IMEI", enc.encryptAsBase64(userPreference.getImei()));
        params.put("ToDate", enc.encryptAsBase64(toDate));
        params.put("FolioNo", enc.encryptAsBase64(folioNumber));
        params.put("ClientCode", enc.encryptAsBase64(getSelectedClientIDs()));

        NetworkConstants.logtimber("/api/Clientapp/GET_TransactionData", FolioWiseTxnReportFragment.class.getSimpleName());
        Retrofit builder = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface_methods.getTransactionWiseHoldingReport cr = builder.create(Interface_methods.getTransactionWiseHoldingReport.class);
        // The call runs asynchronously, and on Android Retrofit delivers the callbacks on the main
        // thread, by which time the fragment may have detached.
        cr.getTransactioWiseHolding(params).enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The HUD is dismissed before the attach check, so it never outlives the request.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                // A detached fragment has no activity, so the result is dropped.
                if (getActivity() == null)
                    return;
                if (response.isSuccessful()) {
                    MyRetro jsonResponse = response.body();
                    // A status of "s", in either case, means success. Any other status shows the
                    // server's message in a dialog that only closes, and the user stays on this
                    // screen.
                    if (jsonResponse.getMyStatus().equalsIgnoreCase("s")) {
                        // A missing data block counts as no transactions.
                        transactions = jsonResponse.getData() != null ? jsonResponse.getData().getMyTransactionData() : null;
                        if (transactions != null && transactions.size() > 0) {
                            // The list is sorted in place before the adapter is built from it.
                            Collections.sort(transactions, MyTransactions.transactionDateComparator);
                            transactionAdapter = new MyTransactionReportAdapter(getActivity(), transactions);
                            transactionListView.setAdapter(transactionAdapter);
                            transactionListView.setVisibility(View.VISIBLE);
                            noDataTextView.setVisibility(View.GONE);
                        } else {
                            transactionListView.setVisibility(View.GONE);
                            noDataTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        transactionListView.setVisibility(View.GONE);
                        noDataTextView.setVisibility(View.VISIBLE);
                        messageDialogDiyaFragment = MessageDialogDiyaFragment.newInstance(jsonResponse.getMessage(), new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
                                messageDialogDiyaFragment.dismiss();
                            }
                        });
                        messageDialogDiyaFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                } else {
                    // An HTTP error status goes to showFailure, whose OK button leaves the screen.
                    showFailure("FAIL" + String.valueOf(response.body()));
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                // Prefixing an empty string passes Log.e a non-null text even when the throwable
                // has no message.
                Log.e("Failure", "" + t.getMessage());
                // The dialog is shown only while the fragment is attached.
                if (getActivity() != null)
                    showFailure("FAIL" + t.getMessage());
            }
        });
    }

    /**
     * OK leaves the screen.
     */
    private void showFailure(String message) {
        messageDialogFragment = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                messageDialogFragment.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                messageDialogFragment.dismiss();
                // If the activity is already gone, the resulting exception is caught, so the tap
                // only closes the dialog.
                try {
                    getActivity().onBackPressed();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        messageDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

    private void initListner() {
        ImageView backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A detached fragment makes this throw; the exception is caught and only logged.
                try {
                    getActivity().onBackPressed();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the first successful load there is no adapter, so typing does nothing.
                if (transactionAdapter != null) {
                    transactionAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built as a report page without arguments, it shows the transactions of every folio as of
        // today.
        toDate = getArguments() != null && getArguments().getString(TO_DATE) != null
                ? getArguments().getString(TO_DATE) : Utils.getCurrentDate("dd/MM/yyyy");
        folioNumber = getArguments() != null && getArguments().getString(FOLIO_NO) != null
                ? getArguments().getString(FOLIO_NO) : "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_folio_wise_txn_report, container, false);
        transactionListView = rootView.findViewById(R.id.txnhoding_listview);
        searchEditText = rootView.findViewById(R.id.etSearch);
        noDataTextView = rootView.findViewById(R.id.txtNoData);
        ((TextView) rootView.findViewById(R.id.title)).setText(folioNumber.isEmpty()
                ? "Transactions as on " + toDate : "Folio " + folioNumber + " as on " + toDate);
        // The title above reads "Transactions as on " plus toDate when no folio was given;
        // otherwise it reads, for example, "Folio 1234 as on " plus toDate.
        initListner();

        // Without a connection no request is made; the failure dialog shows the no-internet text,
        // and its OK button leaves the screen.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            // The view is rebuilt when the fragment returns from the back stack, so the request
            // runs again each time.
            callFolioWiseTxnDataAPI();
        } else {
            showFailure(getResources().getString(R.string.no_internetconnection));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Logged only while the fragment is attached.
            AnalyticsFirebase.setFirebaseScreens("Folio_wise_Transaction_Report", getClass().getSimpleName());
        }
    }
}
