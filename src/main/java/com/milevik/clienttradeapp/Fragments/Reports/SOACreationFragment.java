/*
 * Lets the user find SOA rows by folio number or AMC name for the clients held in MainActivity's
 * report selection, then send a generate request for any row. Typing three or more characters
 * calls setData for suggestions, and picking one stores the search key in selectedSearchKey; the
 * radio buttons switch searchFlag between 2 (folio) and 3 (AMC) and clear that key. The search
 * button hands the key and flag to loadSOAData, which fills a sticky-header list through
 * GenerateSOAAdapter, and a row's generate action calls sendSOACreationData. All three network
 * methods share the progressHud and messageDialog fields, build a new Retrofit client per call,
 * and pass every form value through encryptAsBase64.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.GenerateSOAAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.AMCData;
import com.milevik.clienttradeapp.Models.AMCFolioResultData;
import com.milevik.clienttradeapp.Models.FolioData;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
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

public class SOACreationFragment extends Fragment implements View.OnClickListener, RadioButton.OnCheckedChangeListener {
    View rootView;
    Button searchButton;
    MessageDialogFragment messageDialog;
    ProgressHUD progressHud;
    GenerateSOAAdapter soaAdapter;
    TextView noDataText;
    StickyListHeadersListView resultListView;
    /**
     * Latest result list from loadSOAData; the adapter is built over it, and sendSOACreationData
     * writes an updated row back into it by position.
     */
    ArrayList<AMCFolioResultData> folioResults = null;
    RadioButton folioNoRadio, amcNameRadio;
    AutoCompleteTextView folioAmcInput;
    /**
     * Folio suggestions from the last setData call with flag 2; null means none are held, which is
     * what lets the text watcher fetch again.
     */
    ArrayList<FolioData> folioDataList;
    /**
     * AMC suggestions from the last setData call with flag 3; null plays the same refetch role as
     * folioDataList.
     */
    ArrayList<AMCData> amcDataList;
    TextView clientNameText;
    Button nextButton;
    /**
     * Key sent by the search button; empty means nothing has been picked from the suggestions. In
     * folio mode it holds the picked folio text, in AMC mode the picked entry's product ID.
     */
    String selectedSearchKey = "";
    /**
     * Mode sent as Flag to both lookups: 2 for folio number, 3 for AMC name; it starts in folio
     * mode.
     */
    int searchFlag = 2;

    /**
     * Reads every widget from rootView, so it must run after onCreateView has inflated the layout
     * and before setListener uses these fields.
     */
    private void initViews() {
        searchButton = rootView.findViewById(R.id.btnSearch);
        resultListView = rootView.findViewById(R.id.listview);
        nextButton = rootView.findViewById(R.id.btnNext);
        folioNoRadio = rootView.findViewById(R.id.rdoFolioNo);
        amcNameRadio = rootView.findViewById(R.id.rdoAMCName);
        noDataText = rootView.findViewById(R.id.noData);
        clientNameText = rootView.findViewById(R.id.txtClientName);
        folioAmcInput = rootView.findViewById(R.id.actAMCFolioNo);
    }

    /**
     * Fills the client label and wires all listeners; called once from onCreateView after
     * initViews.
     */
    private void setListener() {
        String clientName = "";

        ArrayList<GroupMemberUCCAccess> clientCodeList = MainActivity.getReportSelectedClient();
        // Every selected entry overwrites clientName, so with several selected the label shows the
        // last one, and with none it shows only the prefix.
        for (int i = 0; i < clientCodeList.size(); i++) {
            if (clientCodeList.get(i).isSelected()) {
                // For a selected entry with name A and code 101 the label becomes "Client Name: A
                // - 101".
                clientName = clientCodeList.get(i).getClientName() + " - " + clientCodeList.get(i).getClientCode();
            }
        }

        clientNameText.setText("Client Name: "+clientName);
        searchButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        folioNoRadio.setOnCheckedChangeListener(this);
        amcNameRadio.setOnCheckedChangeListener(this);

        // The watcher drives the suggestion lookups; see GenericTextWatcher for the
        // three-character rule.
        folioAmcInput.addTextChangedListener(new GenericTextWatcher(folioAmcInput));
    }

    /**
     * Fetches the result rows for one picked key. flagValue is the folio text or product ID in
     * selectedSearchKey, and flag is searchFlag (2 or 3), so the server is told how to read the
     * value.
     */
    public void loadSOAData(String flagValue, int flag) {
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> map = new HashMap<>();
        EncryptionDecryption decryption = new EncryptionDecryption();

        String clientIdList = "";
        ArrayList<GroupMemberUCCAccess> clientIdArrayList = MainActivity.getReportSelectedClient();
        // Joins the ID of every entry in the report list, not only selected ones; IDs 11 and 42
        // give "11,42," before trimming.
        for (int i = 0; i < clientIdArrayList.size(); i++) {
            clientIdList += clientIdArrayList.get(i).getClientID() + ",";
        }
        // Drops the trailing comma ("11,42," becomes "11,42"); the guard keeps an empty list as ""
        // instead of calling substring with end -1.
        if (!clientIdList.isEmpty()) {
            clientIdList = clientIdList.substring(0, clientIdList.length() - 1);
        }
        // Each value is encrypted and Base64-encoded on its own, so the request carries three
        // separate encoded form fields.
        map.put("Flag", decryption.encryptAsBase64(String.valueOf(flag)));
        map.put("FlagValue", decryption.encryptAsBase64(flagValue));
        map.put("ClientID", decryption.encryptAsBase64(clientIdList));
        NetworkConstants.logtimber("/api/Clientapp/GetAMCFolioResultData", "SOACreationFragment");
        // A new Retrofit instance is built for every call, using the shared request header client
        // and Gson conversion into MyRetro.
        Retrofit adapter = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.getAMCFolioResultData retrofit = adapter.create(Interface_methods.getAMCFolioResultData.class);
        Call<MyRetro> retroData = retrofit.getAllData(map);
        retroData.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The spinner is closed first so that every branch below, including the early
                // return, leaves it dismissed.
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
                if (response.isSuccessful()) {
                    MyRetro getData = response.body();
                    // The status is compared ignoring case; any other status shows the server's
                    // message in a dialog that only closes itself.
                    if (getData.getMyStatus().equalsIgnoreCase("s")) {
                        // A null data object, a null list or an empty list all hide the list and
                        // show the no-data text instead.
                        if (getData.getData() == null || getData.getData().getAMCFolioResultData() == null ||
                                getData.getData().getAMCFolioResultData().size() <= 0) {
                            resultListView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        } else {
                            folioResults = getData.getData().getAMCFolioResultData();
                            // The adapter reports the tapped row's position and data, which
                            // sendSOACreationData needs in order to update that same row later.
                            soaAdapter = new GenerateSOAAdapter(getActivity(), folioResults, new GenerateSOAAdapter.OnGenerateSOAClickListener() {
                                @Override
                                public void OnGenerateSOAClickListener(int position, AMCFolioResultData data) {
                                    sendSOACreationData(position,data);
                                }
                            });
                            resultListView.setAdapter(soaAdapter);
                            resultListView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        }
                        // Returning here skips the dialog show at the end, because this path
                        // builds no new dialog and messageDialog could still hold an old one.
                        return;
                    } else {
                        messageDialog = MessageDialogFragment.newInstance(getData.getMessage(),"OK", "",true, false, new Interface_methods.messageDialogButton() {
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
                    // For a non-2xx response Retrofit gives a null body, so the text reads
                    // "FAIL:null"; pressing OK also leaves the screen with a back press.
                    messageDialog = MessageDialogFragment.newInstance("FAIL:" + String.valueOf(response.body()),"OK", "",true, false, new Interface_methods.messageDialogButton() {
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
                // Shown only while the fragment is still attached, since getActivity() returns
                // null after detach and the fragment manager would be out of reach.
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // Runs on network or conversion failure; the dialog is shown, the message logged,
                // and the spinner closed last.
                messageDialog = MessageDialogFragment.newInstance("FAIL:" + t.getMessage(),"OK", "",true, false, new Interface_methods.messageDialogButton() {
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
                Log.e("Failure:", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
            }
        });
    }

    /**
     * Sends one generate request for the row the adapter reported. On an "s" status and an OK tap
     * the row is marked disabled and the adapter refreshed; position must still index
     * folioResults, which only a later loadSOAData replaces.
     */
    public void sendSOACreationData(int position,AMCFolioResultData data){

        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption decryption = new EncryptionDecryption();

        String clientIdList = "";
        String clientCode = "";
        ArrayList<GroupMemberUCCAccess> clientIdArrayList = MainActivity.getReportSelectedClient();
        for (int i = 0; i < clientIdArrayList.size(); i++) {
            clientIdList += clientIdArrayList.get(i).getClientID() + ",";
            clientCode += clientIdArrayList.get(i).getClientCode() + ",";
        }
        if (!clientIdList.isEmpty()) {
            clientIdList = clientIdList.substring(0, clientIdList.length() - 1);
        }
        if (!clientCode.isEmpty()) {
            clientCode = clientCode.substring(0, clientCode.length() - 1);
        }
        // Supplies the Userid field from stored user preferences.
        UserPreference userPreference = new UserPreference(getActivity());
        // The request string and Flag "1" are fixed; every other field is taken from the tapped
        // row.
        map.put("RequestString", decryption.encryptAsBase64("GenerateSoaReq"));
        map.put("Flag", decryption.encryptAsBase64("1"));
        map.put("ClientName", decryption.encryptAsBase64(data.getClientName()));
        map.put("AMCName", decryption.encryptAsBase64(data.getProductName()));
        // Folio number and product code are trimmed before encryption, so padded server values go
        // out without surrounding spaces.
        map.put("FolioNo", decryption.encryptAsBase64(data.getFolioNo().trim()));
        map.put("ProductID", decryption.encryptAsBase64(data.getProductCode().trim()));
        // EntityCode carries the row's client ID while ClientID carries the row's client code.
        map.put("EntityCode", decryption.encryptAsBase64(data.getClientID()));
        map.put("Userid", decryption.encryptAsBase64(userPreference.getUserIdentification()));
        map.put("ClientID", decryption.encryptAsBase64(data.getClientCode()));

        NetworkConstants.logtimber("/api/Clientapp/GenerateGetMailSOARequest", "SOACreationFragment");
        Retrofit adapter = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.sendSOACreationData retrofit = adapter.create(Interface_methods.sendSOACreationData.class);
        Call<MyRetro> retroData = retrofit.getAllData(map);
        retroData.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
                if (response.isSuccessful()) {
                    MyRetro getData = (MyRetro) response.body();
                    if (getData.getMyStatus().equalsIgnoreCase("s")) {
                        // Only the positive button updates the row; dismissing with the negative
                        // button leaves it unchanged.
                        messageDialog = MessageDialogFragment.newInstance(getData.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View v) {
                                // The row object is flagged, put back at its position and handed
                                // to the adapter so the list is redrawn from folioResults.
                                data.setDisable(true);
                                folioResults.set(position,data);
                                soaAdapter.refreshAdapter(folioResults);
                                messageDialog.dismiss();
                            }

                            @Override
                            public void onClickNegativeButton(View v) {
                                messageDialog.dismiss();
                            }
                        });
                    } else {
                        // A non-"s" status shows the server message with no change to the list.
                        messageDialog = MessageDialogFragment.newInstance(getData.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                    // Same handling as the other lookups: a failed HTTP status shows "FAIL:" with
                    // the body, and OK backs out of the screen.
                    messageDialog = MessageDialogFragment.newInstance("FAIL:" + String.valueOf(response.body()),"OK", "",true, false, new Interface_methods.messageDialogButton() {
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
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // Network or conversion failure: the dialog and log come first, then the spinner
                // is dismissed.
                messageDialog = MessageDialogFragment.newInstance("FAIL:" + t.getMessage(),"OK", "",true, false, new Interface_methods.messageDialogButton() {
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
                Log.e("Failure:", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
            }
        });
    }

    /**
     * Fetches autocomplete suggestions for the typed text. flag 2 fills folioDataList and flag 3
     * fills amcDataList; either list becoming non-null stops the text watcher from fetching again
     * until the text is shortened below three characters.
     */
    public void setData(String searchString, int flag) {
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> map = new HashMap<>();
        EncryptionDecryption decryption = new EncryptionDecryption();
        String clientId = "";
        ArrayList<GroupMemberUCCAccess> clientCodeList = MainActivity.getReportSelectedClient();
        // Only the first selected client is sent, unlike loadSOAData, which sends every client;
        // with none selected ClientID is an encrypted empty string.
        for (int i = 0; i < clientCodeList.size(); i++) {
            if (clientCodeList.get(i).isSelected()) {
                clientId = clientCodeList.get(i).getClientID();
                break;
            }
        }
        map.put("Flag", decryption.encryptAsBase64(String.valueOf(flag)));
        map.put("searchString", decryption.encryptAsBase64(searchString));
        map.put("ClientID", decryption.encryptAsBase64(clientId));

        NetworkConstants.logtimber("/api/Clientapp/GetAMCFolioSearchData", "SOACreationFragment");
        Retrofit adapter = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.getAMCFolioSearch retrofit = adapter.create(Interface_methods.getAMCFolioSearch.class);
        Call<MyRetro> retroData = retrofit.getAllData(map);
        retroData.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
                if (response.isSuccessful()) {
                    MyRetro getData = response.body();
                    if (getData.getMyStatus().equalsIgnoreCase("s")) {
                        ArrayAdapter<String> adapter = null;
                        // Folio mode: the dropdown shows trimmed folio numbers, and picking one
                        // stores that shown text as the search key.
                        if (flag == 2) {
                            folioDataList = getData.getData().getFolioData();

                            ArrayList<String> dataList = new ArrayList<>();
                            for (int i = 0; i < folioDataList.size(); i++) {
                                dataList.add(folioDataList.get(i).getFolioNo().trim());
                            }
                            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, dataList);
                            // With an empty list no item listener is attached on this call and a
                            // toast is shown; a listener set by an earlier call stays in place.
                            if (folioDataList.size() > 0)
                                folioAmcInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        selectedSearchKey = String.valueOf(folioAmcInput.getAdapter().getItem(position));
                                    }
                                });
                            else
                                Toast.makeText(getActivity(), "No Record Available.", Toast.LENGTH_LONG).show();
                        } else if (flag == 3) {
                            // AMC mode: the dropdown shows product names while the key stored on
                            // pick is the matching product ID.
                            amcDataList = getData.getData().getAMCData();

                            ArrayList<String> dataList = new ArrayList<>();
                            for (int i = 0; i < amcDataList.size(); i++) {
                                dataList.add(amcDataList.get(i).getProductName());
                            }
                            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, dataList);
                            if (amcDataList.size() > 0)
                                folioAmcInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // For AMC mode the search key is the product ID, not the
                                        // displayed name. The picked name's index in dataList
                                        // matches the AMC list because both share one order.
                                        selectedSearchKey = String.valueOf(getData.getData().getAMCData().get(dataList.indexOf(folioAmcInput.getAdapter().getItem(position))).getProductID());
                                    }
                                });
                            else
                                Toast.makeText(getActivity(), "No Record Available.", Toast.LENGTH_LONG).show();

                        }
                        // adapter stays null when flag is neither 2 nor 3. Setting the text again
                        // fires afterTextChanged, but the list is now non-null, so no new request
                        // is made.
                        if (adapter != null) {
                            folioAmcInput.setAdapter(adapter);
                            folioAmcInput.setText(searchString);
                        }
                        // Skips the dialog show at the end of onResponse, as in loadSOAData.
                        return;
                    } else {
                        messageDialog = MessageDialogFragment.newInstance(getData.getMessage(),"OK", "",true, false, new Interface_methods.messageDialogButton() {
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
                    // A failed HTTP status shows "FAIL:" with the body; OK closes the dialog and
                    // backs out of the screen.
                    messageDialog = MessageDialogFragment.newInstance("FAIL:" + String.valueOf(response.body()),"OK", "",true, false, new Interface_methods.messageDialogButton() {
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
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // Network or conversion failure: the dialog is shown, the message logged, and the
                // spinner dismissed.
                messageDialog = MessageDialogFragment.newInstance("FAIL:" + t.getMessage(),"OK", "",true, false, new Interface_methods.messageDialogButton() {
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
                Log.e("Failure:", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
            }
        });
    }

    /**
     * Both radios report here, and only the one turning checked acts. Unchecking the other one
     * calls back here with isChecked false and is skipped by the isChecked tests.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rdoFolioNo: {
                if (folioNoRadio.isChecked()) {
                    folioNoRadio.setChecked(true);
                    amcNameRadio.setChecked(false);
                    // Clearing the text fires the watcher with length 0, which resets the list for
                    // the now active mode; for folio mode amcNameRadio is already unchecked, so
                    // folioDataList is set to null.
                    folioAmcInput.setText("");
                    folioAmcInput.setHint("Folio No.");
                    searchFlag = 2;
                    // The key is cleared so a key picked in the other mode can't be searched under
                    // the new flag.
                    selectedSearchKey = "";
                }
                break;
            }
            case R.id.rdoAMCName: {
                if (amcNameRadio.isChecked()) {
                    // Mirrors the folio branch with flag 3; clearing the text then resets
                    // amcDataList through the watcher.
                    folioNoRadio.setChecked(false);
                    amcNameRadio.setChecked(true);
                    folioAmcInput.setText("");
                    folioAmcInput.setHint("AMC Name");
                    searchFlag = 3;
                    selectedSearchKey = "";
                }
                break;
            }
        }
    }

    /**
     * Search needs a key picked from the suggestions; typed text alone shows the toast. Next
     * leaves the screen by a back press.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            if (!selectedSearchKey.isEmpty()) {
                loadSOAData(selectedSearchKey, searchFlag);
            } else {
                Toast.makeText(getActivity(), "Please select Folio or AMC", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btnNext) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the layout, then finds the views and wires the listeners, in the order initViews
     * and setListener need.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_soacreation, container, false);

        initViews();
        setListener();
        return rootView;
    }

    /**
     * Restores the MainActivity header views that onResume hides, so other screens show them
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.setClientNameVisibility(true);
        MainActivity.setLayoutRVisibility(true);
        MainActivity.singleUser.setVisibility(View.VISIBLE);
    }

    /**
     * Hides MainActivity's client name, layout and single-user views while this screen is in
     * front; onPause shows them again.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setClientNameVisibility(false);
        MainActivity.setLayoutRVisibility(false);
        MainActivity.singleUser.setVisibility(View.GONE);
    }

    /**
     * Watches the autocomplete box and fetches suggestions from three characters on, using the
     * mode given by amcNameRadio.
     */
    private class GenericTextWatcher implements TextWatcher {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * A fetch happens only when the text has at least three characters and the current mode
         * has no list; typing "ABC" in AMC mode calls setData("ABC", 3), while "ABCD" after the
         * reply fetches nothing more and the dropdown filters the held names.
         */
        public void afterTextChanged(Editable s) {
            String data = s.toString();
            switch (view.getId()) {
                case R.id.actAMCFolioNo: {
                    if (amcNameRadio.isChecked()) {
                        if (data.length() >= 3 && amcDataList == null) {
                            setData(data, 3);
                        } else if (data.length() < 3) {
                            // Dropping below three characters clears the list, so typing back up
                            // to three makes a new request with the new text.
                            amcDataList = null;
                        }
                    } else {
                        if (data.length() >= 3 && folioDataList == null) {
                            setData(data, 2);
                        } else if (data.length() < 3) {
                            folioDataList = null;
                        }
                    }
                    break;
                }
            }
        }
    }
}
