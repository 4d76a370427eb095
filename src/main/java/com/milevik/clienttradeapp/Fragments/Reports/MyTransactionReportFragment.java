/*
 * Shows the signed-in user's transaction report for the selected clients over the current
 * financial year, filtered by product and sub-type. onCreateView reads the product list, sub-type
 * labels and preselected product from the arguments, computes the date range and wires the
 * spinners. Choosing a product rebuilds the sub-type spinner, and each sub-type selection calls
 * callGetMyTransactionAPI. That call posts encrypted parameters and fills a sticky-header list
 * whose rows the search box filters. The PDF icon sends the same product, sub-type, client and
 * date state to a PDF request through Utils.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.CustomArrayAdapter;
import com.milevik.clienttradeapp.Adapter.Reports.MyTransactionReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.CustomSpinnerModel;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.MyTransactions;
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
 * Must be created with arguments holding "PRODUCT_LIST" and "SUB_TYPE_LIST", because
 * setDPidSpinnerData and the sub-type listener index into both lists.
 */
public class MyTransactionReportFragment extends Fragment {

    View rootView;
    /**
     * Replaced by the server's list on every successful fetch; the adapter is built on that same
     * list.
     */
    ArrayList<MyTransactions> transactions = new ArrayList<>();
    MyTransactionReportAdapter reportAdapter;
    StickyListHeadersListView listView;
    EditText searchField;
    TextView noDataText, productText, subTypeText;
    ImageView pdfIcon;
    private ProgressHUD progressHud;
    /**
     * productList comes from the arguments and is what the product spinner displays; productModels
     * is the fixed name-to-code table that getProductID searches.
     */
    ArrayList<CustomSpinnerModel> productList, productModels = new ArrayList<>();
    private Spinner spnrProduct, spnrSubType;
    /**
     * fromDate and toDate are set once in onCreateView and reused by both the fetch and the PDF
     * request.
     */
    String selectedProduct = "", fromDate = "", toDate = "";
    MessageDialogFragment messageDialog;
    ImageView infoIcon;
    ArrayList<String> subTypeList;
    /**
     * Maps each sub-type label to the code sent as ProdSubType; a label missing from this map
     * yields null from get(), which the fetch sends as "".
     */
    HashMap<String, String> subTypeCodes = new HashMap<>();
    /**
     * Also sent by the PDF click, which replaces an empty or null value with "~" and stores that
     * back here until the sub-type spinner fires again.
     */
    String selectedSubType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_transaction_report, container, false);
        listView = rootView.findViewById(R.id.listview);
        searchField = rootView.findViewById(R.id.etSearch);
        pdfIcon = rootView.findViewById(R.id.imgPdf);
        noDataText = rootView.findViewById(R.id.txtNoData);
        productText = rootView.findViewById(R.id.txtProduct);
        spnrProduct = rootView.findViewById(R.id.spnrProduct);
        subTypeText = rootView.findViewById(R.id.txtSubTypeFilter);
        spnrSubType = rootView.findViewById(R.id.spnrSubType);
        infoIcon = rootView.findViewById(R.id.ivInfo);
        // Reset here so a recreated view starts empty rather than showing rows from an earlier
        // view.
        transactions = new ArrayList<>();

        subTypeCodes.put("All", "");
        subTypeCodes.put("SD", "1");
        subTypeCodes.put("PMS", "2");
        subTypeCodes.put("MLD", "3");
        subTypeCodes.put("LAS", "4");

        // Each argument is read only when present, so missing ones leave the field at its initial
        // value.
        if (getArguments() != null && getArguments().getSerializable("PRODUCT_LIST") != null) {
            productList = (ArrayList<CustomSpinnerModel>) getArguments().getSerializable("PRODUCT_LIST");
        }

        if (getArguments() != null && getArguments().getStringArrayList("SUB_TYPE_LIST") != null) {
            subTypeList = getArguments().getStringArrayList("SUB_TYPE_LIST");

        }

        // Names the product to preselect; setDPidSpinnerData compares it, ignoring case, against
        // the names in productList.
        if (getArguments() != null && getArguments().getString("PRODUCT") != null)
            selectedProduct = getArguments().getString("PRODUCT");

        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Report is displayed for current financial year. Please contact your IFD to view data for other financial year.", Toast.LENGTH_SHORT).show();
            }
        });

        pdfIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UserPreference userPref = new UserPreference(getActivity());

                // Joins the client IDs with commas, e.g. IDs 11 and 12 give "11,12,", and the
                // trailing comma is then cut off.
                ArrayList<GroupMemberUCCAccess> clientList = MainActivity.getReportSelectedClient();
                String clients = "";
                String clientID = "";
                for (int i = 0; i < clientList.size(); i++) {
                    clientID = clientList.get(i).getClientID() + ",";
                    clients += clientID;
                }

                // The isEmpty check keeps substring from getting an end index of -1 when no client
                // is selected.
                clients = !clients.isEmpty() ? clients.substring(0, clients.length() - 1) : clients;

                if (selectedSubType == null || selectedSubType.isEmpty())
                    selectedSubType = "~";

                // The product name is turned into its code through productModels, so a name absent
                // from that table is sent as "".
                Utils.callURPPDFAPI(getActivity(), userPref.getUserID(), clients, fromDate, toDate, "~", userPref.getToken(), userPref.getImei(), getProductID(selectedProduct), "~", "0", selectedSubType, "~", "MyTransaction", "");
            }
        });

        // The financial year is split on "-". For a value "A-B" the range becomes "Apr 01 A" to
        // "Mar 31 B", so the string must contain a dash or date[1] is out of range.
        String fradate = FiscalDate.getFinancialYear();
        String date[] = fradate.split("-");
        fromDate = "Apr" + " " + "01" + " " + date[0] + "";
        toDate = "Mar" + " " + "31" + " " + date[1] + "";
        // Must run after the dates are set, because the spinner listeners it installs can trigger
        // a fetch that reads fromDate and toDate.
        setDPidSpinnerData();

        // The text labels stand in for the spinners, so tapping a label opens the matching
        // spinner's dropdown.
        productText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spnrProduct.performClick();
            }
        });

        subTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spnrSubType.performClick();
            }
        });

        // Filtering happens on each keystroke through the current adapter; before the first
        // successful fetch there is no adapter and typing has no effect.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString() != null) {
                    if (reportAdapter != null) {
                        reportAdapter.filter(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The screen is logged only while the fragment is attached to an activity.
        if (getActivity() != null)
            AnalyticsFirebase.setFirebaseScreens("MF_Capital_Gain_Loss_Report", getClass().getSimpleName());
    }

    /**
     * Fetches the report for the given product name and sub-type code and shows it in listView, or
     * shows noDataText and a dialog when no usable data comes back.
     */
    public void callGetMyTransactionAPI(final String productName, String subType) {

        // Clearing the search box runs the text watcher with "", which resets the filter on the
        // previous adapter before the new data arrives.
        searchField.setText("");

        ArrayList<GroupMemberUCCAccess> groupMemberMaster = MainActivity.getReportSelectedClient();
        String familyID = "";
        for (int i = 0; i < groupMemberMaster.size(); i++) {
            familyID += groupMemberMaster.get(i).getClientID() + ",";
        }

        if (!familyID.isEmpty())
            familyID = familyID.substring(0, familyID.length() - 1);

        // The progress HUD is dismissed in both onResponse and onFailure.
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false,
                null);

        // Every value, fixed flags and empty fields included, goes through encryptAsBase64, so the
        // request map never holds plain text.
        Map<String, String> requestBody = new HashMap<String, String>();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
        UserPreference userPreference = new UserPreference(getActivity());

        requestBody.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
        requestBody.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
        requestBody.put("Flag", encryptionDecryption.encryptAsBase64("1"));
        requestBody.put("UserId", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
        requestBody.put("RMCode", encryptionDecryption.encryptAsBase64("0"));
        requestBody.put("FamilyClientId", encryptionDecryption.encryptAsBase64(familyID));
        requestBody.put("FromDate", encryptionDecryption.encryptAsBase64(fromDate));
        requestBody.put("ToDate", encryptionDecryption.encryptAsBase64(toDate));
        requestBody.put("ProductType", encryptionDecryption.encryptAsBase64(getProductID(productName)));
        requestBody.put("TransactionType", encryptionDecryption.encryptAsBase64(""));
        requestBody.put("FolioNumber", encryptionDecryption.encryptAsBase64(""));
        requestBody.put("PAN", encryptionDecryption.encryptAsBase64(""));
        requestBody.put("Amount", encryptionDecryption.encryptAsBase64("0"));
        requestBody.put("RPTFlag", encryptionDecryption.encryptAsBase64("0"));
        requestBody.put("RequestId", encryptionDecryption.encryptAsBase64("0"));
        requestBody.put("Summary", encryptionDecryption.encryptAsBase64("0"));
        // A null sub-type, from a label missing in subTypeCodes, is sent as an empty string.
        requestBody.put("ProdSubType", encryptionDecryption.encryptAsBase64(subType == null ? "" : subType));

        NetworkConstants.logtimber("/api/Clientapp/GetMyTransactionReportData", "MyTransactionReportFragment");
        // A new Retrofit instance is built on each call, using the shared base URL and the request
        // client from Common.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.GetMyTransactionReport service = retrofit.create(Interface_methods.GetMyTransactionReport.class);
        Call<MyRetro> call = service.getTransData(requestBody);
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call,
                                   Response<MyRetro> response) {

                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }

                if (response.isSuccessful()) {
                    MyRetro myRetro = response.body();
                    // A status of "s", in any letter case, means success; any other status goes to
                    // the failure dialog, which has no back navigation.
                    if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                        transactions = myRetro.getData().getMyTransactionData();

                        // An empty result shows the no-data text without a dialog, and the early
                        // return below skips the dialog show at the end.
                        if (transactions.size() > 0) {
                            // Rows are sorted with MyTransactions.transactionDateComparator before
                            // the adapter is built, so the adapter receives the list already in
                            // that order.
                            Collections.sort(transactions, MyTransactions.transactionDateComparator);
                            reportAdapter = new MyTransactionReportAdapter(getContext(), transactions);
                            listView.setAdapter(reportAdapter);
                            listView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else {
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
                } else {
                    // An HTTP error does not change the list's visibility, and its OK button
                    // leaves the screen through onBackPressed.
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

                // This is reached only by the failure branches, each of which has just built
                // messageDialog. It is shown only while the fragment is still attached, because
                // getActivity() is dereferenced.
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

            }

            // A network or conversion failure shows the throwable's message with a button that
            // leaves the screen; the HUD is dismissed only after the dialog is shown.
            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {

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

                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                Log.e("Failure", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }

            }
        });
    }

    /**
     * Searches productModels ignoring case and returns the code of the last matching name. For
     * example "fd" gives "2", the "Product" entry gives "", and an unknown name gives "".
     */
    private String getProductID(String productName) {
        String productID = "";
        for (int i = 0; i < productModels.size(); i++) {

            if (productModels.get(i).getName().equalsIgnoreCase(productName))
                productID = productModels.get(i).getValue1();
        }

        return productID;
    }

    /**
     * Fills the name-to-code table, binds productList to the product spinner and installs both
     * selection listeners, which together drive every fetch.
     */
    private void setDPidSpinnerData() {

        // The "Product" placeholder maps to an empty code, so choosing it sends an empty
        // ProductType.
        CustomSpinnerModel customSpinnerModelSelect = new CustomSpinnerModel();
        customSpinnerModelSelect.setName("Product");
        customSpinnerModelSelect.setValue1("");
        productModels.add(customSpinnerModelSelect);

        CustomSpinnerModel MF = new CustomSpinnerModel();
        MF.setName("MF");
        MF.setValue1("1");
        productModels.add(MF);

        CustomSpinnerModel FD = new CustomSpinnerModel();
        FD.setName("FD");
        FD.setValue1("2");
        productModels.add(FD);

        CustomSpinnerModel FI = new CustomSpinnerModel();
        FI.setName("FI");
        FI.setValue1("3");
        productModels.add(FI);

        CustomSpinnerModel IPO = new CustomSpinnerModel();
        IPO.setName("IPO");
        IPO.setValue1("5");
        productModels.add(IPO);

        // The spinner shows productList from the arguments, not productModels, so the names shown
        // must match the table names for getProductID to find a code.
        final CustomArrayAdapter adapter = new CustomArrayAdapter(getActivity(), productList);

        spnrProduct.setAdapter(adapter);
        // The listener is set before the preselection loop below, so the preselected product
        // reaches this handler too.
        spnrProduct.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CustomSpinnerModel selectedItem = (CustomSpinnerModel) productList.get(position);

                productText.setText(selectedItem.getName());
                selectedProduct = selectedItem.getName();

                // Replacing the adapter resets the sub-type selection, so the sub-type listener
                // below runs again and fetches data for the newly chosen product.
                ArrayAdapter<String> arrayAdapterSubType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subTypeList);
                arrayAdapterSubType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnrSubType.setAdapter(arrayAdapterSubType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each product whose name matches selectedProduct, ignoring case, is selected in turn, so
        // the last match is the one that stays selected.
        for (int k = 0; k < productList.size(); k++) {
            CustomSpinnerModel dpOpts = (CustomSpinnerModel) productList.get(k);
            if (dpOpts.getName().equalsIgnoreCase(selectedProduct))
                spnrProduct.setSelection(k);
        }

        // Each sub-type choice, including the one made after the adapter is replaced, stores its
        // code and fetches data if a network connection is available.
        spnrSubType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The label read here is looked up in subTypeCodes, so subTypeList entries must
                // match the map's keys exactly.
                if (position > -1) {
                    String selectedItem = subTypeList.get(position);

                    subTypeText.setText(selectedItem);
                    selectedSubType = subTypeCodes.get(selectedItem);

                    if (NetworkUtils.isNetworkConnectionAvailable(getActivity()))
                        callGetMyTransactionAPI(selectedProduct, selectedSubType);
                    else {
                        // With no connection the dialog's OK button leaves the screen; unlike the
                        // fetch's failure paths, this show call does not check that the fragment
                        // is still attached.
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
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
}
