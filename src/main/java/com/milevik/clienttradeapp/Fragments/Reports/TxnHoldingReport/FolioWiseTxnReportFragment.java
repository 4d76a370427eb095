package com.milevik.clienttradeapp.Fragments.Reports.TxnHoldingReport;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.TxnWiseHoldingReport.ClientWiseAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.TxnHoldingReport.ClientWiseReport;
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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The transactions of one folio as on a date, opened from a folio of ClientWiseTxnReportFragment.
 * It asks the same endpoint with the folio number and shows the rows the same way; a row's PDF is
 * that folio's transaction statement.
 */
public class FolioWiseTxnReportFragment extends Fragment {

    private static final String TO_DATE = "TO_DATE";
    private static final String FOLIO_NO = "FOLIO_NO";

    StickyListHeadersListView transactionListView;
    View rootView;
    View selectedView = null;
    /**
     * -1 means no folding cell is open; otherwise this is the position of the cell held in
     * selectedView.
     */
    int selectedPosition = -1;
    ClientWiseAdapter clientWiseAdapter;
    ProgressHUD progressHud;
    EditText searchEditText;
    TextView noDataTextView;
    MessageDialogFragment messageDialogFragment;
    MessageDialogDiyaFragment messageDialogDiyaFragment;
    String toDate;
    String folioNumber;
    ArrayList<ClientWiseReport> reportList = new ArrayList<>();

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
     * Loads the folio's rows as of toDate for the selected clients, as the client-wise report does.
     */
    private void callFolioWiseTxnDataAPI() {
        searchEditText.setText("");
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> params = new HashMap<String, String>();
        EncryptionDecryption enc = new EncryptionDecryption();
        UserPreference userPreference = new UserPreference(getActivity());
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
        cr.getTransactioWiseHolding(params).enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (getActivity() == null)
                    return;
                if (response.isSuccessful()) {
                    MyRetro jsonResponse = response.body();
                    if (jsonResponse.getMyStatus().equalsIgnoreCase("s")) {
                        reportList = jsonResponse.getData() != null ? jsonResponse.getData().getTransactionHoldingDataList() : null;
                        if (reportList != null && reportList.size() > 0) {
                            Collections.sort(reportList, ClientWiseReport.clientCodeComparatorAsc);
                            clientWiseAdapter = new ClientWiseAdapter(getActivity(), reportList, new ClientWiseAdapter.OnDetailClickListener() {
                                @Override
                                public void onDownLoadPDFClick(int position, ClientWiseReport document) {
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED
                                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        Toast.makeText(getActivity(), "Please provide storage access permissions", Toast.LENGTH_LONG).show();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                                        }
                                    } else {
                                        transactionPDF(getActivity(), document);
                                    }
                                }

                                @Override
                                public void onShowTransactionClick(int position, ClientWiseReport holdingData) {
                                    // This page already shows the folio's transactions.
                                }
                            });
                            transactionListView.setAdapter(clientWiseAdapter);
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
                    showFailure("FAIL" + String.valueOf(response.body()));
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                Log.e("Failure", "" + t.getMessage());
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
                try {
                    getActivity().onBackPressed();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        messageDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

    /**
     * The folio's transaction statement from 01 Jan 1990 to today, saved and opened as a PDF, as
     * the client-wise report downloads it.
     */
    public void transactionPDF(final Context context, ClientWiseReport holdingData) {
        progressHud = ProgressHUD.show(context, "Connecting", true, false, null);
        EncryptionDecryption enc = new EncryptionDecryption();
        String dateStr = new SimpleDateFormat(Common.dateFormat_MMM_DD_yyyy).format(new Date());
        String selectedClientCode = "";
        ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
        for (int i = 0; i < clientList.size(); i++) {
            if (holdingData.getClientCode().equalsIgnoreCase(clientList.get(i).getClientCode())) {
                selectedClientCode = clientList.get(i).getClientID() + "";
                break;
            }
        }
        UserPreference userPreference = new UserPreference(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("ClientCode", enc.encryptAsBase64(selectedClientCode));
        params.put("FromDate", enc.encryptAsBase64("Jan 01 1990"));
        params.put("ToDate", enc.encryptAsBase64(dateStr));
        params.put("FolioNo", enc.encryptAsBase64(holdingData.getFolioNumber().trim()));
        params.put("IMEI", enc.encryptAsBase64(userPreference.getImei()));
        params.put("TokenID", enc.encryptAsBase64(userPreference.getToken()));
        params.put("ClientID", enc.encryptAsBase64(selectedClientCode));

        NetworkConstants.logtimber("/api/Clientapp/GetTransactionalPDf", FolioWiseTxnReportFragment.class.getSimpleName());
        Retrofit builder = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        builder.create(Interface_methods.transPdf.class).generateTransPdf(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                progressHud.dismiss();
                if (!response.isSuccessful()) {
                    Common.showDialog("" + String.valueOf(response.body()), context);
                    return;
                }
                String contentType = response.headers().get("Content-Type");
                if (contentType != null && contentType.contains("application/")) {
                    if (getActivity() == null)
                        return;
                    // The file is written off the main thread and opened on it afterwards.
                    new AsyncTask<Void, Void, Void>() {
                        String fileName = "";

                        @Override
                        protected Void doInBackground(Void... voids) {
                            fileName = Common.TransPdfFileName + Utils.getCurrentDateTime4File() + ".pdf";
                            Utils.savefileUripdf(response.body(), fileName, context);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            Utils.openPDFFile(context, fileName);
                        }
                    }.execute();
                } else {
                    try {
                        Common.showDialog(response.body().string(), context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                Common.showDialog("Response Failed." + t.getMessage(), context);
            }
        });
    }

    private void initListner() {
        ImageView backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Only one cell is open at a time, as in the client-wise report.
        transactionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (selectedView != null) {
                    if (selectedPosition == pos) {
                        ((FoldingCell) selectedView).fold(false);
                        selectedView = null;
                        selectedPosition = -1;
                        clientWiseAdapter.registerToggle(-1);
                        return;
                    } else {
                        ((FoldingCell) selectedView).fold(true);
                        clientWiseAdapter.registerToggle(selectedPosition);
                    }
                }
                ((FoldingCell) view).toggle(false);
                clientWiseAdapter.registerToggle(pos);
                selectedView = view;
                selectedPosition = pos;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (clientWiseAdapter != null) {
                    clientWiseAdapter.filter(s.toString());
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
        // Built as a report page without arguments, it shows every folio as of today.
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
        initListner();

        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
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
            AnalyticsFirebase.setFirebaseScreens("Folio_wise_Transaction_Report", getClass().getSimpleName());
        }
    }
}
